package com.garrera.app.data.local

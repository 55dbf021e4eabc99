/*
 * Lists three modes, Login, Register and Forgot, with no attached data.
 */
package com.garrera.app.ui.screens

internal enum class AuthMode { Login, Register, Forgot }

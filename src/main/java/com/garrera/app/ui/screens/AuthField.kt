/*
 * Lists three field identifiers, Login, Password and Contact, with no data.
 */
package com.garrera.app.ui.screens

internal enum class AuthField { Login, Password, Contact }

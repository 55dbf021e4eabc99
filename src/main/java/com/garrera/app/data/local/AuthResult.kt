package com.garrera.app.data.local

/**
 * GARRERA AUTH RESULT
 *
 * Authentication result model.
 */
data class AuthResult(
    val success: Boolean,
    val message: String
)

/*
 * Holds the signed-in login as Compose state, so composables reading these fields recompose when
 * LocalAuthRepository logs in or out.
 */
package com.garrera.app.data.local

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object UserSession {
    var isAuthorized by mutableStateOf(false)

    var currentLogin by mutableStateOf<String?>(null)

    fun login(login: String) {
        currentLogin = login
        isAuthorized = true
    }

    fun logout() {
        currentLogin = null
        isAuthorized = false
    }
}

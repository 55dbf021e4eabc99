/*
 * Exercises LocalAuthRepository's stored accounts and how they pair with UserSession. Registration
 * rejects blank fields and any login that differs from an existing one only in case. Login reports
 * blank input before it checks credentials. A successful login sets the in-memory session, and the
 * saved current login outlives that session until logout. Reset requests succeed only for a known
 * contact, and avatar changes apply to the current profile.
 */
package com.garrera.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.data.local.AuthResult
import com.garrera.app.data.local.LocalAuthRepository
import com.garrera.app.data.local.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LocalAuthRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun register() = LocalAuthRepository.register(context, "Anna", "secret", "anna@example.com")

    @Test
    fun registrationAndLoginRules() {
        // A contact made of a single space counts as blank, so no account is created.
        assertEquals(AuthResult(false, "Заполни все поля регистрации"), LocalAuthRepository.register(context, "Bob", "pw", " "))
        assertTrue(register().success)
        // aNNA collides with the stored Anna, so logins are compared without regard to case.
        assertEquals(
            AuthResult(false, "Пользователь с таким логином уже существует"),
            LocalAuthRepository.register(context, "aNNA", "other", "other@example.com"),
        )
        LocalAuthRepository.logout(context)

        assertEquals(AuthResult(false, "Введи логин и пароль"), LocalAuthRepository.login(context, "anna", ""))
        assertEquals(AuthResult(false, "Неверный логин или пароль"), LocalAuthRepository.login(context, "anna", "wrong"))
        assertTrue(LocalAuthRepository.login(context, "anna", "secret").success)
        // The session holds the login as it was registered, Anna, not the lower-case anna typed at
        // login.
        assertEquals("Anna", UserSession.currentLogin)
        assertTrue(UserSession.isAuthorized)

        UserSession.logout() // the in-memory session is gone after a restart; the prefs stay
        assertEquals("Anna", LocalAuthRepository.restoreCurrentLogin(context))
    }

    @Test
    fun resetAvatarAndLogout() {
        register()
        assertTrue(LocalAuthRepository.requestReset(context, "anna@example.com").success)
        assertFalse(LocalAuthRepository.requestReset(context, "nobody@example.com").success)

        // updateAvatar and getCurrentProfile act on the account that register just made current,
        // since no logout happens in between.
        assertTrue(LocalAuthRepository.updateAvatar(context, 3).success)
        assertEquals(3, LocalAuthRepository.getCurrentProfile(context)?.avatarId)

        LocalAuthRepository.logout(context)
        assertFalse(UserSession.isAuthorized)
        assertNull(UserSession.currentLogin)
        assertNull(LocalAuthRepository.restoreCurrentLogin(context))
    }
}

/*
 * Keeps local accounts as a JSON array of user objects in private SharedPreferences, with the
 * signed-in login kept under a separate key. Every public call reads the whole array, changes at
 * most one object, and writes the whole array back. That stored string is the only state the calls
 * share. Register and login save the login and then update UserSession. The profile, avatar and
 * premium calls find the user by that saved login, ignoring case.
 */
package com.garrera.app.data.local

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

object LocalAuthRepository {
    private const val PREFS_NAME = "garrera_auth_prefs"
    private const val KEY_USERS = "users_json"
    private const val KEY_CURRENT_LOGIN = "current_login"
    /**
     * Passed to PBKDF2 as the iteration count; stored records keep no count of their own, so
     * changing it makes every stored hash stop matching.
     */
    private const val PASSWORD_ITERATIONS = 10000

    /**
     * Returns the login saved by register or login, or null before any sign-in or after logout;
     * UserSession is left untouched.
     */
    fun restoreCurrentLogin(context: Context): String? {
        return prefs(context).getString(KEY_CURRENT_LOGIN, null)
    }

    fun register(context: Context, login: String, password: String, contact: String): AuthResult {
        // Inputs are trimmed first, and login trims the same way, so a password with outer spaces
        // is stored and checked without them.
        val normalizedLogin = login.trim()
        val normalizedPassword = password.trim()
        val normalizedContact = contact.trim()

        if (normalizedLogin.isEmpty() || normalizedPassword.isEmpty() || normalizedContact.isEmpty()) {
            return AuthResult(false, "Заполни все поля регистрации")
        }

        val users = readUsers(context)
        // Logins are unique regardless of case: with "Anna" stored, registering "anna" is rejected
        // here.
        val exists = users.any { it.getString("login").equals(normalizedLogin, ignoreCase = true) }
        if (exists) {
            return AuthResult(false, "Пользователь с таким логином уже существует")
        }

        val user = JSONObject().apply {
            put("login", normalizedLogin)
            setPassword(this, normalizedPassword)
            put("contact", normalizedContact)
            put("createdAtMillis", System.currentTimeMillis())
            put("avatarId", 1)
            // Stored as JSON null; activatePremiumForDays reads it as 0 and toProfile maps it to
            // null, both meaning no premium.
            put("premiumUntilMillis", JSONObject.NULL)
        }
        users.add(user)
        writeUsers(context, users)

        // The new user is signed in at once: the login goes to preferences for later restores and
        // to UserSession for the UI.
        prefs(context).edit().putString(KEY_CURRENT_LOGIN, normalizedLogin).apply()
        UserSession.login(normalizedLogin)
        return AuthResult(true, "Регистрация выполнена, вход выполнен")
    }

    fun login(context: Context, login: String, password: String): AuthResult {
        val normalizedLogin = login.trim()
        val normalizedPassword = password.trim()
        if (normalizedLogin.isEmpty() || normalizedPassword.isEmpty()) {
            return AuthResult(false, "Введи логин и пароль")
        }

        val users = readUsers(context)
        // Both the case-insensitive login and the password must match, so a wrong login and a
        // wrong password give the same failure.
        val user = users.firstOrNull {
            it.getString("login").equals(normalizedLogin, ignoreCase = true) &&
                passwordMatches(it, normalizedPassword)
        } ?: return AuthResult(false, "Неверный логин или пароль")

        // A record that matched through a plain password field is rewritten with a salt and hash
        // and saved; setPassword removes the plain field.
        if (user.has("password")) {
            setPassword(user, normalizedPassword)
            writeUsers(context, users)
        }

        // The stored spelling is kept, so signing in as "anna" for a stored "Anna" saves "Anna".
        val realLogin = user.getString("login")
        prefs(context).edit().putString(KEY_CURRENT_LOGIN, realLogin).apply()
        UserSession.login(realLogin)
        return AuthResult(true, "Вход выполнен")
    }

    fun requestReset(context: Context, contact: String): AuthResult {
        val normalizedContact = contact.trim()
        if (normalizedContact.isEmpty()) {
            return AuthResult(false, "Введи почту или телефон")
        }

        val users = readUsers(context)
        // Only checks that some stored contact equals the input, ignoring case; nothing is stored
        // or changed.
        val exists = users.any { it.getString("contact").equals(normalizedContact, ignoreCase = true) }
        return if (exists) {
            AuthResult(true, "Код отправлен (тестовый режим)")
        } else {
            AuthResult(false, "Аккаунт с такими данными не найден")
        }
    }

    fun logout(context: Context) {
        // Once the key is gone, getCurrentProfile returns null and the update calls report not
        // authorized.
        prefs(context).edit().remove(KEY_CURRENT_LOGIN).apply()
        UserSession.logout()
    }

    fun getCurrentProfile(context: Context): UserProfile? {
        val currentLogin = prefs(context).getString(KEY_CURRENT_LOGIN, null) ?: return null
        val users = readUsers(context)
        val user = users.firstOrNull { it.optString("login").equals(currentLogin, ignoreCase = true) } ?: return null
        return toProfile(user)
    }

    fun updateAvatar(context: Context, avatarId: Int): AuthResult {
        val currentLogin = prefs(context).getString(KEY_CURRENT_LOGIN, null)
            ?: return AuthResult(false, "Пользователь не авторизован")
        val users = readUsers(context)
        val index = users.indexOfFirst { it.optString("login").equals(currentLogin, ignoreCase = true) }
        if (index == -1) return AuthResult(false, "Профиль не найден")

        users[index].put("avatarId", avatarId)
        writeUsers(context, users)
        return AuthResult(true, "Аватар обновлён")
    }

    fun activatePremiumForDays(context: Context, days: Int): AuthResult {
        val currentLogin = prefs(context).getString(KEY_CURRENT_LOGIN, null)
            ?: return AuthResult(false, "Пользователь не авторизован")
        val users = readUsers(context)
        val index = users.indexOfFirst { it.optString("login").equals(currentLogin, ignoreCase = true) }
        if (index == -1) return AuthResult(false, "Профиль не найден")

        val now = System.currentTimeMillis()
        val currentUntil = users[index].optLong("premiumUntilMillis", 0L)
        // An active premium period is extended from its end, an expired one from now
        val from = if (currentUntil > now) currentUntil else now
        // days is widened to Long before multiplying, because 30 days is 2,592,000,000 ms, above
        // Int.MAX_VALUE; a negative count moves the end earlier.
        val newUntil = from + days.toLong() * 24L * 60L * 60L * 1000L
        users[index].put("premiumUntilMillis", newUntil)
        writeUsers(context, users)
        return AuthResult(true, "Premium активирован на $days дн.")
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun hashPassword(password: String, salt: ByteArray): String {
        // PBKDF2 with HMAC-SHA1 and a 256-bit key gives 32 bytes, which encode to a 44-character
        // Base64 string.
        val spec = PBEKeySpec(password.toCharArray(), salt, PASSWORD_ITERATIONS, 256)
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        // Wipes the spec's copy of the password characters once the key is derived.
        spec.clearPassword()
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    private fun setPassword(user: JSONObject, password: String) {
        // A fresh random 16-byte salt on every call, so saving the same password twice gives
        // different hashes.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        user.put("passwordSalt", Base64.encodeToString(salt, Base64.NO_WRAP))
        user.put("passwordHash", hashPassword(password, salt))
        user.remove("password")
    }

    private fun passwordMatches(user: JSONObject, password: String): Boolean {
        if (user.has("passwordHash")) {
            val salt = Base64.decode(user.optString("passwordSalt"), Base64.NO_WRAP)
            val expected = user.optString("passwordHash").toByteArray()
            // The Base64 strings are compared as bytes; MessageDigest.isEqual takes the same time
            // wherever they first differ.
            return MessageDigest.isEqual(hashPassword(password, salt).toByteArray(), expected)
        }
        // Without a hash, a plain password field must equal the input exactly; a record with
        // neither never matches.
        return user.has("password") && user.getString("password") == password
    }

    private fun readUsers(context: Context): MutableList<JSONObject> {
        // A missing key reads as an empty array; an element that is not an object makes
        // getJSONObject throw.
        val raw = prefs(context).getString(KEY_USERS, "[]") ?: "[]"
        val array = JSONArray(raw)
        val result = mutableListOf<JSONObject>()
        for (i in 0 until array.length()) {
            result.add(array.getJSONObject(i))
        }
        return result
    }

    private fun writeUsers(context: Context, users: List<JSONObject>) {
        val array = JSONArray()
        users.forEach { array.put(it) }
        // The whole array replaces the previous string; apply saves it in the background.
        prefs(context).edit().putString(KEY_USERS, array.toString()).apply()
    }

    private fun toProfile(user: JSONObject): UserProfile {
        // A record without createdAtMillis reports the current time, which changes on each read.
        val createdAtMillis = user.optLong("createdAtMillis", System.currentTimeMillis())
        val premiumUntilMillis = if (user.has("premiumUntilMillis") && !user.isNull("premiumUntilMillis")) {
            user.optLong("premiumUntilMillis")
        } else {
            0L
        }
        // A premium value of 0 or below becomes null, so missing, null and zero all mean no
        // premium; a past positive value is returned unchanged.
        return UserProfile(
            login = user.optString("login"),
            contact = user.optString("contact"),
            createdAtMillis = createdAtMillis,
            avatarId = user.optInt("avatarId", 1),
            premiumUntilMillis = premiumUntilMillis.takeIf { it > 0L }
        )
    }
}

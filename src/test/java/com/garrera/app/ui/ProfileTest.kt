/*
 * Drives the profile screen with typed keyboard input. Registering shows the account's login and
 * contact, picking an avatar replaces the old one, and logging out returns to the login form. A
 * second test prepares an account directly through LocalAuthRepository. It then checks login
 * errors, a reset request, a corrected password, and that the login survives closing and
 * relaunching the activity.
 */
package com.garrera.app.ui

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.DEAD_URL
import com.garrera.app.data.local.LocalAuthRepository
import com.garrera.app.launchApp
import com.garrera.app.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1280dp-h720dp")
class ProfileTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openProfile() = compose.onNode(hasText("Профиль") and hasClickAction()).performClick()

    /** Focuses the form field labelled [label] and types [text] into it on the keyboard. */
    private fun fill(label: String, text: String) {
        compose.onNodeWithText(label).performClick()
        compose.typeOnKeyboard(text)
    }

    @Test
    fun registerChangeAvatarAndLogOut() {
        launchApp(DEAD_URL)
        openProfile()
        compose.onNodeWithText("Регистрация").performClick()
        fill("Придумайте логин", "anna")
        fill("Придумайте пароль", "пароль1")
        // The typed password is masked, so its plain text never appears as a node.
        compose.onNodeWithText("пароль1").assertDoesNotExist()
        fill("Почта или телефон", "anna@mail.ru")
        // Hides the on-screen keyboard before the submit button is pressed.
        compose.pressKey("Скрыть")
        compose.onNodeWithText("Зарегистрироваться").performClick()
        compose.waitForText("Логин: anna")
        compose.onNodeWithText("Почта/Телефон: anna@mail.ru").assertExists()

        // 🍿 Киноман is the avatar a new account shows. Tapping it opens the choice where 🦊 Лис is
        // picked, and afterwards only the new avatar remains.
        compose.onNode(hasText("🍿 Киноман") and hasClickAction()).performClick()
        compose.onNodeWithText("🦊 Лис").performClick()
        compose.waitForText("Аватар обновлён")
        compose.onNode(hasText("🦊 Лис") and hasClickAction()).assertExists()
        compose.onNodeWithText("🍿 Киноман").assertDoesNotExist()

        compose.onNodeWithText("Выйти из аккаунта").performClick()
        compose.waitForText("Вы вышли из аккаунта")
        compose.onNodeWithText("Войти").assertExists()
    }

    @Test
    fun loginErrorsResetRequestAndLoginSurvivingRestart() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        LocalAuthRepository.register(context, "boris", "secret", "boris@mail.ru")
        // Logging out leaves the account stored, but nobody is signed in when the app launches.
        LocalAuthRepository.logout(context)
        val scenario = launchApp(DEAD_URL)
        openProfile()
        compose.onNodeWithText("Войти").performClick()
        // Pressing Войти with empty fields shows the blank-input error first.
        compose.waitForText("Введи логин и пароль")
        fill("Логин", "boris")
        // secreu differs from secret only in its last letter, so one backspace and a typed t later
        // make it right.
        fill("Пароль", "secreu")
        compose.onNodeWithText("secreu").assertDoesNotExist()
        compose.pressKey("Скрыть")
        compose.onNodeWithText("Войти").performClick()
        compose.waitForText("Неверный логин или пароль")

        compose.onNodeWithText("Забыли пароль?").performClick()
        fill("Почта или телефон", "boris@mail.ru")
        compose.pressKey("Скрыть")
        compose.onNodeWithText("Отправить запрос").performClick()
        compose.waitForText("Код отправлен (тестовый режим)")

        compose.onNodeWithText("Назад ко входу").performClick()
        // Back at login, the fields keep their earlier values, so the password is corrected in
        // place.
        compose.onNodeWithText("Пароль").performClick()
        compose.pressKey("⌫")
        compose.typeOnKeyboard("t")
        compose.pressKey("Скрыть")
        compose.onNodeWithText("Войти").performClick()
        compose.waitForText("Логин: boris")

        // Closing and relaunching the activity keeps the login, which comes back from stored
        // preferences rather than from the in-memory session.
        scenario.close()
        launchApp(DEAD_URL)
        openProfile()
        compose.waitForText("Логин: boris")
    }
}

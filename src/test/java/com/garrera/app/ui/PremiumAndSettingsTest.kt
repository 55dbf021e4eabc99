/*
 * Covers the Premium and Settings screens on a wide layout. Paying without an account detours to
 * the login form on the profile tab. Once an account is registered, paying starts a view intent
 * for the payment page and leaves the profile without a premium date. Settings accept a new API
 * address typed key by key, and saving it makes home load from StubServer.
 */
package com.garrera.app.ui

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.DEAD_URL
import com.garrera.app.StubServer
import com.garrera.app.data.local.LocalAuthRepository
import com.garrera.app.launchApp
import com.garrera.app.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1280dp-h720dp")
class PremiumAndSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Tabs are matched by label together with a click action, so a screen title with the same
     * words is not picked.
     */
    private fun openTab(label: String) = compose.onNode(hasText(label) and hasClickAction()).performClick()

    @Test
    fun payNeedsLoginThenOpensPaymentPage() {
        val scenario = launchApp(DEAD_URL)
        openTab("Премиум")
        compose.onNodeWithText("Оплатить Premium").performClick()
        compose.waitForText("Требуется авторизация")
        compose.onNodeWithText("Перейти к авторизации").performClick()
        compose.waitForText("Войти")
        // The auth prompt leads to the login form, and the Профиль tab becomes selected.
        compose.onNode(hasText("Профиль") and hasClickAction()).assertIsSelected()

        val app = ApplicationProvider.getApplicationContext<Application>()
        // Registering through the activity's context makes an account current, so the next pay
        // press skips the prompt.
        scenario.onActivity { LocalAuthRepository.register(it, "vera", "secret", "vera@mail.ru") }
        openTab("Премиум")
        compose.onNodeWithText("Оплатить Premium").performClick()
        compose.onNodeWithText("Требуется авторизация").assertDoesNotExist()
        // nextStartedActivity returns the intent the app asked Robolectric to start; no browser
        // actually opens.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/payment", intent.dataString)
        // Opening the payment page grants no premium by itself.
        assertNull(LocalAuthRepository.getCurrentProfile(app)?.premiumUntilMillis)
    }

    @Test
    fun savedApiAddressTypedOnKeyboardFeedsHome() {
        launchApp(DEAD_URL)
        compose.waitForText("Зимний экспресс")
        openTab("Настройки")
        // Before any edit, the unreachable address appears in two nodes on the settings screen.
        compose.onAllNodes(hasText(DEAD_URL)).assertCountEquals(2)
        compose.onNodeWithText("Адрес API контента").performClick()
        // One backspace per character clears the old address before the new one is typed.
        repeat(DEAD_URL.length) { compose.pressKey("⌫") }
        compose.typeOnKeyboard(StubServer.apiUrl)
        compose.onNode(hasText(StubServer.apiUrl) and SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))
            .assertExists()
        compose.onNodeWithText("Сохранить").performClick()
        compose.waitForText("Настройки сохранены")
        openTab("Главная")
        compose.waitForText("Клинок весеннего ветра")
    }
}

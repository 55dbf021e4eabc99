/*
 * Checks top-bar navigation with the API unreachable. Each button opens a screen recognised by
 * content that only that screen shows, and the button is then marked as selected. Pressing the
 * same button a second time must not stack a copy of the screen, and home must be the root of the
 * back stack.
 */
package com.garrera.app.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import androidx.test.espresso.Espresso.pressBackUnconditionally
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.DEAD_URL
import com.garrera.app.launchApp
import com.garrera.app.waitFor
import com.garrera.app.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1280dp-h720dp")
class NavigationTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun eachTopBarButtonOpensItsScreenOnceAndMarksItself() {
        val scenario = launchApp(DEAD_URL)
        compose.waitForText("Продолжить просмотр")
        // Each label is paired with a matcher for content that only its screen has; Поиск is
        // recognised by an empty editable text field.
        val screens = listOf(
            "Поиск" to (SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText) and hasText("")),
            "Фильмы" to hasText("Каталог фильмов"),
            "Сериалы" to hasText("Каталог сериалов"),
            "Аниме" to hasText("Каталог аниме"),
            "Мультики" to hasText("Каталог мультиков"),
            "Топ 100" to hasText("Рейтинг по просмотрам недели"),
            "Избранное" to hasText("Добавьте фильмы", substring = true),
            "Премиум" to hasText("Оплатить Premium"),
            "Профиль" to hasText("Забыли пароль?"),
            "Настройки" to hasText("Адрес API контента"),
            "Главная" to hasText("Продолжить просмотр"),
        )
        // The loop ends on Главная, so the checks below start from home.
        for ((label, onlyThere) in screens) {
            compose.topBar(label).performClick()
            compose.waitFor(onlyThere)
            compose.topBar(label).assertIsSelected()
        }

        // Pressed twice, one back still reaches home, and home is the root: no copies stacked.
        compose.topBar("Фильмы").performClick()
        compose.waitForText("Каталог фильмов")
        compose.topBar("Фильмы").performClick()
        pressBack()
        compose.waitForText("Продолжить просмотр")
        compose.topBar("Главная").assertIsSelected()
        // pressBackUnconditionally does not throw when the back press closes the activity, so
        // isFinishing can be checked afterwards.
        pressBackUnconditionally()
        scenario.onActivity { assertTrue("home is the root", it.isFinishing) }
    }
}

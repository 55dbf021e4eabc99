/*
 * Runs the search flow end to end against StubServer on a 1280x720 dp screen under Robolectric: it
 * opens search, types with the on-screen keyboard helpers from TvKeyboard.kt, edits the query,
 * hides the keyboard and opens a result. Each step waits for text before going on, so results load
 * between edits.
 */
package com.garrera.app.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.StubServer
import com.garrera.app.launchApp
import com.garrera.app.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1280dp-h720dp")
class SearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Matches any node holding editable text; onNode fails if more than one matches, so the query
     * field must be the only one.
     */
    private val queryField = SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)

    @Test
    fun keyboardTypedQueryFindsAndOpensContent() {
        launchApp(StubServer.apiUrl)
        compose.waitForText("Клинок весеннего ветра")
        // Requiring a click action limits the match to the search entry point among nodes labelled
        // "Поиск".
        compose.onNode(hasText("Поиск") and hasClickAction()).performClick()
        compose.onNode(queryField).performClick()
        // The "Пробел" key existing shows that focusing the field brought up the keyboard.
        compose.onNodeWithText("Пробел").assertExists()

        compose.typeOnKeyboard("лис")
        compose.waitForText("Лисий остров")
        compose.pressKey("⌫")
        compose.waitForText("Клинок весеннего ветра")
        compose.typeOnKeyboard("1")
        // "лис" minus one backspace plus "1" leaves "ли1"; the digit comes from the symbol layout.
        compose.onNode(queryField).assertTextEquals("ли1")
        compose.waitForText("Ничего не найдено")

        // Three backspaces clear all of "ли1", so the English query starts from an empty field.
        repeat(3) { compose.pressKey("⌫") }
        compose.typeOnKeyboard("north")
        compose.onNode(queryField).assertTextEquals("north")
        compose.waitForText("Северный маяк")
        compose.pressKey("Скрыть")
        compose.onNodeWithText("Пробел").assertDoesNotExist()
        compose.onNodeWithText("Северный маяк").performClick()
        compose.waitForText("Смотреть")
        compose.onNodeWithText("Северный маяк").assertExists()
    }
}

/*
 * Test helpers type through the app's on-screen keyboard by clicking button nodes by their labels.
 * typeOnKeyboard tells which layout is up only from which switch keys are showing. It assumes
 * "ABC" shows only in the symbol layout and that "RU" or "EN" names the letter layout not
 * currently shown.
 */
package com.garrera.app.ui

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick

private const val RU_KEYS = "йцукенгшщзхъфывапролджэячсмитьбю"
private const val EN_KEYS = "qwertyuiopasdfghjklzxcvbnm"
private const val SYMBOL_KEYS = "1234567890@#$%&*()-+!?.,:;'/\\\""

/** Presses the on-screen keyboard key labelled [label]. */
fun ComposeTestRule.pressKey(label: String) {
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
}

/**
 * Unlike pressKey, this returns false instead of failing when no such button exists.
 */
private fun ComposeTestRule.keyShown(label: String) =
    onAllNodes(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
        .fetchSemanticsNodes().isNotEmpty()

/** Types [text] on CustomTvKeyboard key by key, switching EN/RU and ?123/ABC as a person would. */
fun ComposeTestRule.typeOnKeyboard(text: String) {
    for (ch in text) {
        when (ch) {
            ' ' -> pressKey("Пробел")
            in SYMBOL_KEYS -> if (!keyShown("ABC")) pressKey("?123")
            in RU_KEYS, in EN_KEYS -> {
                // Letters first leave the symbol layout, then switch language if needed; after
                // "1", typing "n" presses ABC, sees "EN" (RU up) and presses EN.
                if (keyShown("ABC")) pressKey("ABC")
                // The switch key names the other layout: "EN" shows while RU letters are up.
                if ((ch in RU_KEYS) == keyShown("RU")) pressKey(if (ch in RU_KEYS) "RU" else "EN")
            }
            else -> error("No key for '$ch'")
        }
        // Every non-space character is then clicked by its own label, which must exist on the
        // layout now shown.
        if (ch != ' ') pressKey(ch.toString())
    }
}

/*
 * Callable object run by the keyboard's confirm key: it hides the keyboard and takes focus off the
 * query field.
 */
package com.garrera.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

internal class SearchScreenConfirmInput(
    private val focusManager: FocusManager,
    private val showKeyboardState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // The flag is set directly, so it is false even if no focus change is reported.
        showKeyboardState.value = false
        focusManager.clearFocus()
    }
}

package com.garrera.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

internal class SearchScreenHideKeyboardAgain(
    private val focusManager: FocusManager,
    private val showKeyboardState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Same steps as SearchScreenHideKeyboard: the flag is cleared first, then focus.
        showKeyboardState.value = false
        focusManager.clearFocus()
    }
}

package com.garrera.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

internal class SearchScreenHideKeyboard(
    private val focusManager: FocusManager,
    private val showKeyboardState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Same steps as SearchScreenConfirmInput: the flag is cleared first, then focus.
        showKeyboardState.value = false
        focusManager.clearFocus()
    }
}

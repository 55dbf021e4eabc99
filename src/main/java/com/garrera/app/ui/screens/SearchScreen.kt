/*
 * Builds the search screen from a LazyColumn of results with an on-screen keyboard bottom-aligned
 * over it in one Box. The viewModel holds the query and the result state as flows, collected here
 * into Compose state. The list content and the keyboard's four actions are separate callable
 * objects: they edit the query through the viewModel or hide the keyboard. showKeyboardState,
 * remembered here, is shared by the padding, the list content and those objects.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrera.app.ui.components.CustomTvKeyboard
import com.garrera.app.ui.viewmodel.SearchViewModel

/**
 * The query field is read-only; while it has focus the on-screen TV keyboard types into it.
 */
@Composable
fun SearchScreen(
    onOpenDetails: (String) -> Unit,
    viewModel: SearchViewModel = viewModel()
) {
    val focusManager = LocalFocusManager.current
    val queryState = viewModel.query.collectAsState()
    val uiState = viewModel.state.collectAsState()
    // It stays a MutableState object, not a delegated var, because the list content and callback
    // objects read and write it.
    val showKeyboardState = remember { mutableStateOf(false) }
    // Null data, such as before any search, leaves the list with no result rows.
    val results = uiState.value.data.orEmpty()

    Box(modifier = Modifier.fillMaxSize()) {
        // The list is drawn first, so the keyboard, drawn later in the Box, sits on top of it.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            // The bottom padding keeps the last rows scrollable above the keyboard.
            contentPadding = PaddingValues(bottom = if (showKeyboardState.value) 300.dp else 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = SearchScreenLazyContent(results, viewModel, queryState, showKeyboardState, uiState, onOpenDetails)
        )

        // The keyboard is placed outside the list, so it stays fixed at the bottom while results
        // scroll.
        CustomTvKeyboard(
            visible = showKeyboardState.value,
            onInput = SearchScreenAppendChar(viewModel, queryState),
            onBackspace = SearchScreenDeleteChar(viewModel, queryState),
            onConfirm = SearchScreenConfirmInput(focusManager, showKeyboardState),
            onHide = SearchScreenHideKeyboard(focusManager, showKeyboardState),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        )
    }
}

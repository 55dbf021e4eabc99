/*
 * Appends the given character to the current query state value and passes the longer string to
 * updateQuery.
 */
package com.garrera.app.ui.screens

import androidx.compose.runtime.State

import com.garrera.app.ui.viewmodel.SearchViewModel

internal class SearchScreenAppendChar(
    private val viewModel: SearchViewModel,
    private val queryState: State<String>
) : (String) -> Unit {

    override fun invoke(ch: String) {
        viewModel.updateQuery(queryState.value + ch)
    }
}

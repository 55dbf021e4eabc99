/*
 * Removes the last character of the current query through updateQuery; when the query is empty,
 * nothing is sent.
 */
package com.garrera.app.ui.screens

import androidx.compose.runtime.State

import com.garrera.app.ui.viewmodel.SearchViewModel

internal class SearchScreenDeleteChar(
    private val viewModel: SearchViewModel,
    private val queryState: State<String>
) : () -> Unit {

    override fun invoke() {
        if (queryState.value.isNotEmpty()) {
            viewModel.updateQuery(queryState.value.dropLast(1))
        }
    }
}

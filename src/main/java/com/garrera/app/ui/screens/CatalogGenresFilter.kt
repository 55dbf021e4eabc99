/*
 * Each call stores the given genre set as it is, so passing an empty set empties the selection.
 */
package com.garrera.app.ui.screens

import androidx.compose.runtime.MutableState

private class CatalogGenresFilter(
    private val selectedGenres: MutableState<Set<String>>,
) : (Set<String>) -> Unit {
    override fun invoke(it: Set<String>) {
        selectedGenres.value = it
    }
}

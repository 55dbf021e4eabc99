/*
 * Callback that writes each chosen novelty filter value into the shared mutable state.
 */
package com.garrera.app.ui.screens

import androidx.compose.runtime.MutableState

private class CatalogNoveltyFilter(
    private val noveltyFilter: MutableState<NoveltyFilter>,
) : (NoveltyFilter) -> Unit {
    override fun invoke(it: NoveltyFilter) {
        noveltyFilter.value = it
    }
}

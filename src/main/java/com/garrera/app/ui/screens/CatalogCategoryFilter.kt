/*
 * Adapts a mutable state into a category callback: each call overwrites the selection, and this
 * callback can never set it to null.
 */
package com.garrera.app.ui.screens

import androidx.compose.runtime.MutableState
import com.garrera.app.data.model.CatalogCategory

private class CatalogCategoryFilter(
    private val selectedCategory: MutableState<CatalogCategory?>,
) : (CatalogCategory) -> Unit {
    override fun invoke(it: CatalogCategory) {
        selectedCategory.value = it
    }
}

/*
 * Reads the index of the last item the grid currently lays out as visible, or yields 0 when none
 * are visible.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState

private class CatalogLastVisibleIndex(
    private val gridState: LazyGridState,
) : () -> Int {
    override fun invoke(): Int {
        return gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
    }
}

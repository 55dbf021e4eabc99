/*
 * Returns maxLineSpan, so any item that uses it fills a whole grid row by itself.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private val CatalogItemSpan: (LazyGridItemSpanScope) -> GridItemSpan = { GridItemSpan(it.maxLineSpan) }

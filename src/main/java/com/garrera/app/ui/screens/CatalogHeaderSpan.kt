/*
 * Makes a lazy grid item take its line's full span, so it sits alone in that row.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private val CatalogHeaderSpan: (LazyGridItemSpanScope) -> GridItemSpan = { GridItemSpan(it.maxLineSpan) }

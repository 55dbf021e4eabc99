/*
 * Draws a title as white text in the theme's headlineSmall style; as a LazyGridItemScope
 * extension, it can only be called within a lazy grid item's content.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun LazyGridItemScope.CatalogScreenTitle(title: String) {
    Text(
        text = title,
        color = Color.White,
        style = MaterialTheme.typography.headlineSmall,
    )
}

/*
 * Shows the user's favorite catalog items as an adaptive poster grid. FavoritesScreen reads
 * catalog state from CatalogViewModel and reloads the saved favorite ids from FavoritesStore when
 * the catalog data changes. It then keeps only the catalog items whose ids are in that set. The
 * loading and error views appear only while there is no favorite to show. Otherwise the grid has a
 * full-width title row, followed by either a hint text or one PosterCard per favorite. Tapping a
 * card's heart removes the item from the store and from the local id set, so the card drops out on
 * the next recomposition.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrera.app.data.local.FavoritesStore
import com.garrera.app.data.model.ContentItem
import com.garrera.app.ui.components.ContentCard
import com.garrera.app.ui.components.ErrorView
import com.garrera.app.ui.components.LoadingView
import com.garrera.app.ui.viewmodel.CatalogViewModel

@Composable
fun FavoritesScreen(
    onOpenDetails: (String) -> Unit,
    viewModel: CatalogViewModel = viewModel(),
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    var favoriteIds by remember { mutableStateOf(setOf<String>()) }

    // The store is read again only when state.data changes (for example after a load or retry) or
    // when the effect enters composition, not on every recomposition.
    LaunchedEffect(state.data) {
        favoriteIds = FavoritesStore.all(context)
    }

    val all = state.data.orEmpty()
    // Order follows the catalog list, not the store. Stored ids with no matching catalog item are
    // dropped: ids {a, z} with catalog [a, b] give [a].
    val favorites = all.filter { favoriteIds.contains(it.id) }

    // The check uses favorites rather than raw data, so a refresh that still has favorites to show
    // keeps the grid on screen instead of the spinner.
    if (state.isLoading && favorites.isEmpty()) {
        LoadingView()
        return
    }
    if (state.errorMessage != null && favorites.isEmpty()) {
        ErrorView(state.errorMessage ?: "Ошибка", viewModel::retry)
        return
    }

    LazyVerticalGrid(
        columns = GridCells.Adaptive(150.dp),
        contentPadding = PaddingValues(bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            Text("Избранное", style = MaterialTheme.typography.titleLarge)
            Spacer(modifier = Modifier.height(8.dp))
        }

        if (favorites.isEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    text = "Добавьте фильмы и сериалы в избранное, чтобы быстро возвращаться к ним.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            itemsIndexed(
                items = favorites,
                key = { index, item -> "fav-${item.id}-$index" },
            ) { index, item ->
                PosterCard(
                    item = item,
                    onClick = { onOpenDetails(item.id) },
                    isFavorite = favoriteIds.contains(item.id),
                    onToggleFavorite = {
                        FavoritesStore.remove(context, item.id)
                        favoriteIds = favoriteIds - item.id
                    },
                )
            }
        }
    }
}

/**
 * Overlays a heart button on the top-end corner of ContentCard. The icon and its accessibility
 * text switch on isFavorite.
 */
@Composable
private fun PosterCard(
    item: ContentItem,
    onClick: () -> Unit,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
) {
    Box {
        ContentCard(item = item, onClick = onClick)
        IconButton(
            onClick = onToggleFavorite,
            modifier = Modifier.align(Alignment.TopEnd),
        ) {
            Icon(
                if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                contentDescription = if (isFavorite) "Убрать из избранного" else "В избранное",
                tint = Color(0xFFD8355C),
            )
        }
    }
}

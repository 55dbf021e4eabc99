/*
 * Builds the favorite click handler as a function object. When invoked, it asks FavoritesStore to
 * toggle the item's id and copies the Boolean it returns into the shared state.
 */
package com.garrera.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.garrera.app.data.local.FavoritesStore
import com.garrera.app.data.model.ContentItem

private class FavoriteToggleClick(
    private val context: Context,
    private val item: ContentItem,
    private val isFavorite: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The state takes the store's returned value instead of negating its own, so it follows
        // whatever the store decided.
        isFavorite.value = FavoritesStore.toggle(context, item.id)
    }
}

// The click handler that DetailsScreenItemContent asks for under this name.
internal fun favoriteAction(context: Context, item: ContentItem, isFavorite: MutableState<Boolean>): () -> Unit = FavoriteToggleClick(context, item, isFavorite)

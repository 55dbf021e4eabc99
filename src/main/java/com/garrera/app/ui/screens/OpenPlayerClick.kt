/*
 * Builds the watch click handler, which passes the item's player URL to the supplied callback only
 * when that URL has usable text.
 */
package com.garrera.app.ui.screens

import com.garrera.app.data.model.ContentItem

private class OpenPlayerClick(
    private val item: ContentItem,
    private val onOpenPlayer: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val playerUrl = item.playerUrl
        // A null, empty or whitespace-only URL such as "  " makes the click do nothing, so the
        // callback never gets a blank route.
        if (!playerUrl.isNullOrBlank()) {
            onOpenPlayer(playerUrl)
        }
    }
}

// The click handler that DetailsScreenItemContent asks for under this name.
internal fun watchAction(item: ContentItem, onOpenPlayer: (String) -> Unit): () -> Unit = OpenPlayerClick(item, onOpenPlayer)

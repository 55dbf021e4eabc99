/*
 * Adapts ContentApi responses to the ContentRepository contract, unwrapping each response envelope
 * into a plain list or a single item.
 */
package com.garrera.app.data.repository

import com.garrera.app.data.api.ContentApi
import com.garrera.app.data.model.ContentItem
import com.garrera.app.data.model.ContentSection

class ApiContentRepository(
    private val api: ContentApi,
) : ContentRepository {
    override suspend fun getHomeSections(): List<ContentSection> = api.getHome().sections

    /**
     * Only the first page is requested, so the catalog holds at most 600 items.
     */
    override suspend fun getCatalog(): List<ContentItem> =
        api.getContent(page = 1, limit = 600).items

    override suspend fun getItem(id: String): ContentItem? {
        val envelope = api.getContentDetails(id)
        val details = envelope.item ?: return null
        // Fall back to the player's iframe when the item has no usable player URL.
        val iframe = details.playerUrl?.takeIf { it.isNotBlank() } ?: envelope.player?.iframeUrl
        // When neither the item nor the player supplies a URL, the returned item's playerUrl is
        // null.
        return details.copy(playerUrl = iframe)
    }

    override suspend fun search(query: String): List<ContentItem> {
        // Blank queries return an empty list without calling the API.
        if (query.isBlank()) return emptyList()
        return api.search(query, 1, 100).items
    }
}

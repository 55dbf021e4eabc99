/*
 * Declares the suspending content queries that both the API-backed and the cached-catalog
 * repositories implement.
 */
package com.garrera.app.data.repository

import com.garrera.app.data.model.ContentItem
import com.garrera.app.data.model.ContentSection

interface ContentRepository {
    suspend fun getHomeSections(): List<ContentSection>
    suspend fun getCatalog(): List<ContentItem>
    suspend fun getItem(id: String): ContentItem?
    suspend fun search(query: String): List<ContentItem>
}

/*
 * Declares the suspending catalogue calls: the home sections, a filtered and paged listing, one
 * item's details, text search and the values offered as filters.
 */
package com.garrera.app.data.api

import com.garrera.app.data.api.model.ContentDetailsResponse
import com.garrera.app.data.api.model.ContentListResponse
import com.garrera.app.data.api.model.FiltersResponse
import com.garrera.app.data.api.model.HomeResponse

interface ContentApi {
    suspend fun getHome(): HomeResponse
    /**
     * Each filter defaults to null, so getContent() passes no filters with page 1 and limit 20.
     */
    suspend fun getContent(
        type: String? = null,
        genre: String? = null,
        year: Int? = null,
        country: String? = null,
        query: String? = null,
        page: Int = 1,
        limit: Int = 20
    ): ContentListResponse
    suspend fun getContentDetails(id: String): ContentDetailsResponse
    suspend fun search(query: String, page: Int = 1, limit: Int = 20): ContentListResponse
    suspend fun getFilters(): FiltersResponse
}

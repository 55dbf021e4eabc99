/*
 * Holds one page of items with its page, limit and total values.
 */
package com.garrera.app.data.api.model

import com.garrera.app.data.model.ContentItem

data class ContentListResponse(
    val items: List<ContentItem>,
    val page: Int,
    val limit: Int,
    val total: Int
)

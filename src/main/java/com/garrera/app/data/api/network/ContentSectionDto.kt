package com.garrera.app.data.api.network

/**
 * Nullable wire shape; a missing title maps to "" and missing items to an empty list.
 */
data class ContentSectionDto(
    val title: String?,
    val items: List<ContentItemDto>?
)

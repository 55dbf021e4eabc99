package com.garrera.app.data.api.network

/**
 * One page as sent by the server; mapping fills in page 1, limit 20 and total 0 when absent.
 */
data class ContentListDto(
    val items: List<ContentItemDto>?,
    val page: Int?,
    val limit: Int?,
    val total: Int?
)

package com.garrera.app.data.api.network

/**
 * Every field is nullable as the server may omit it; mapping supplies the defaults.
 */
data class ContentItemDto(
    val id: String?,
    val title: String?,
    val year: Int?,
    val genres: List<String>?,
    val description: String?,
    val rating: Double?,
    val posterUrl: String?,
    val playerUrl: String?
)

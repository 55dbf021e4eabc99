/*
 * Holds one season as parsed from JSON, with nullable fields and episodes.
 */
package com.garrera.app.data.api.network

data class SeasonDto(
    val number: Int?,
    val title: String?,
    val episodes: List<EpisodeDto>?
)

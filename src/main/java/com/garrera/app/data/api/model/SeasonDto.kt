/*
 * Describes one season by number, with an optional title and episodes that default to empty.
 */
package com.garrera.app.data.api.model

data class SeasonDto(
    val number: Int,
    val title: String? = null,
    val episodes: List<EpisodeDto> = emptyList()
)

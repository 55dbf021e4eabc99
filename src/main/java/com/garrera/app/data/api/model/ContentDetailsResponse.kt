/*
 * Holds one item's details, its player source and seasons, which default to empty.
 */
package com.garrera.app.data.api.model

import com.garrera.app.data.model.ContentItem

data class ContentDetailsResponse(
    val item: ContentItem?,
    val player: PlayerSource?,
    val seasons: List<SeasonDto> = emptyList()
)

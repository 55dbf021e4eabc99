package com.garrera.app.data.api.network

/**
 * Item and player may be absent; missing seasons map to an empty list.
 */
data class ContentDetailsDto(
    val item: ContentItemDto?,
    val player: PlayerSourceDto?,
    val seasons: List<SeasonDto>?
)

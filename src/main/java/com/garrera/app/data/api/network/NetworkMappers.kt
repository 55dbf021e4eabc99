/*
 * Maps the nullable DTOs of the content API into domain models. Missing strings, lists and numbers
 * are replaced by defaults, while poster, player, iframe and embed fields stay nullable. The
 * internal section, list and details mappers call the private item, player, season and episode
 * mappers, so every nested value is converted the same way.
 */
package com.garrera.app.data.api.network

import com.garrera.app.data.api.model.ContentDetailsResponse
import com.garrera.app.data.api.model.ContentListResponse
import com.garrera.app.data.api.model.PlayerSource
import com.garrera.app.data.model.ContentItem
import com.garrera.app.data.model.ContentSection

/**
 * Appends one slash only when missing, e.g. "api/v1" becomes "api/v1/" and "api/v1/" stays
 * unchanged.
 */
internal fun String.ensureTrailingSlash(): String =
    if (endsWith("/")) this else "$this/"

/**
 * Items get a blank id and title when the server omits them, so a section can hold items whose ids
 * are blank.
 */
internal fun ContentSectionDto.toDomain(): ContentSection =
    ContentSection(
        title = title.orEmpty(),
        items = items.orEmpty().map { it.toDomain() }
    )

/**
 * A missing year or rating becomes 0, indistinguishable from a real zero; poster and player URLs
 * stay nullable.
 */
private fun ContentItemDto.toDomain(): ContentItem =
    ContentItem(
        id = id.orEmpty(),
        title = title.orEmpty(),
        year = year ?: 0,
        genres = genres.orEmpty(),
        description = description.orEmpty(),
        rating = rating ?: 0.0,
        posterUrl = posterUrl,
        playerUrl = playerUrl
    )

/**
 * Fallbacks of page 1, limit 20 and total 0 apply whenever the server omits them, regardless of
 * what was requested.
 */
internal fun ContentListDto.toDomain(): ContentListResponse =
    ContentListResponse(
        items = items.orEmpty().map { it.toDomain() },
        page = page ?: 1,
        limit = limit ?: 20,
        total = total ?: 0
    )

/**
 * Item and player may stay null; callers must handle details without them.
 */
internal fun ContentDetailsDto.toDomain(): ContentDetailsResponse =
    ContentDetailsResponse(
        item = item?.toDomain(),
        player = player?.toDomain(),
        seasons = seasons.orEmpty().map { it.toDomain() }
    )

/**
 * provider becomes a blank string when missing, while iframeUrl and embedCode pass through as
 * sent, so a player may carry neither.
 */
private fun PlayerSourceDto.toDomain(): PlayerSource =
    PlayerSource(
        provider = provider.orEmpty(),
        iframeUrl = iframeUrl,
        embedCode = embedCode
    )

/**
 * Fully qualified because the model class shares this DTO's simple name.
 */
private fun SeasonDto.toDomain(): com.garrera.app.data.api.model.SeasonDto =
    com.garrera.app.data.api.model.SeasonDto(
        number = number ?: 0,
        title = title,
        episodes = episodes.orEmpty().map { it.toDomain() }
    )

/**
 * Only the number gets a default of 0, so two episodes without numbers both read as 0; the title
 * stays nullable.
 */
private fun EpisodeDto.toDomain(): com.garrera.app.data.api.model.EpisodeDto =
    com.garrera.app.data.api.model.EpisodeDto(
        number = number ?: 0,
        title = title
    )

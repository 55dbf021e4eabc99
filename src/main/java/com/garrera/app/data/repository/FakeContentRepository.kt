package com.garrera.app.data.repository

import com.garrera.app.data.api.network.VideoSeedVideoResource
import com.garrera.app.data.model.CatalogCategory
import com.garrera.app.data.model.ContentItem
import java.util.Locale
import kotlin.math.abs

internal fun VideoSeedVideoResource.toContentItem(idx: Int): ContentItem {
    val resolvedKpId = kpId
    val resolvedInternalId = internalId ?: 0
    // kpId takes priority. A missing internalId becomes 0, so every such item gets the id "vs-0".
    val stableId = resolvedKpId?.let { "kp-$it" } ?: "vs-$resolvedInternalId"
    val resolvedTitle = title.ifBlank { "Контент $stableId" }
    val resolvedGenres = genres.ifEmpty { listOf("драма") }
    val resolvedCountries = countries.ifEmpty { listOf("Неизвестно") }
    val resolvedCategory = resolveCategory(typeHint, resolvedGenres, idx)
    return ContentItem(
        stableId,
        resolvedTitle,
        year ?: 0,
        resolvedGenres,
        resolvedCountries,
        description.ifBlank { "Описание отсутствует" },
        0.0,
        posterUrl,
        iframeUrl,
        resolvedCategory,
        resolvedKpId,
        null,
        originalTitle,
        voiceovers,
        actors,
        weeklyViews = syntheticWeeklyViews(resolvedKpId ?: resolvedInternalId, idx),
    )
}

// Deterministic placeholder view count; items ranked earlier get a larger boost.
internal fun syntheticWeeklyViews(seed: Int, rankBias: Int): Int {
    // Base is 5000..79999; seed 12345 gives 17345.
    val base = abs(seed) % 75000 + 5000
    // The boost runs from 12000 at idx 0 down to 120 at idx 99, then wraps: idx 100 gets 12000
    // again.
    val boosted = (100 - rankBias % 100) * 120 + base
    return boosted
}

private fun resolveCategory(typeHint: String, genres: List<String>, idx: Int): CatalogCategory {
    val joined = genres.joinToString(" ").lowercase(Locale.ROOT)
    val isAnime = joined.contains("аниме")
    val isCartoon = joined.contains("мульт")
    // Genres are checked before typeHint, so anime or cartoon genres override it. Anime wins when
    // both match.
    if (isAnime) return CatalogCategory.Anime
    if (isCartoon) return CatalogCategory.Cartoons
    return when (typeHint.lowercase(Locale.ROOT)) {
        "serial" -> CatalogCategory.Series
        "movie" -> CatalogCategory.Movies
        // Unknown type: spread items across categories by position.
        else -> when (idx % 4) {
            0 -> CatalogCategory.Movies
            1 -> CatalogCategory.Series
            2 -> CatalogCategory.Cartoons
            else -> CatalogCategory.Anime
        }
    }
}

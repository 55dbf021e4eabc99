/*
 * Builds an in-memory catalog from a paged external video source and answers every repository
 * query from it. The first query pages through the movie list, then the serial list. It maps each
 * entry to a ContentItem, drops entries without a player URL, removes duplicates and sorts the
 * rest by title. The result is stored once under a mutex and reused for the life of the instance,
 * so later calls only filter or reorder it.
 */
package com.garrera.app.data.repository

import com.garrera.app.data.api.network.VideoSeedExternalApi
import com.garrera.app.data.api.network.VideoSeedVideoResource
import com.garrera.app.data.model.CatalogCategory
import com.garrera.app.data.model.ContentItem
import com.garrera.app.data.model.ContentSection
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal fun VideoSeedVideoResource.toContentItem(idx: Int): ContentItem {
    // kpId takes priority, then internalId, then the entry's index in the loaded list.
    val stableId = kpId?.let { "kp-$it" } ?: "vs-${internalId ?: idx}"
    val resolvedTitle = title.ifBlank { "Контент $stableId" }
    val resolvedGenres = genres.ifEmpty { listOf("драма") }
    val resolvedCountries = countries.ifEmpty { listOf("Неизвестно") }
    // idx is the entry's position in the combined movie-then-serial list, before any filtering or
    // sorting.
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
        kpId,
        null,
        originalTitle,
        voiceovers,
        actors,
        weeklyViews = syntheticWeeklyViews(kpId ?: internalId ?: 0, idx),
    )
}

// Deterministic placeholder view count; items ranked earlier get a larger boost.
internal fun syntheticWeeklyViews(seed: Int, rankBias: Int): Int {
    // Example: seed 123456 and rankBias 3 give 48456 + 5000 = 53456, plus (100 - 3) * 120 = 11640,
    // so 65096; the bias repeats every 100 positions.
    val base = abs(seed) % 75000 + 5000
    return (100 - rankBias % 100) * 120 + base
}

private fun resolveCategory(typeHint: String, genres: List<String>, idx: Int): CatalogCategory {
    val joined = genres.joinToString(" ").lowercase(Locale.ROOT)
    val isAnime = joined.contains("аниме")
    val isCartoon = joined.contains("мульт")
    // Genres are checked before the type hint, and anime before cartoons, so genres naming both
    // yield Anime.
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

/**
 * Fake-реализация репозитория. Загружает каталог через [VideoSeedExternalApi].
 */
class FakeContentRepository(
    private val videoSeedUrl: String,
) : ContentRepository {

    @Volatile private var cachedItems: List<ContentItem>? = null
    private val fallbackVideoSeedToken = "FALLBACK_VIDEO_SEED_TOKEN_PLACEHOLDER"

    private val pageSize = 999
    private val maxPagesPerType = 300
    private val cacheMutex = Mutex()

    private suspend fun getAllItems(): List<ContentItem> {
        // This is the lock-free fast path; the re-check inside the lock makes concurrent first
        // callers share a single load.
        cachedItems?.let { return it }
        return cacheMutex.withLock {
            cachedItems?.let { return@withLock it }

            val sourceToken = "VIDEO_SEED_TOKEN_PLACEHOLDER".trim()
                .ifBlank { fallbackVideoSeedToken }

            if (sourceToken.isBlank()) {
                cachedItems = emptyList()
                return@withLock emptyList()
            }

            val externalApi = VideoSeedExternalApi(sourceToken, videoSeedUrl)
            // fetchAllByListType blocks, so paging runs on the IO dispatcher.
            val loaded = withContext(Dispatchers.IO) {
                val result = mutableListOf<VideoSeedVideoResource>()
                result += fetchAllByListType(externalApi, "movie")
                result += fetchAllByListType(externalApi, "serial")
                result
            }
            // distinctBy keeps the first entry per key, so a movie beats a serial with the same
            // kpId. The last mapIndexed index is the title-sorted position.
            val mapped = loaded
                .mapIndexed { index, item -> item.toContentItem(index) }
                .filter { !it.playerUrl.isNullOrBlank() }
                .distinctBy { it.kpId ?: it.id }
                .sortedBy { it.title }
                .mapIndexed { index, item ->
                    // Без данных о просмотрах подставляется синтетическое значение
                    if (item.weeklyViews > 0) {
                        item
                    } else {
                        val base = item.kpId ?: item.id.hashCode()
                        item.copy(weeklyViews = syntheticWeeklyViews(base, index))
                    }
                }

            // An empty or partial result is cached as well and is never reloaded.
            cachedItems = mapped
            mapped
        }
    }

    private fun fetchAllByListType(
        externalApi: VideoSeedExternalApi,
        listType: String,
    ): List<VideoSeedVideoResource> {
        val acc = mutableListOf<VideoSeedVideoResource>()
        var page = 1
        while (page <= maxPagesPerType) {
            // Any exception from a page request ends paging for this list type and keeps the pages
            // already collected.
            val resp = runCatching {
                externalApi.fetchCatalogPage(
                    listType = listType,
                    from = page,
                    itemsPerPage = pageSize,
                )
            }.getOrNull() ?: break

            val pageItems = resp.items
            if (pageItems.isEmpty()) break
            acc += pageItems

            val nextPage = resp.nextPage
            // Only a forward nextPage is followed, so a repeated or backward value cannot loop;
            // without one, a full page means another may follow.
            if (nextPage != null && nextPage > page) {
                page = nextPage
                continue
            }
            if (pageItems.size < pageSize) break
            page += 1
        }
        return acc
    }

    override suspend fun getHomeSections(): List<ContentSection> {
        delay(200)
        val all = getAllItems()
        val weekly = all.sortedByDescending { it.weeklyViews }

        // The sections overlap: the first holds ranks 1 to 10 by weekly views, the second ranks 5
        // to 16, and the third is reshuffled on every call.
        return listOf(
            ContentSection(
                title = "Продолжить просмотр",
                items = weekly.take(10),
            ),
            ContentSection(
                title = "Популярное сейчас",
                items = weekly.drop(4).take(12),
            ),
            ContentSection(
                title = "Рекомендуем",
                items = weekly.shuffled().take(12),
            ),
        )
    }

    override suspend fun getCatalog(): List<ContentItem> {
        delay(150)
        return getAllItems()
    }

    override suspend fun getItem(id: String): ContentItem? {
        delay(100)
        // This matches the generated id, such as kp-42, not the raw kpId.
        return getAllItems().find { it.id == id }
    }

    override suspend fun search(query: String): List<ContentItem> {
        delay(120)
        if (query.isBlank()) return emptyList()
        // This is a case-insensitive substring match on either title; blank queries still wait out
        // the delay above.
        return getAllItems().filter { item ->
            item.title.contains(query, ignoreCase = true) ||
                item.originalTitle?.contains(query, ignoreCase = true) == true
        }
    }
}

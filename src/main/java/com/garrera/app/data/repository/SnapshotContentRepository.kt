/*
 * Serves content from a JSON array bundled in the app's assets, parsed once with a streaming
 * reader and then kept in memory. Every public query waits a fixed delay, then reads the shared
 * list through getAllItems. That method loads the list on the IO dispatcher under a mutex, so
 * concurrent first callers parse the asset only once. Parsing turns each object into a
 * ContentItem, drops records without a title or player URL, fills defaults, and derives an id, a
 * category and a synthetic view count from each record's numeric ids and position.
 */
package com.garrera.app.data.repository

import android.content.Context
import android.util.JsonReader
import android.util.JsonToken
import com.garrera.app.data.model.CatalogCategory
import com.garrera.app.data.model.ContentItem
import com.garrera.app.data.model.ContentSection
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * JSON null gives the default. A token that nextString rejects, such as an object or array, is
 * skipped whole so the reader stays positioned at the next field.
 */
private fun JsonReader.nextStringOrDefault(default: String): String =
    if (peek() == JsonToken.NULL) {
        nextNull()
        default
    } else {
        runCatching { nextString() }.getOrElse {
            skipValue()
            default
        }
    }

private fun JsonReader.nextStringOrNull(): String? =
    if (peek() == JsonToken.NULL) {
        nextNull()
        null
    } else {
        runCatching { nextString() }.getOrElse {
            skipValue()
            null
        }
    }

/**
 * If reading an int fails, the token is read as a string and parsed. If neither read works, it is
 * skipped. Malformed or non-integral numbers therefore become null instead of aborting the parse.
 */
private fun JsonReader.nextIntOrNull(): Int? =
    if (peek() == JsonToken.NULL) {
        nextNull()
        null
    } else {
        runCatching { nextInt() }.getOrElse {
            runCatching { nextString().toIntOrNull() }.getOrElse {
                skipValue()
                null
            }
        }
    }

/**
 * A null array gives an empty list. Null and blank entries inside it are dropped, so ["a", "",
 * null] gives ["a"].
 */
private fun JsonReader.nextStringArray(): List<String> =
    if (peek() == JsonToken.NULL) {
        nextNull()
        emptyList()
    } else {
        buildList {
            beginArray()
            while (hasNext()) {
                nextStringOrNull()?.takeIf { it.isNotBlank() }?.let(::add)
            }
            endArray()
        }
    }

class SnapshotContentRepository(
    private val context: Context,
    private val assetName: String = "videoseed_full_snapshot.json",
) : ContentRepository {
    private val cacheMutex = Mutex()
    @Volatile
    private var cachedItems: List<ContentItem>? = null

    override suspend fun getHomeSections(): List<ContentSection> {
        // Each query sleeps for a fixed number of milliseconds before answering, even when the
        // list is already cached.
        delay(80)
        val all = getAllItems()
        // The sections overlap: with views sorted descending, the first holds ranks 1–10 and the
        // second ranks 5–16, so ranks 5–10 appear in both. The third is a new random pick on every
        // call.
        val sortedByViews = all.sortedByDescending { it.weeklyViews }
        return listOf(
            ContentSection("Продолжить просмотр", sortedByViews.take(10)),
            ContentSection("Популярное сейчас", sortedByViews.drop(4).take(12)),
            ContentSection("Рекомендуем", sortedByViews.shuffled().take(12)),
        )
    }

    override suspend fun getCatalog(): List<ContentItem> {
        delay(40)
        return getAllItems()
    }

    override suspend fun getItem(id: String): ContentItem? {
        delay(30)
        return getAllItems().firstOrNull { it.id == id }
    }

    override suspend fun search(query: String): List<ContentItem> {
        delay(40)
        if (query.isBlank()) return emptyList()
        return getAllItems().filter {
            it.title.contains(query, ignoreCase = true) ||
                it.originalTitle?.contains(query, ignoreCase = true) == true
        }
    }

    private suspend fun getAllItems(): List<ContentItem> {
        // This is the fast path without locking. The second null check inside the lock stops a
        // coroutine that waited on the mutex from parsing again. Any load failure becomes an empty
        // list, which is cached as well, so the asset is not read again for the life of this
        // object.
        cachedItems?.let { return it }
        return cacheMutex.withLock {
            cachedItems ?: withContext(Dispatchers.IO) {
                runCatching { loadFromAssets() }
                    .getOrElse { emptyList() }
            }.also { cachedItems = it }
        }
    }

    @Throws(IOException::class)
    internal fun loadFromAssets(): List<ContentItem> {
        context.assets.open(assetName).use { stream ->
            JsonReader(InputStreamReader(stream)).use { reader ->
                val results = mutableListOf<ContentItem>()
                // idx counts every array element, including those that parseItem rejects. An
                // item's fallback id, category and view count can therefore depend on its position
                // in the asset.
                var idx = 0
                reader.beginArray()
                while (reader.hasNext()) {
                    parseItem(reader, idx)?.let(results::add)
                    idx++
                }
                reader.endArray()
                return results
            }
        }
    }

    @Throws(IOException::class)
    private fun parseItem(reader: JsonReader, idx: Int): ContentItem? {
        var internalId: Int? = null
        var kpId: Int? = null
        var title = ""
        var originalTitle: String? = null
        var year = 0
        var description = ""
        var genres = emptyList<String>()
        var countries = emptyList<String>()
        var actors = emptyList<String>()
        var posterUrl: String? = null
        var iframeUrl: String? = null
        var typeHint = "movie"
        var voiceovers = emptyList<String>()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "internalId" -> internalId = reader.nextIntOrNull()
                "kpId" -> kpId = reader.nextIntOrNull()
                "title" -> title = reader.nextStringOrDefault("")
                "originalTitle" -> originalTitle = reader.nextStringOrNull()
                "year" -> year = reader.nextIntOrNull() ?: 0
                "description" -> description = reader.nextStringOrDefault("")
                "genres" -> genres = reader.nextStringArray()
                "countries" -> countries = reader.nextStringArray()
                "actors" -> actors = reader.nextStringArray()
                "posterUrl" -> posterUrl = reader.nextStringOrNull()
                "iframeUrl" -> iframeUrl = reader.nextStringOrNull()
                "typeHint" -> typeHint = reader.nextStringOrDefault("movie")
                "voiceovers" -> voiceovers = reader.nextStringArray()
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        if (title.isBlank() || iframeUrl.isNullOrBlank()) return null

        // kpId wins, then internalId, then position. kpId 42 gives "kp-42"; no kpId with
        // internalId 7 gives "vs-7"; neither at position 3 gives "vs-3". Records sharing an id
        // collide, and getItem returns the first.
        val stableId = kpId?.let { "kp-$it" } ?: "vs-${internalId ?: idx}"
        // Empty lists and a blank description get placeholder values, and rating is always 0.0.
        // resolveCategory receives the genres as parsed, before the placeholder is applied.
        return ContentItem(
            id = stableId,
            title = title,
            year = year,
            genres = genres.ifEmpty { listOf("драма") },
            countries = countries.ifEmpty { listOf("Неизвестно") },
            description = description.ifBlank { "Описание отсутствует" },
            rating = 0.0,
            posterUrl = posterUrl,
            playerUrl = iframeUrl,
            category = resolveCategory(typeHint, genres, idx),
            kpId = kpId,
            originalTitle = originalTitle,
            voiceovers = voiceovers,
            actors = actors,
            weeklyViews = syntheticWeeklyViews(kpId ?: internalId ?: idx, idx),
        )
    }

    private fun resolveCategory(typeHint: String, genres: List<String>, idx: Int): CatalogCategory {
        // Genres are matched as one lowercased string, so a substring anywhere counts. Anime is
        // checked first, so a list that matches both gives Anime.
        val lower = genres.joinToString(" ").lowercase(Locale.ROOT)
        if (lower.contains("аниме")) return CatalogCategory.Anime
        if (lower.contains("мульт")) return CatalogCategory.Cartoons

        // A typeHint other than serial or movie, in any letter case, spreads items across all four
        // categories by position. For example, idx 6 gives 6 % 4 = 2, which is Cartoons.
        return when (typeHint.lowercase(Locale.ROOT)) {
            "serial" -> CatalogCategory.Series
            "movie" -> CatalogCategory.Movies
            else -> when (idx % 4) {
                0 -> CatalogCategory.Movies
                1 -> CatalogCategory.Series
                2 -> CatalogCategory.Cartoons
                else -> CatalogCategory.Anime
            }
        }
    }

    /**
     * The result is the seed's magnitude mod 75,000, plus a bonus of 120 to 12,000 that shrinks as
     * rankBias rises within each block of 100, plus 5,000. For seed 42 at idx 3: 42 + (100 − 3) ×
     * 120 + 5,000 = 16,682.
     */
    private fun syntheticWeeklyViews(seed: Int, rankBias: Int): Int {
        val base = abs(seed) % 75_000
        val weighted = base + (100 - (rankBias % 100)) * 120
        return weighted + 5_000
    }
}

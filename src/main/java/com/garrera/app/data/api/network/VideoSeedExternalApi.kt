/*
 * Fetches video metadata from a JSON HTTP endpoint, either one title by kp id or one page of a
 * catalog list, and maps it into VideoSeedVideoResource and VideoSeedPageResponse values. Both
 * public calls build a URL from baseUrl plus the token, run a blocking request, and pass a
 * non-blank successful body to a parser. Both parsers share parseVideoObject, which also merges
 * voiceover names from three places in each item. A non-2xx response, a blank body or a status
 * other than "success" yields null.
 */
package com.garrera.app.data.api.network

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class VideoSeedExternalApi(
    private val token: String,
    private val baseUrl: String = "https://api.videoseed.tv/apiv2.php",
) {
    /**
     * One client is reused by every request, and execute() blocks the calling thread until the
     * response arrives.
     */
    private val client = OkHttpClient()

    // Looks the id up as a movie first, then as a series.
    fun fetchVideoByKpId(kpId: Int): VideoSeedVideoResource? {
        // The serial lookup also runs when the movie lookup fails on HTTP status, gets an empty
        // body, or finds no named item.
        return fetchByItemType(itemType = "movie", kpId = kpId)
            ?: fetchByItemType(itemType = "serial", kpId = kpId)
    }

    fun fetchCatalogPage(
        listType: String,
        from: Int,
        itemsPerPage: Int = 999,
    ): VideoSeedPageResponse? {
        // If baseUrl cannot be parsed as a URL, this returns null without any network call.
        val url = baseUrl.toHttpUrlOrNull()?.newBuilder()
            ?.addQueryParameter("list", listType)
            ?.addQueryParameter("token", token)
            ?.addQueryParameter("from", from.toString())
            ?.addQueryParameter("items", itemsPerPage.toString())
            ?.build()
            ?: return null

        val req = Request.Builder().url(url).build()
        // The use block closes the response even on the early returns inside it.
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return null
            // A missing body becomes an empty string, so it is rejected by the blank check below.
            val body = resp.body?.string().orEmpty()
            if (body.isBlank()) return null
            return parsePage(listType, body)
        }
    }

    private fun fetchByItemType(itemType: String, kpId: Int): VideoSeedVideoResource? {
        val url = baseUrl.toHttpUrlOrNull()?.newBuilder()
            ?.addQueryParameter("item", itemType)
            ?.addQueryParameter("token", token)
            ?.addQueryParameter("kp", kpId.toString())
            ?.addQueryParameter("items", "1")
            ?.build()
            ?: return null

        val req = Request.Builder().url(url).build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return null

            val body = resp.body?.string().orEmpty()
            if (body.isBlank()) return null

            return parseSingle(itemType, body)
        }
    }

    private fun parseSingle(itemType: String, raw: String): VideoSeedVideoResource? {
        // A malformed body makes this constructor throw JSONException, which is not caught and
        // reaches the caller.
        val root = JSONObject(raw)
        // A missing status reads as an empty string, so it fails this check too.
        if (!root.optString("status").equals("success", ignoreCase = true)) return null

        val data = root.optJSONArray("data") ?: JSONArray()
        if (data.length() == 0) return null

        // Only the first element is read, matching the items=1 query.
        val first = data.optJSONObject(0) ?: return null
        return parseVideoObject(itemType, first)
    }

    private fun parsePage(typeHint: String, raw: String): VideoSeedPageResponse? {
        val root = JSONObject(raw)
        if (!root.optString("status").equals("success", ignoreCase = true)) return null

        val data = root.optJSONArray("data") ?: JSONArray()
        val items = mutableListOf<VideoSeedVideoResource>()
        for (i in 0 until data.length()) {
            val obj = data.optJSONObject(i) ?: continue
            // Items without a usable name are skipped, so items can be shorter than data.
            parseVideoObject(typeHint, obj)?.let(items::add)
        }

        return VideoSeedPageResponse(
            items = items,
            total = optIntOrNull(root, "total"),
            nextPage = optIntOrNull(root, "next_page"),
        )
    }

    private fun parseVideoObject(typeHint: String, obj: JSONObject): VideoSeedVideoResource? {
        val title = obj.optString("name")
        if (title.isBlank()) return null

        // buildSet drops duplicates and keeps first-insertion order, e.g. translation "A" plus
        // season entries "A" and "B" gives ["A", "B"].
        val voiceovers = buildSet {
            val voice = obj.optString("translation")
            if (voice.isNotBlank()) add(voice)

            collectNestedVoiceovers(obj.optJSONObject("seasons"), this)
            collectInlineVoiceovers(obj.optJSONObject("translation_iframe"), this)
        }.toList()

        return VideoSeedVideoResource(
            typeHint = typeHint,
            internalId = optIntOrNull(obj, "id"),
            kpId = optIntOrNull(obj, "id_kp"),
            title = title,
            originalTitle = optStringOrNull(obj, "original_name"),
            year = optIntOrNull(obj, "year"),
            description = obj.optString("description"),
            genres = splitToList(obj.optString("genre")),
            countries = splitToList(obj.optString("country")),
            actors = splitToList(obj.optString("actor")),
            posterUrl = optStringOrNull(obj, "poster"),
            iframeUrl = optStringOrNull(obj, "iframe"),
            voiceovers = voiceovers,
        )
    }

    private fun collectNestedVoiceovers(seasonsObj: JSONObject?, acc: MutableSet<String>) {
        if (seasonsObj == null) return
        val seasonKeys = seasonsObj.keys()
        while (seasonKeys.hasNext()) {
            val seasonKey = seasonKeys.next()
            val season = seasonsObj.optJSONObject(seasonKey) ?: continue
            val videos = season.optJSONObject("videos") ?: continue
            val videoKeys = videos.keys()
            while (videoKeys.hasNext()) {
                val videoKey = videoKeys.next()
                val video = videos.optJSONObject(videoKey) ?: continue
                val translation = video.optString("translation")
                if (translation.isNotBlank()) acc.add(translation)
                collectInlineVoiceovers(video.optJSONObject("translation_iframe"), acc)
            }
        }
    }

    // Uses the entry's "name", falling back to its key when the name is missing or blank.
    private fun collectInlineVoiceovers(obj: JSONObject?, acc: MutableSet<String>) {
        if (obj == null) return
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val voiceObj = obj.optJSONObject(key)
            // A non-object value also falls back to the key, e.g. {"12": 5} adds "12".
            val name = voiceObj?.optString("name").orEmpty().ifBlank { key }
            if (name.isNotBlank()) acc.add(name)
        }
    }
}

private fun optIntOrNull(obj: JSONObject, key: String): Int? {
    if (!obj.has(key) || obj.isNull(key)) return null
    // Numbers are truncated (2020.7 gives 2020), numeric strings are parsed ("2020" gives 2020),
    // and anything else gives null.
    return when (val raw = obj.opt(key)) {
        is Number -> raw.toInt()
        is String -> raw.toIntOrNull()
        else -> null
    }
}

private fun optStringOrNull(obj: JSONObject, key: String): String? {
    if (!obj.has(key) || obj.isNull(key)) return null
    // Blank values become null, unlike description, which stays an empty string.
    return obj.optString(key).takeIf { it.isNotBlank() }
}

/**
 * For example, "Drama, , Comedy" gives ["Drama", "Comedy"], and an empty string gives an empty
 * list.
 */
private fun splitToList(s: String): List<String> = s.split(',')
    .map { it.trim() }
    .filter { it.isNotBlank() }

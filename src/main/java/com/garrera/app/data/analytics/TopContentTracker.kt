/*
 * Keeps two view records in one private SharedPreferences file: an Int counter per item per ISO
 * week, and a JSON array string of recent ids. recordView updates both in a single edit, and the
 * getters read each back.
 */
package com.garrera.app.data.analytics

import android.content.Context
import android.content.SharedPreferences
import java.time.LocalDate
import java.time.temporal.IsoFields
import org.json.JSONArray

/**
 * GARRERA TOP CONTENT TRACKER
 *
 * Local view statistics:
 * - views per item in the current ISO week, which rank Top 100;
 * - recently watched ids, most recent first, for "continue watching".
 */
object TopContentTracker {

    private const val PREFS_NAME = "garrera_top_content"
    private const val KEY_RECENT = "recent_ids"
    private const val MAX_RECENT = 50

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // A new week starts from zero because the week is part of the key.
    private fun weeklyKey(contentId: String): String {
        val today = LocalDate.now()
        // This uses the week-based year, so the last days of December can fall in week 1 of the
        // next year and share its key.
        val week = "${today.get(IsoFields.WEEK_BASED_YEAR)}-${today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)}"
        return "views_${week}_$contentId"
    }

    fun recordView(context: Context, contentId: String) {
        // Moves the id to the front and drops its older copy, e.g. [b, a, c] after viewing a
        // becomes [a, b, c]; a new id can push the list to 51, which take trims back to 50.
        val recent = listOf(contentId) + getRecentlyWatchedIds(context, MAX_RECENT).filter { it != contentId }
        val key = weeklyKey(contentId)
        // The old count is read before apply, so the stored value is that count plus one; apply
        // updates memory at once and writes to disk later.
        prefs(context).edit()
            .putInt(key, prefs(context).getInt(key, 0) + 1)
            .putString(KEY_RECENT, JSONArray(recent.take(MAX_RECENT)).toString())
            .apply()
    }

    fun getWeeklyViews(context: Context, contentId: String): Int {
        return prefs(context).getInt(weeklyKey(contentId), 0)
    }

    fun getRecentlyWatchedIds(context: Context, limit: Int): List<String> {
        val array = JSONArray(prefs(context).getString(KEY_RECENT, "[]") ?: "[]")
        // Returns at most limit ids, most recent first; a limit of 0 or below gives an empty range
        // and an empty list.
        return (0 until minOf(limit, array.length())).map { array.getString(it) }
    }
}

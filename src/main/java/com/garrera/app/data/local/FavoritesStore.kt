/*
 * Keeps favorite content ids as one string set in private shared preferences, so favorite state
 * survives app restarts. Reads go through all, while toggle and remove copy that set, change the
 * copy and write it back with apply.
 */
package com.garrera.app.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * GARRERA LOCAL FAVORITES STORE
 *
 * Local favorites storage.
 *
 * - stores favorite content ids locally;
 * - keeps the favorite state across app restarts.
 */
object FavoritesStore {

    private const val PREFS_NAME = "garrera_favorites_prefs"
    private const val KEY_FAVORITES = "favorites_ids"

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun all(context: Context): Set<String> {
        return prefs(context).getStringSet(KEY_FAVORITES, emptySet()).orEmpty()
    }

    fun isFavorite(context: Context, contentId: String): Boolean {
        return all(context).contains(contentId)
    }

    fun toggle(context: Context, contentId: String): Boolean {
        // The copy is needed because Android forbids changing the set returned by getStringSet,
        // and writing back that same instance may not be saved.
        val current = all(context).toMutableSet()
        val nowFavorite = if (current.contains(contentId)) {
            current.remove(contentId)
            false
        } else {
            current.add(contentId)
            true
        }
        prefs(context).edit().putStringSet(KEY_FAVORITES, current).apply()
        return nowFavorite
    }

    fun remove(context: Context, contentId: String) {
        val current = all(context).toMutableSet()
        // Writes only when the id was present, so removing an unknown id leaves storage untouched.
        if (current.remove(contentId)) {
            prefs(context).edit().putStringSet(KEY_FAVORITES, current).apply()
        }
    }
}

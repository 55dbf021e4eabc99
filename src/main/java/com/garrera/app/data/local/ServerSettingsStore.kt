/*
 * Reads and writes the two server addresses in a private SharedPreferences file. The getters never
 * return null: a missing content API address reads as empty, and a missing videoSeedUrl reads as
 * DEFAULT_VIDEO_SEED_URL.
 */
package com.garrera.app.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * GARRERA SERVER SETTINGS STORE
 *
 * Addresses of the content API and the VideoSeed API, kept on the device.
 * A blank content API address means the VideoSeed catalogue is used.
 */
object ServerSettingsStore {

    private const val PREFS_NAME = "garrera_server_settings"
    private const val KEY_API_BASE_URL = "api_base_url"
    private const val KEY_VIDEO_SEED_URL = "video_seed_url"
    const val DEFAULT_VIDEO_SEED_URL = "https://api.videoseed.tv/apiv2.php"

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun apiBaseUrl(context: Context): String {
        // getString returns the default when the key is absent; orEmpty covers only a null result.
        return prefs(context).getString(KEY_API_BASE_URL, "").orEmpty()
    }

    fun videoSeedUrl(context: Context): String {
        return prefs(context).getString(KEY_VIDEO_SEED_URL, DEFAULT_VIDEO_SEED_URL).orEmpty()
    }

    /**
     * Both values are trimmed, so an address of only spaces is stored empty; after apply, reads in
     * this process see the new values at once.
     */
    fun save(context: Context, apiBaseUrl: String, videoSeedUrl: String) {
        prefs(context).edit()
            .putString(KEY_API_BASE_URL, apiBaseUrl.trim())
            .putString(KEY_VIDEO_SEED_URL, videoSeedUrl.trim())
            .apply()
    }
}

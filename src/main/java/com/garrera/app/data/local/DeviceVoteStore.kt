package com.garrera.app.data.local

import android.content.Context

/**
 * GARRERA DEVICE VOTE STORE
 *
 * Local vote memory for each device.
 *
 * Keeps the last known vote per content on this device.
 * Supported values:
 * -1 = dislike
 *  0 = no vote
 *  1 = like
 */
object DeviceVoteStore {

    private const val PREFS_NAME = "garrera_device_votes"

    fun getVote(context: Context, contentId: String): Int {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing id reads as 0. The clamp makes any stored value outside -1..1 read as a valid
        // vote.
        return prefs.getInt(contentId, 0).coerceIn(-1, 1)
    }

    fun setVote(context: Context, contentId: String, vote: Int) {
        // Out-of-range input is clamped, so 5 stores as 1 and -3 as -1.
        val safeVote = vote.coerceIn(-1, 1)
        context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(contentId, safeVote)
            .apply()
    }
}

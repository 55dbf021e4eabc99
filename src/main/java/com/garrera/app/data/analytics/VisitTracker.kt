/*
 * Counts distinct days the app was opened. The last counted day is kept as an ISO date string in
 * private SharedPreferences, and the counter grows only when today's string differs from it.
 */
package com.garrera.app.data.analytics

import android.content.Context
import java.time.LocalDate

/**
 * GARRERA VISIT TRACKER
 *
 * Counts the days on which the app was opened; a day is recorded once however often it starts.
 */
object VisitTracker {

    private const val PREFS_NAME = "garrera_visits"
    private const val KEY_LAST_DAY = "last_visit_day"
    private const val KEY_DAYS = "visit_days"

    fun trackDailyVisit(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val today = LocalDate.now().toString()
        // Only equality with the last day is checked, so setting the clock back to any other day
        // also counts.
        if (prefs.getString(KEY_LAST_DAY, null) == today) return
        prefs.edit()
            .putString(KEY_LAST_DAY, today)
            .putInt(KEY_DAYS, prefs.getInt(KEY_DAYS, 0) + 1)
            .apply()
    }
}

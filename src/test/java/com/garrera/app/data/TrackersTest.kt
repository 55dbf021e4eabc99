/*
 * Checks the two trackers that keep their state in preferences. TopContentTracker counts views per
 * id and keeps a list of recently watched ids. VisitTracker raises a day counter at most once per
 * calendar day.
 */
package com.garrera.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.data.analytics.TopContentTracker
import com.garrera.app.data.analytics.VisitTracker
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TrackersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun viewsCountPerItemAndRecentListIsNewestFirstWithoutRepeats() {
        listOf("st-1", "st-2", "st-1", "st-3").forEach { TopContentTracker.recordView(context, it) }

        assertEquals(2, TopContentTracker.getWeeklyViews(context, "st-1"))
        assertEquals(1, TopContentTracker.getWeeklyViews(context, "st-2"))
        assertEquals(0, TopContentTracker.getWeeklyViews(context, "st-4"))
        // st-1, viewed twice, appears once, at the position of its latest view. The limit keeps
        // the newest entries, so 2 gives st-3 then st-1.
        assertEquals(listOf("st-3", "st-1", "st-2"), TopContentTracker.getRecentlyWatchedIds(context, 10))
        assertEquals(listOf("st-3", "st-1"), TopContentTracker.getRecentlyWatchedIds(context, 2))
    }

    @Test
    fun visitIsCountedOncePerDay() {
        val prefs = context.getSharedPreferences("garrera_visits", Context.MODE_PRIVATE)
        // Writing yesterday as the last visit, with one day counted, sets up the next-day case
        // directly in the tracker's preferences.
        prefs.edit().putString("last_visit_day", LocalDate.now().minusDays(1).toString()).putInt("visit_days", 1).apply()

        // Three calls on the same day raise the count from 1 to 2 only once.
        repeat(3) { VisitTracker.trackDailyVisit(context) }

        assertEquals(LocalDate.now().toString(), prefs.getString("last_visit_day", null))
        assertEquals(2, prefs.getInt("visit_days", 0))
    }
}

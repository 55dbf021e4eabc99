/*
 * Walks from home into an item's details on a wide layout, with the app pointed at StubServer.
 * Playing a title records a view and puts it under continue watching and at rank one of the weekly
 * top. Likes, dislikes and favourites persist when the details are reopened. The helpers wait for
 * the expected text before acting and end back on the details screen, so steps can be chained.
 */
package com.garrera.app.ui

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.MainActivity
import com.garrera.app.StubServer
import com.garrera.app.data.analytics.TopContentTracker
import com.garrera.app.launchApp
import com.garrera.app.waitFor
import com.garrera.app.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1280dp-h720dp")
class DetailsFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so the context is fetched each time it is used rather than when the test object is
     * built.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Seeing Смотреть confirms that the details screen opened; the title must also be visible
     * there, not merely present.
     */
    private fun openDetails(title: String) {
        compose.waitForText(title)
        compose.onNodeWithText(title).performClick()
        compose.waitForText("Смотреть")
        compose.onNodeWithText(title).assertIsDisplayed()
    }

    /** Opens the item from home, plays it, checks the player's url and goes back to its details. */
    private fun watch(scenario: ActivityScenario<MainActivity>, title: String, playerUrl: String) {
        openDetails(title)
        compose.onNodeWithText("Смотреть").performClick()
        // Lets the UI settle after the play tap before the WebView's last loaded url is read.
        compose.waitForIdle()
        assertEquals(playerUrl, scenario.playerUrl())
        pressBack()
        compose.waitForText("Смотреть")
    }

    /**
     * One back press from details reaches home, where Популярное must appear before the title is
     * tapped again.
     */
    private fun reopen(title: String) {
        pressBack()
        compose.waitForText("Популярное")
        openDetails(title)
    }

    /**
     * One decimal place, in the default locale, to match the rating text shown on the details
     * screen.
     */
    private fun rating(value: Double) = String.format("%.1f", value)

    @Test
    fun watchingASerialPlaysItsFallbackUrlAndListsItUnderContinueWatching() {
        // Playing st-9 loads the embed path under the stub's base url and records exactly one
        // weekly view.
        watch(launchApp(StubServer.apiUrl), "Клинок весеннего ветра", "${StubServer.baseUrl}/embed/st-9")
        assertEquals(1, TopContentTracker.getWeeklyViews(context, "st-9"))
        assertEquals("st-9", TopContentTracker.getRecentlyWatchedIds(context, 10).first())

        pressBack()
        compose.waitForText("Популярное")
        // Once something has been watched, the empty continue-watching hint is gone and the
        // watched card sits above the Популярное section.
        compose.onNodeWithText("Здесь появится то, что вы начнёте смотреть").assertDoesNotExist()
        val card = compose.onNodeWithText("Клинок весеннего ветра").getUnclippedBoundsInRoot()
        assertTrue(card.top < compose.onNodeWithText("Популярное").getUnclippedBoundsInRoot().top)
    }

    @Test
    fun votesAndFavouriteSurviveReopeningAndFavouritesDropsItAtOnce() {
        val title = "Тихая гавань"
        launchApp(StubServer.apiUrl)
        openDetails(title)
        compose.onNodeWithContentDescription("Лайк").performClick()
        // After one like the rating reads 10.0; after switching to dislike it reads 0.0, and each
        // value survives a reopen.
        compose.onNodeWithText(rating(10.0)).assertExists()
        compose.onNodeWithText("В избранное").performClick()
        reopen(title)
        compose.onNodeWithText(rating(10.0)).assertExists()
        compose.onNodeWithText("В избранном").assertExists()

        compose.onNodeWithContentDescription("Дизлайк").performClick()
        compose.onNodeWithText(rating(0.0)).assertExists()
        reopen(title)
        compose.onNodeWithText(rating(0.0)).assertExists()
        compose.onNodeWithText("В избранном").assertExists()

        compose.topBar("Избранное").performClick()
        compose.waitFor(hasContentDescription("Убрать из избранного"))
        compose.onNodeWithText(title).assertExists()
        // Removing the item on the Избранное screen drops its card at once, and the empty hint
        // returns.
        compose.onNodeWithContentDescription("Убрать из избранного").performClick()
        compose.onNodeWithText(title).assertDoesNotExist()
        compose.onNodeWithText("Добавьте фильмы", substring = true).assertExists()
    }

    @Test
    fun watchedMovieOpensItsPlayerUrlAndTakesRankOneInTop100() {
        watch(launchApp(StubServer.apiUrl), "Часовщик из Тулы", "${StubServer.baseUrl}/embed/st-2")

        compose.topBar("Топ 100").performClick()
        compose.waitForText("Рейтинг по просмотрам недели")
        // The rank badge is found by the text 1, which assumes no other node on this screen reads
        // exactly 1.
        val badge = compose.onNodeWithText("1").getUnclippedBoundsInRoot()
        val card = compose.onNodeWithText("Часовщик из Тулы").getUnclippedBoundsInRoot()
        // The badge sits right above the card's left edge.
        assertTrue(badge.left - card.left in 0.dp..40.dp && card.top - badge.bottom in 0.dp..12.dp)
    }
}

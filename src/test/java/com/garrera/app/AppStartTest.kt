/*
 * Starts the app against the stub server's content API on a 1280×720 dp screen, with videoSeedUrl
 * left at DEAD_URL. It waits for a known stub title, then checks that the home button is selected
 * and that the Популярное section exists.
 */
package com.garrera.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsSelected
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1280dp-h720dp")
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun startShowsFramedHomeWithStubContent() {
        launchApp(StubServer.apiUrl)
        compose.waitForText("Клинок весеннего ветра")
        compose.onNodeWithText("Главная").assertIsSelected()
        compose.onNodeWithText("Популярное").assertExists()
    }
}

/*
 * Drives the catalogue screens on a wide layout. With the API unreachable, each category button
 * must show exactly its own titles from the bundled snapshot, and the genre and novelty filters
 * must narrow the anime list. A second test serves a single 100-movie page from a local
 * HttpServer. It checks that the grid adds cards as it scrolls, and that details for an id the
 * server cannot resolve report not found.
 */
package com.garrera.app.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.test.espresso.Espresso.pressBack
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.DEAD_URL
import com.garrera.app.launchApp
import com.garrera.app.waitForText
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Year
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1280dp-h720dp")
class CatalogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The bundled snapshot by catalogue; the two anime are (аниме, фантастика) 2025 and (аниме, драма) 2024. */
    private val snapshot = mapOf(
        "Сериалы" to listOf("Берег янтаря", "Смена на заводе", "Ледокол «Надежда»"),
        "Мультики" to listOf("Ёжик и фонарь", "Приключения мышонка Тимы", "Волшебный чемодан"),
        "Фильмы" to listOf("Зимний экспресс", "Лавандовое поле", "Туманный Лондон", "Пустынный курьер"),
        "Аниме" to listOf("Звёздная лиса", "Школа ветров"),
    )

    /**
     * Every known title is checked both ways, present if expected and absent otherwise; an empty
     * expectation also requires the no-results message.
     */
    private fun assertShows(expected: Collection<String>, all: Collection<String>) {
        all.forEach { title ->
            if (title in expected) compose.onNodeWithText(title).assertExists() else compose.onNodeWithText(title).assertDoesNotExist()
        }
        if (expected.isEmpty()) compose.onNodeWithText("Ничего не найдено по выбранным фильтрам").assertExists()
    }

    /**
     * Opens a filter menu and taps an option; multi-select menus need a back press to close, and
     * single-select ones do not.
     */
    private fun pick(button: String, option: String, multiSelect: Boolean = true) {
        compose.onNodeWithText(button).performClick()
        compose.onNodeWithText(option).performClick()
        if (multiSelect) pressBack()
    }

    @Test
    fun catalogsListTheirCategoryAndFiltersNarrow() {
        launchApp(DEAD_URL)
        for ((label, titles) in snapshot) {
            compose.topBar(label).performClick()
            compose.waitForText(titles.first())
            assertShows(titles, snapshot.values.flatten())
        }

        // A title counts as new when its year is at least the current year minus one, so which
        // anime are new depends on when the test runs. The expectations below are filtered through
        // this set.
        val isNew = mapOf("Звёздная лиса" to 2025, "Школа ветров" to 2024).filterValues { it >= Year.now().value - 1 }.keys
        val anime = snapshot.getValue("Аниме")
        pick("Жанр: Все", "драма")
        assertShows(listOf("Школа ветров"), anime)
        pick("Новизна: Новые сначала", "Только новинки", multiSelect = false)
        // Drama combined with only-new leaves Школа ветров if it is new; otherwise the list is
        // empty and the no-results message shows.
        assertShows(listOf("Школа ветров").filter { it in isNew }, anime)
        pick("Жанр: драма", "Все")
        // Resetting the genre while keeping only-new leaves just the new anime.
        assertShows(isNew, anime)
    }

    @Test
    fun longCatalogShowsMoreCardsAsItScrollsAndAnItemUnknownToDetailsIsNotFound() {
        // Every path under /api/content gets the same 100-movie page, so details find no item.
        val items = (1..100).joinToString(",") { """{"id":"m-$it","title":"Фильм $it","year":2000,"genres":["драма"]}""" }
        val body = """{"items":[$items],"page":1,"limit":600,"total":100}""".toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/content") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        server.start()
        try {
            launchApp("http://127.0.0.1:${server.address.port}/api")
            compose.topBar("Фильмы").performClick()
            compose.waitForText("Фильм 1")
            val grid = compose.onNode(hasScrollToKeyAction())
            // At first the grid's items stop before m-73, so IndexForKey gives -1. Scrolling to
            // m-72 makes more cards appear, and after that m-100 can be reached.
            assertEquals(-1, grid.fetchSemanticsNode().config[SemanticsProperties.IndexForKey]("m-73"))
            grid.performScrollToKey("m-72")
            grid.performScrollToKey("m-100")
            compose.onNodeWithText("Фильм 100").performClick()
            compose.waitForText("Контент не найден")
        } finally {
            // Stopping in finally with zero delay frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}

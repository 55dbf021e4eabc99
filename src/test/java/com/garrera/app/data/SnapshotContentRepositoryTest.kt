/*
 * Reads the app's bundled snapshot through SnapshotContentRepository and checks how its entries
 * become ContentItems. Ids carry a kp- or vs- prefix, each item falls into one catalogue category,
 * and the anime shown has a player url. Search ignores case and blank queries, and the home screen
 * gets three fixed sections in order.
 */
package com.garrera.app.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.data.model.CatalogCategory
import com.garrera.app.data.repository.SnapshotContentRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SnapshotContentRepositoryTest {
    private val repository = SnapshotContentRepository(ApplicationProvider.getApplicationContext())

    @Test
    fun shippedSnapshotMapsIdsCategoriesAndPlayer() = runBlocking {
        val catalog = repository.getCatalog()
        assertEquals(12, catalog.size)
        // The catalogue order is fixed, so the first five ids are checked position by position.
        assertEquals(listOf("kp-7101", "kp-7102", "kp-7103", "kp-7104", "vs-105"), catalog.take(5).map { it.id })

        val anime = repository.getItem("vs-105")!!
        assertEquals("Школа ветров", anime.title)
        assertEquals(CatalogCategory.Anime, anime.category)
        assertEquals("https://player.invalid/embed/5", anime.playerUrl)
        assertEquals(CatalogCategory.Cartoons, repository.getItem("kp-7107")?.category)
        assertEquals(CatalogCategory.Series, repository.getItem("kp-7102")?.category)
        assertEquals(CatalogCategory.Movies, repository.getItem("kp-7101")?.category)
    }

    @Test
    fun searchAndHomeSections() = runBlocking {
        // The upper-case query ЗИМНИЙ still finds Зимний экспресс, so matching ignores case.
        assertEquals(listOf("kp-7101"), repository.search("ЗИМНИЙ").map { it.id })
        assertTrue(repository.search(" ").isEmpty())
        assertEquals(
            listOf("Продолжить просмотр", "Популярное сейчас", "Рекомендуем"),
            repository.getHomeSections().map { it.title },
        )
    }
}

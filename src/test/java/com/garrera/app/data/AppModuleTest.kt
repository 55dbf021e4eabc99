/*
 * Verifies that AppModule's content repository follows whatever server settings were saved last.
 * Each step saves an API address and a seed address through ServerSettingsStore, then reads the
 * catalogue through a freshly fetched repository. The steps share one test and run in a fixed
 * order: stub API, unreachable API, seed-only setup, then the stub API again.
 */
package com.garrera.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrera.app.AppModule
import com.garrera.app.DEAD_URL
import com.garrera.app.StubServer
import com.garrera.app.data.local.ServerSettingsStore
import com.garrera.app.data.model.CatalogCategory
import com.garrera.app.data.model.ContentItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppModuleTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Both addresses are saved before AppModule.contentRepository() is called, so the repository
     * reflects the new settings; the seed address defaults to DEAD_URL.
     */
    private fun catalogAfterSaving(apiUrl: String, videoSeedUrl: String = DEAD_URL): List<ContentItem> {
        ServerSettingsStore.save(context, apiUrl, videoSeedUrl)
        return runBlocking { AppModule.contentRepository().getCatalog() }
    }

    @Test
    fun repositoryAnswersFromTheSourceOfTheSavedSettings() {
        AppModule.init(context)

        assertEquals((1..16).map { "st-$it" }, catalogAfterSaving(StubServer.apiUrl).map { it.id })

        // With the API unreachable, the first item is kp-7101, the same first id
        // SnapshotContentRepositoryTest expects from the bundled snapshot.
        assertEquals("kp-7101", catalogAfterSaving(DEAD_URL).first().id)

        // A blank API address with a reachable seed gives 16 items whose ids carry a kp- or vs-
        // prefix, each placed in a category.
        val seed = catalogAfterSaving("", StubServer.videoSeedUrl).associateBy { it.id }
        assertEquals(16, seed.size)
        assertTrue(seed.keys.all { Regex("(kp|vs)-\\d+").matches(it) })
        assertEquals("Северный маяк", seed.getValue("kp-5001").title)
        assertEquals(CatalogCategory.Movies, seed.getValue("kp-5001").category)
        assertEquals("Лисий остров", seed.getValue("vs-903").title)
        assertEquals(CatalogCategory.Anime, seed.getValue("vs-903").category)
        assertEquals(CatalogCategory.Series, seed.getValue("kp-5005").category)
        assertEquals(CatalogCategory.Cartoons, seed.getValue("kp-5004").category)

        // Saving the stub API again brings back its st-1 first, so no earlier source stays in use.
        assertEquals("st-1", catalogAfterSaving(StubServer.apiUrl).first().id)
    }
}

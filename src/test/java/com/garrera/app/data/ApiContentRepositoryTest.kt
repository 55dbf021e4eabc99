/*
 * Checks ApiContentRepository against StubServer's API. A known serial id resolves to its title
 * and to an embed url under the stub's base address, and an unknown id yields null. Search matches
 * by title, and a blank query returns an empty list without any request being made.
 */
package com.garrera.app.data

import com.garrera.app.DEAD_URL
import com.garrera.app.StubServer
import com.garrera.app.data.api.network.NetworkContentApi
import com.garrera.app.data.repository.ApiContentRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiContentRepositoryTest {
    private val repository = ApiContentRepository(NetworkContentApi.create(StubServer.apiUrl))

    @Test
    fun serialTakesPlayerIframeAndUnknownIdGivesNull() = runBlocking {
        val serial = repository.getItem("st-9")
        assertEquals("Клинок весеннего ветра", serial?.title)
        assertEquals("${StubServer.baseUrl}/embed/st-9", serial?.playerUrl)
        // st-404 is absent from the stub, so getItem answers null rather than throwing.
        assertNull(repository.getItem("st-404"))
    }

    @Test
    fun searchFindsByTitleAndSkipsBlankQuery() = runBlocking {
        assertEquals(listOf("st-1"), repository.search("маяк").map { it.id })
        // Nothing listens at DEAD_URL, so any request would throw.
        assertTrue(ApiContentRepository(NetworkContentApi.create(DEAD_URL)).search("  ").isEmpty())
    }
}

/*
 * Pins down when FallbackContentRepository hands a call to its fallback. FakeRepository counts its
 * calls and either answers from a fixed list or throws a preset failure, so each case is read off
 * the fallback's call count. An IOException from the primary switches to the fallback, but an
 * empty answer does not. A CancellationException is rethrown without asking the fallback, and a
 * failure inside the fallback reaches the caller unchanged.
 */
package com.garrera.app.data

import com.garrera.app.data.model.ContentItem
import com.garrera.app.data.model.ContentSection
import com.garrera.app.data.repository.ContentRepository
import com.garrera.app.data.repository.FallbackContentRepository
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class FallbackContentRepositoryTest {
    /** Answers every call with [items] (filtered by id for getItem), or throws [failure] when set. */
    private class FakeRepository(
        private val items: List<ContentItem>,
        private val failure: Throwable? = null,
    ) : ContentRepository {
        var calls = 0

        /**
         * The call is counted before the failure is thrown, so calls counts attempts even when
         * every attempt fails.
         */
        private fun <T> answer(result: () -> T): T {
            calls++
            failure?.let { throw it }
            return result()
        }

        override suspend fun getHomeSections() = answer { listOf(ContentSection("Раздел", items)) }
        override suspend fun getCatalog() = answer { items }
        override suspend fun getItem(id: String) = answer { items.firstOrNull { it.id == id } }
        override suspend fun search(query: String) = answer { items }
    }

    private val snapshotItem = ContentItem("kp-1", "Запасной", 2020, listOf("драма"), description = "", rating = 0.0)

    @Test
    fun onlyAThrownFailureSwitchesToFallback() = runBlocking {
        val fallback = FakeRepository(listOf(snapshotItem))
        val failing = FallbackContentRepository(FakeRepository(emptyList(), IOException("down")), fallback)
        assertEquals(listOf(snapshotItem), failing.getCatalog())
        assertEquals(1, fallback.calls)

        // An empty list and a null item are valid answers: the primary's results are returned as
        // they are, and the fallback's count stays 0.
        val untouched = FakeRepository(listOf(snapshotItem))
        val empty = FallbackContentRepository(FakeRepository(emptyList()), untouched)
        assertTrue(empty.search("маяк").isEmpty())
        assertNull(empty.getItem("kp-1"))
        assertEquals(0, untouched.calls)
    }

    @Test
    fun cancellationPropagatesAndFallbackFailureReachesCaller() {
        val fallback = FakeRepository(listOf(snapshotItem))
        // Cancellation is not treated as a failure to recover from, so the fallback is never
        // called.
        val cancelled = FallbackContentRepository(FakeRepository(emptyList(), CancellationException("gone")), fallback)
        assertThrows(CancellationException::class.java) { runBlocking { cancelled.getHomeSections() } }
        assertEquals(0, fallback.calls)

        val fallbackError = IOException("snapshot broken")
        val bothFail = FallbackContentRepository(
            FakeRepository(emptyList(), IOException("down")),
            FakeRepository(emptyList(), fallbackError),
        )
        val thrown = assertThrows(IOException::class.java) { runBlocking { bothFail.getCatalog() } }
        // assertSame checks that the fallback's own exception instance surfaces, not the primary's
        // IOException and not a wrapper.
        assertSame(fallbackError, thrown)
    }
}

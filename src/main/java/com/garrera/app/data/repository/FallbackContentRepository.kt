/*
 * Wraps two ContentRepository instances so that each of the four queries runs against primary
 * first and, if that throws, repeats the same query on fallback. All four overrides go through one
 * generic helper. A null or empty result from primary is returned as is and is not treated as a
 * failure.
 */
package com.garrera.app.data.repository

import com.garrera.app.data.model.ContentItem
import com.garrera.app.data.model.ContentSection
import java.util.concurrent.CancellationException

class FallbackContentRepository(
    private val primary: ContentRepository,
    private val fallback: ContentRepository,
) : ContentRepository {
    override suspend fun getHomeSections(): List<ContentSection> =
        runPrimaryOrFallback(
            primaryCall = { primary.getHomeSections() },
            fallbackCall = { fallback.getHomeSections() },
        )

    override suspend fun getCatalog(): List<ContentItem> =
        runPrimaryOrFallback(
            primaryCall = { primary.getCatalog() },
            fallbackCall = { fallback.getCatalog() },
        )

    override suspend fun getItem(id: String): ContentItem? =
        runPrimaryOrFallback(
            primaryCall = { primary.getItem(id) },
            fallbackCall = { fallback.getItem(id) },
        )

    override suspend fun search(query: String): List<ContentItem> =
        runPrimaryOrFallback(
            primaryCall = { primary.search(query) },
            fallbackCall = { fallback.search(query) },
        )

    private suspend fun <T> runPrimaryOrFallback(
        primaryCall: suspend () -> T,
        fallbackCall: suspend () -> T,
    ): T {
        return try {
            primaryCall()
        } catch (error: Throwable) {
            // Cancellation is rethrown so a cancelled coroutine stops here instead of starting the
            // fallback query. An exception from the fallback itself reaches the caller.
            if (error is CancellationException) throw error
            fallbackCall()
        }
    }

}

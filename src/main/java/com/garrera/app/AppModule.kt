/*
 * Builds and caches the one ContentRepository the screens share. init must run first, because
 * contentRepository reads both stored addresses through appContext on every call. While the pair
 * read equals builtFrom, the cached repository is returned; otherwise a new one is built and
 * cached with its pair.
 */
package com.garrera.app

import android.content.Context
import com.garrera.app.data.api.network.NetworkContentApi
import com.garrera.app.data.local.ServerSettingsStore
import com.garrera.app.data.repository.ApiContentRepository
import com.garrera.app.data.repository.ContentRepository
import com.garrera.app.data.repository.FakeContentRepository
import com.garrera.app.data.repository.FallbackContentRepository
import com.garrera.app.data.repository.SnapshotContentRepository

/**
 * Hands every screen one shared repository, built from the saved server settings: the content API
 * when its address is set, else the VideoSeed catalogue, with the bundled snapshot behind either.
 * Saved settings that differ from the ones it was built from make the next call build a new one.
 */
object AppModule {
    /**
     * Holds the application context, not an activity, so nothing screen-bound is kept; reading it
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    private var repository: ContentRepository? = null
    /**
     * Holds the (apiBaseUrl, videoSeedUrl) pair the cached repository came from; it is null until
     * the first build.
     */
    private var builtFrom: Pair<String, String>? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * With the lock, two simultaneous callers get one repository; the pair is compared by equals,
     * so saving the same addresses again keeps the cache.
     */
    @Synchronized
    fun contentRepository(): ContentRepository {
        val settings = ServerSettingsStore.apiBaseUrl(appContext) to ServerSettingsStore.videoSeedUrl(appContext)
        repository?.takeIf { settings == builtFrom }?.let { return it }
        val (apiUrl, videoSeedUrl) = settings
        // Only apiUrl picks the primary: with "" it is FakeContentRepository(videoSeedUrl),
        // whatever videoSeedUrl holds.
        val primary = if (apiUrl.isNotBlank()) {
            ApiContentRepository(NetworkContentApi.create(apiUrl))
        } else {
            FakeContentRepository(videoSeedUrl)
        }
        return FallbackContentRepository(primary, SnapshotContentRepository(appContext))
            .also {
                repository = it
                builtFrom = settings
            }
    }
}

/*
 * Helpers for the Robolectric tests: a lazily started local stub server, an address where nothing
 * listens, a launcher that saves server settings before starting MainActivity, and a wait loop.
 * The wait loop advances the paused main looper until a node appears or 20 s pass.
 */
package com.garrera.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.garrera.app.data.local.ServerSettingsStore
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

/** stubs/server.py, started once for the test JVM on a free port of 127.0.0.1. */
object StubServer {
    val baseUrl: String by lazy {
        // Binding port 0 makes the OS pick a free port; the socket is then closed so the stub can
        // bind it.
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", "stubs/server.py", "--port", "$port")
            .redirectErrorStream(true)
            .start()
        // A shutdown hook stops the child process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // This blocks until the stub prints its first line, which serves as the ready signal;
        // errors share the same stream.
        process.inputStream.bufferedReader().readLine()
        "http://127.0.0.1:$port"
    }
    val apiUrl get() = "$baseUrl/api"
    val videoSeedUrl get() = "$baseUrl/apiv2.php"
}

/** A local port where nothing listens, so every request to it fails at once. */
const val DEAD_URL = "http://127.0.0.1:9/api"

/** Saves the server settings as the settings screen does, then starts the app. */
fun launchApp(apiUrl: String, videoSeedUrl: String = DEAD_URL): ActivityScenario<MainActivity> {
    // The settings are saved before launch, so AppModule's first contentRepository call already
    // sees these addresses.
    ServerSettingsStore.save(ApplicationProvider.getApplicationContext(), apiUrl, videoSeedUrl)
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Lets the main looper's clock run while network answers arrive, until a matching node shows. */
fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) {
    // On timeout, check throws IllegalStateException with the matcher's description.
    val deadline = System.currentTimeMillis() + 20_000
    while (onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
        check(System.currentTimeMillis() < deadline) { "${matcher.description} did not appear" }
        // Each pass moves the looper clock 100 ms so posted and delayed work runs, then sleeps 10
        // ms of real time for background threads.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}

/**
 * By default the whole text of a node must match; substring true accepts a part.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

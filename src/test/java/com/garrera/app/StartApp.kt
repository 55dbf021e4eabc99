/*
 * Drives the app under Robolectric with native graphics to save a picture of the home screen. Both
 * stub addresses are saved before launch. Once the Популярное section shows, the window is drawn
 * into a bitmap twice, with main-looper time in between, and the second PNG overwrites the first.
 */
package com.garrera.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Not a test: the README's start command runs it. It starts the stub server, points the app's
 * server settings at it, starts MainActivity on a 720p TV-sized screen, lets the home screen load
 * and writes a PNG of the window to -Dscreenshot (default garrera-home.png).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val scenario = launchApp(StubServer.apiUrl, StubServer.videoSeedUrl)
        compose.waitForText("Популярное")
        // A relative name resolves against the JVM's working directory; absoluteFile makes the
        // printed path exact.
        val file = File(System.getProperty("screenshot") ?: "garrera-home.png").absoluteFile
        // Posters start loading once their cards are drawn, so the window is drawn, given time to
        // get them from the stub, and drawn again for the picture.
        repeat(2) {
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap takes the decor view's laid-out size; at mdpi one dp is one pixel, so
                // it matches the qualifier's pixel size.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // Quality 100 has no effect on PNG, which is lossless.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            // This runs 30 steps of 100 ms, 3 s of main-looper time, with short real sleeps so
            // network threads can deliver posters.
            repeat(30) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(20)
            }
        }
        println("Screenshot written to $file")
    }
}

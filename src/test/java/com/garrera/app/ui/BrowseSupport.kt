/*
 * Shared helpers for the UI tests. One finds a top-bar button by its label. The other walks the
 * activity's view tree to read the url that the player's WebView was last asked to load.
 */
package com.garrera.app.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.garrera.app.MainActivity
import org.robolectric.Shadows.shadowOf

/** The top-bar button with this label (screen titles with the same words are not clickable). */
internal fun ComposeTestRule.topBar(label: String) = onNode(hasText(label) and hasClickAction())

/** The url the player's WebView was last asked to load, or null with no WebView on screen. */
internal fun ActivityScenario<MainActivity>.playerUrl(): String? {
    // The search is depth first: it returns the view itself if it is a WebView, otherwise the
    // first match among a ViewGroup's children, in child order.
    fun find(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
    var url: String? = null
    // The tree is read inside onActivity, on the activity's thread, and the url is carried out
    // through the local variable.
    onActivity { activity -> url = find(activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl } }
    return url
}

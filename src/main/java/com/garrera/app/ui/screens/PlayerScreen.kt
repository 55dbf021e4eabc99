/*
 * Shows a black full-screen Box holding a WebView that loads the given url with JavaScript, DOM
 * storage and gesture-free media playback on. url is read only in the factory, which runs when the
 * view is first created. BackHandler sends the system back to onBack while the screen is composed,
 * and onRelease destroys the WebView.
 */
package com.garrera.app.ui.screens

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The item players are web pages, so the url is opened in a full-screen WebView. Back leaves the
 * player and returns to the details screen.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun PlayerScreen(url: String, onBack: () -> Unit) {
    // While this screen is in composition, the system back press goes to onBack.
    BackHandler(onBack = onBack)

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // This lets the page start media without a tap first.
                    settings.mediaPlaybackRequiresUserGesture = false
                    // With a plain WebViewClient set, link loads and redirects stay in this
                    // WebView instead of going to another app.
                    webViewClient = WebViewClient()
                    webChromeClient = WebChromeClient()
                    // This matches the Box colour, so nothing white shows before the page paints.
                    setBackgroundColor(android.graphics.Color.BLACK)
                    loadUrl(url)
                }
            },
            modifier = Modifier.fillMaxSize(),
            // Stops playback and frees the page when the player leaves composition.
            onRelease = { webView -> webView.destroy() }
        )
    }
}

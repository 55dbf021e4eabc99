/*
 * Applies a fixed dark color scheme to all content through MaterialTheme, reusing the typography
 * already in scope.
 */
package com.garrera.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only the primary, secondary, background and surface roles are set; all other roles keep the
 * darkColorScheme defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF6E66FF),
    onPrimary = Color.White,
    secondary = Color(0xFFB66CFF),
    onSecondary = Color.White,
    background = Color(0xFF130F2A),
    onBackground = Color(0xFFF7F4FF),
    surface = Color(0xFF1E224A),
    onSurface = Color(0xFFF7F4FF)
)

@Composable
fun FlockTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColors,
        typography = MaterialTheme.typography,
        content = content
    )
}

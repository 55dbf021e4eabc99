/*
 * Draws a rounded thumbs-down icon whose tint depends on the vote passed in: one pink shade only
 * when currentVote is exactly -1, another for 0, 1 or anything else.
 */
package com.garrera.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ThumbDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun DislikeIcon(currentVote: Int) {
    Icon(
        Icons.Rounded.ThumbDown,
        "Дизлайк",
        tint = if (currentVote == -1) Color(0xFFFFA0B4) else Color(0xFFE27B93)
    )
}

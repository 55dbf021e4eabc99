/*
 * Draws a rounded thumbs-up icon whose tint depends on the vote passed in: one green shade only
 * when currentVote is exactly 1, another for 0, -1 or anything else.
 */
package com.garrera.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun LikeIcon(currentVote: Int) {
    Icon(
        Icons.Rounded.ThumbUp,
        "Лайк",
        tint = if (currentVote == 1) Color(0xFF7CFFB0) else Color(0xFF62D38B)
    )
}

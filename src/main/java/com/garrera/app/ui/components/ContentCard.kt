/*
 * Renders a fixed-width, focusable, clickable card for a ContentItem, with a poster area, the
 * title and a year and genre line. Coil loads the poster, and once it succeeds a LaunchedEffect
 * shrinks the drawable and runs Palette on Dispatchers.Default to pick the background gradient
 * colors. Until then, and whenever extraction fails or yields nothing, the gradient uses a color
 * picked from the title's hash by cardColorFromSeed. Focus state sets the border's width and
 * color.
 */
package com.garrera.app.ui.components

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.garrera.app.data.model.ContentItem
import androidx.palette.graphics.Palette
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

@Composable
fun ContentCard(
    item: ContentItem,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    var isFocused by remember { mutableStateOf(false) }
    // Hardware bitmaps are turned off so the loaded drawable is a software bitmap whose pixels
    // Palette can read.
    val imageRequest = ImageRequest.Builder(LocalContext.current)
        .data(item.posterUrl)
        .allowHardware(false)
        .build()
    val painter = rememberAsyncImagePainter(model = imageRequest)

    // Per-item fallback color derived from the title.
    val fallbackTop = cardColorFromSeed(item.title.hashCode())
    val fallbackBottom = fallbackTop.copy(alpha = 0.18f)

    // Keyed on item.id, so a card reused for another item starts again from that item's fallback
    // colors. Colors already extracted stay in place across recompositions of the same item.
    var top by remember(item.id) { mutableStateOf(fallbackTop) }
    var bottom by remember(item.id) { mutableStateOf(fallbackBottom) }

    // Runs again on every painter state change. Only Success changes colors; loading, error and
    // empty states keep whatever colors are current.
    LaunchedEffect(painter.state) {
        val state = painter.state
        if (state is AsyncImagePainter.State.Success) {
            // A drawable that is not a BitmapDrawable skips extraction and keeps the current
            // colors.
            val drawable = state.result.drawable as? BitmapDrawable ?: return@LaunchedEffect
            // A 48 by 72 sample keeps the 2:3 poster shape but leaves Palette only 3,456 pixels to
            // scan.
            val bitmap = drawable.toBitmap(48, 72, Bitmap.Config.ARGB_8888)
            val colors = runCatching {
                withContext(Dispatchers.Default) {
                    val safeBitmap = if (bitmap.config == Bitmap.Config.HARDWARE) {
                        bitmap.copy(Bitmap.Config.ARGB_8888, false)
                    } else {
                        bitmap
                    }

                    val palette = Palette.from(safeBitmap).maximumColorCount(12).generate()
                    // Each lookup has its own default. With no dominant swatch it uses
                    // fallbackTop, and with no vibrant swatch it reuses dominant, so both gradient
                    // stops then share one hue.
                    val dominant = palette.getDominantColor(fallbackTop.toArgb())
                    val vibrant = palette.getVibrantColor(dominant)
                    dominant to vibrant
                }
            }.getOrElse {
                // If anything in the block throws, both stops fall back to fallbackTop, and bottom
                // ends up as fallbackTop at 0.18 alpha.
                fallbackTop.toArgb() to fallbackTop.toArgb()
            }

            val (dominant, vibrant) = colors
            // Extracted colors are drawn at 0.42 alpha, while the fallback top stays fully opaque.
            top = Color(dominant).copy(alpha = 0.42f)
            bottom = Color(vibrant).copy(alpha = 0.18f)
        }
    }

    val borderColor = if (isFocused) Color(0xFF3EE1B3) else Color(0xFF273044)

    // Clipping comes before background and border so the gradient follows the rounded corners.
    // onFocusChanged sits before focusable so it sees that node's focus changes.
    Column(
        modifier = Modifier
            .width(150.dp)
            .clip(shape)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(top, bottom, Color(0xFF131722))
                )
            )
            .border(width = if (isFocused) 2.dp else 1.dp, color = borderColor, shape = shape)
            .clickable(onClick = onClick)
            .onFocusChanged { isFocused = it.isFocused }
            .focusable()
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(198.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFF1C2233))
        ) {
            // A null or blank URL shows a gradient placeholder in place of the Image. The painter
            // is still built, but no load ever succeeds, so the fallback colors stay.
            if (item.posterUrl.isNullOrBlank()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(top.copy(alpha = 0.70f), Color(0xFF121520))
                            )
                        )
                )
            } else {
                Image(
                    painter = painter,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }

        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Both text lines get fixed heights so cards in one row line up whatever the title
            // length.
            Text(
                text = item.title,
                modifier = Modifier.height(38.dp),
                style = MaterialTheme.typography.titleSmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // joinToString uses ", ", so year 2019 with genres Drama and Crime gives "2019 •
            // Drama, Crime". Empty genres leave "2019 • ".
            Text(
                text = "${item.year} • ${item.genres.joinToString()}",
                modifier = Modifier.height(30.dp),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                color = Color(0xFFCAD2E4),
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(0.dp))
        }
    }
}

/**
 * Kotlin's % keeps the sign of the dividend, so a hash of -7 gives -2. abs turns that into 2,
 * keeping every index between 0 and 4.
 */
private fun cardColorFromSeed(seed: Int): Color {
    val palette = listOf(
        Color(0xFF2E5A9B),
        Color(0xFF2E7E73),
        Color(0xFF6E4B9F),
        Color(0xFF9E5A39),
        Color(0xFF3C7C55)
    )
    // The remainder's absolute value picks one of five colors: a hash of 7 gives 7 % 5 = 2, the
    // third entry.
    return palette[abs(seed % palette.size)]
}

/*
 * Shows the details card for one content item. DetailsScreen asks its view model to load the item
 * by id and observes the resulting state. It shows a spinner, an error view or an empty view until
 * an item is available. After that it restores this device's vote and favorite flag from local
 * stores and adds the vote to the like and dislike counts. It also wraps player opening so that
 * each open records a view, then passes all of this to DetailsScreenItemContent inside a
 * LazyColumn. The smaller composables below draw a rating bar, an animated watch button, a KP
 * badge, an info line and a generic action button.
 */
package com.garrera.app.ui.screens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.garrera.app.data.analytics.TopContentTracker
import com.garrera.app.data.local.DeviceVoteStore
import com.garrera.app.data.local.FavoritesStore
import com.garrera.app.ui.components.EmptyView
import com.garrera.app.ui.components.ErrorView
import com.garrera.app.ui.viewmodel.DetailsViewModel

@Composable
fun DetailsScreen(
    id: String,
    onBack: () -> Unit,
    onOpenPlayer: (String) -> Unit,
    viewModel: DetailsViewModel = viewModel()
) {
    // Keyed on id, so load runs once per id and again only when a different id arrives, not on
    // every recomposition.
    LaunchedEffect(id) {
        viewModel.load(id)
    }
    val state by viewModel.state.collectAsState()

    val item = state.data
    // Each fallback fires only while no item is held, so an item that is already loaded stays on
    // screen during a reload or after a later error.
    if (state.isLoading && item == null) {
        CircularProgressIndicator()
        return
    }

    if (state.errorMessage != null && item == null) {
        // The retry button calls the view model's retry.
        ErrorView(state.errorMessage ?: "Ошибка", onRetry = viewModel::retry)
        return
    }

    if (item == null) {
        EmptyView("Контент не найден")
        return
    }

    val painter = rememberAsyncImagePainter(item.posterUrl)
    val context = LocalContext.current
    // Both holders are keyed on item.id, so they reset to 0 and false when a different item
    // appears, before the effect below fills them.
    val userVote = remember(item.id) { mutableIntStateOf(0) }
    val isFavorite = remember(item.id) { mutableStateOf(false) }

    // Restore the stored vote and favorite flag for this device
    LaunchedEffect(item.id) {
        // Until this effect finishes, the first frames show no vote and not-favorite.
        userVote.intValue = DeviceVoteStore.getVote(context, item.id)
        isFavorite.value = FavoritesStore.isFavorite(context, item.id)
    }

    // Only a vote of exactly 1 or -1 changes a count. For example, userLikes 10 with vote 1 gives
    // 11 likes and leaves dislikes unchanged, while vote 0 adds nothing to either count.
    val effectiveLikes = item.userLikes + if (userVote.intValue == 1) 1 else 0
    val effectiveDislikes = item.userDislikes + if (userVote.intValue == -1) 1 else 0
    // Opening the player from the card counts as a view of this item.
    val openPlayer: (String) -> Unit = { url ->
        TopContentTracker.recordView(context, item.id)
        onOpenPlayer(url)
    }

    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // All content sits in one lazy item, so the whole card is composed as a single unit.
        item {
            // Content() runs with the DetailsScreenItemContent instance as receiver, and userVote
            // and isFavorite are passed as the state objects themselves rather than their current
            // values.
            with(DetailsScreenItemContent(painter, effectiveLikes, effectiveDislikes, userVote, context, isFavorite, openPlayer, item, onBack)) {
                Content()
            }
        }

        // Adds trailing space below the card at the end of the list.
        item {
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
internal fun InternalRatingBar(
    likes: Int,
    dislikes: Int,
    userVote: Int,
    onLike: () -> Unit,
    onDislike: () -> Unit
) {
    // For example, 3 likes and 1 dislike give a total of 4 and a rating of 3 / 4 * 10 = 7.5. A
    // total of 0 shows 0.0 instead of dividing by zero.
    val total = likes + dislikes
    // Share of likes on a 0..10 scale
    val rating = if (total == 0) 0.0 else likes.toDouble() / total * 10.0
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Color(0x2F24365A)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            IconButton(onClick = onLike) {
                LikeIcon(userVote)
            }
            // String.format uses the default locale, so the decimal separator can be a comma on
            // some devices.
            Text(String.format("%.1f", rating), color = Color.White, fontWeight = FontWeight.Bold)
            IconButton(onClick = onDislike) {
                DislikeIcon(userVote)
            }
        }
    }
}

@Composable
internal fun GlowWatchButton(onClick: () -> Unit) {
    // With RepeatMode.Reverse, shift runs from 0 to 1 over 1900 ms and then back to 0 over another
    // 1900 ms, with no end.
    val transition = rememberInfiniteTransition(label = "watchGlow")
    val shift by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1900, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "watchShift"
    )
    // Gradient slides back and forth with the animated shift
    val brush = Brush.linearGradient(
        colors = listOf(Color(0xFF3D6BFF), Color(0xFF7C5CFF), Color(0xFF37C8FF), Color(0xFF3D6BFF)),
        start = Offset(shift * 220f, 0f),
        end = Offset(shift * 200f + 220f, 80f)
    )
    val shape = RoundedCornerShape(12.dp)
    // The container is transparent, so the gradient drawn by the background modifier shows
    // through. The white content color applies to both the icon and the label.
    val colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, contentColor = Color.White)
    // The background takes the button's own shape, so the gradient does not spill past the rounded
    // corners.
    Button(
        onClick = onClick,
        modifier = Modifier.background(brush, shape),
        shape = shape,
        colors = colors
    ) {
        Icon(Icons.Filled.PlayArrow, contentDescription = null)
        Spacer(Modifier.size(8.dp))
        Text("Смотреть", fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun KpBadge(rating: Double, id: Int?) {
    Surface(
        modifier = Modifier.wrapContentWidth(),
        shape = RoundedCornerShape(10.dp),
        color = Color(0xFF222A3B)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An orange chip holds the black KP label in front of the rating.
            Surface(shape = RoundedCornerShape(6.dp), color = Color(0xFFF3A409)) {
                Text(
                    "KP",
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    color = Color.Black,
                    fontWeight = FontWeight.Bold
                )
            }
            // This value is formatted to one decimal with the default locale, like the rating bar.
            Text(String.format("%.1f", rating), color = Color.White, fontWeight = FontWeight.Bold)
            // The ID text appears only when id is non-null. The rating is always shown.
            id?.let {
                Text("ID: $it", color = Color(0xFFB7C2DE))
            }
        }
    }
}

@Composable
internal fun InfoLine(label: String, value: String) {
    // Long values are cut to three lines and end with an ellipsis.
    Text(
        text = "$label: $value",
        color = Color(0xFFDCE4FA),
        maxLines = 3,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * When no onClick is passed, ActionButtonClick is used.
 */
@Composable
internal fun ActionButton(
    text: String,
    icon: ImageVector,
    containerColor: Color,
    onClick: () -> Unit = ActionButtonClick
) {
    // Only the container color varies between callers, while the icon and text are always white.
    val colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = Color.White)
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(12.dp),
        colors = colors
    ) {
        Icon(icon, contentDescription = null)
        Spacer(Modifier.size(6.dp))
        Text(text)
    }
}

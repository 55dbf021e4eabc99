/*
 * Renders a 560dp card for one ContentItem inside a lazy list: a close button and rating badge on
 * top, then a poster-and-vote column beside a column of title, actions, metadata and description.
 * All inputs arrive through the constructor, and the class holds no state of its own. The vote and
 * favorite values are mutable states that are read during composition and also passed to helper
 * builders that produce the click handlers, so when those states change, the matching buttons
 * recompose. Leaving the card or starting playback goes out through the onBack and onOpenPlayer
 * callbacks.
 */
package com.garrera.app.ui.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import com.garrera.app.data.model.ContentItem

// Header card of the details list: poster, rating bar, actions and description.
internal class DetailsScreenItemContent(
    private val painter: AsyncImagePainter,
    private val likes: Int,
    private val dislikes: Int,
    private val userVote: MutableIntState,
    private val context: Context,
    private val isFavorite: MutableState<Boolean>,
    private val onOpenPlayer: (String) -> Unit,
    private val item: ContentItem,
    private val onBack: () -> Unit,
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called from inside a lazy list
     * item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        // The fixed 560dp height bounds the rows below, whose fillMaxSize and fillMaxHeight
        // children size themselves against it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(560.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xFF141D32),
                            Color(0xFF1A2140),
                            Color(0xFF141A2D),
                        ),
                    ),
                ),
        ) {
            Column(modifier = Modifier.fillMaxSize().padding(10.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    IconButton(onClick = onBack) { Icon(Icons.Rounded.Close, contentDescription = null) }
                    // The badge prefers kpRating and falls back to the general rating only when
                    // kpRating is null; for example, kpRating null and rating 7.4 shows 7.4.
                    KpBadge(rating = item.kpRating ?: item.rating, id = item.kpId)
                }
                // This row fills whatever height the header row leaves inside the padded card.
                Row(modifier = Modifier.fillMaxSize().padding(top = 6.dp)) {
                    // The left column has a fixed 250dp width; inside it the poster box takes
                    // weight(1f), so it gets the height left after the rating bar and the 10dp
                    // spacing.
                    Column(
                        modifier = Modifier.width(250.dp).fillMaxHeight().padding(bottom = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .clip(RoundedCornerShape(14.dp))
                                .background(Color(0xFF0E1322)),
                        ) {
                            Image(
                                painter = painter,
                                contentDescription = item.title,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Fit,
                            )
                        }
                        // userVote.intValue is read here during composition, so a change to that
                        // state redraws the bar. The rateLike and rateDislike builders run on
                        // every recomposition, and their results are what get passed as the
                        // handlers.
                        InternalRatingBar(
                            likes = likes,
                            dislikes = dislikes,
                            userVote = userVote.intValue,
                            onLike = rateLike(context, item, userVote),
                            onDislike = rateDislike(context, item, userVote),
                        )
                    }

                    // weight(1f) gives this column all of the row's width beyond the poster
                    // column's 250dp.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(start = 16.dp, top = 0.dp, end = 8.dp, bottom = 8.dp),
                    ) {
                        Text(
                            item.title,
                            style = MaterialTheme.typography.headlineLarge,
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                        )
                        Spacer(Modifier.height(8.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            GlowWatchButton(
                                onClick = watchAction(item, onOpenPlayer),
                            )
                            // All three visual properties come from the same isFavorite read, so
                            // the label, icon and colour always switch together when
                            // favoriteAction updates the state.
                            ActionButton(
                                text = if (isFavorite.value) "В избранном" else "В избранное",
                                icon = if (isFavorite.value) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                                containerColor = if (isFavorite.value) Color(0xFFD8355C) else Color(0x5E7A88A8),
                                onClick = favoriteAction(context, item, isFavorite),
                            )
                        }
                        Spacer(Modifier.height(10.dp))
                        // The genres are joined with the default ", " separator; with year 2020
                        // and an empty genre list this prints "2020 | " with nothing after the
                        // bar.
                        Text(
                            "${item.year} | ${item.genres.joinToString()}",
                            color = Color(0xFFD7DEF1),
                        )
                        // The original-title line is skipped entirely when the value is null or
                        // only whitespace, rather than showing an empty label.
                        item.originalTitle?.takeIf { it.isNotBlank() }?.let { original ->
                            Text(
                                "Оригинальное: $original",
                                color = Color(0xFFD7DEF1),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        Spacer(Modifier.height(10.dp))
                        // The description is capped at six lines with an ellipsis so it cannot
                        // push the info lines out of the fixed-height card.
                        Text(
                            item.description,
                            style = MaterialTheme.typography.bodyLarge,
                            color = Color(0xFFF2F4FC),
                            maxLines = 6,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Spacer(Modifier.height(8.dp))
                        // An empty list joins to an empty string, which ifBlank replaces with the
                        // placeholder; listOf("A", "B") shows "A, B" instead.
                        item.voiceovers.joinToString().let { voices ->
                            InfoLine("Озвучки", voices.ifBlank { "Нет данных" })
                        }
                        item.actors.joinToString().let { actors ->
                            InfoLine("Актеры", actors.ifBlank { "Нет данных" })
                        }
                    }
                }
            }
        }
    }
}

/*
 * Builds the home screen from the view model's state. All sections are flattened into one list
 * with duplicate ids removed. While that list is empty, the screen shows only a loading, error or
 * empty placeholder; otherwise it renders an adaptive grid. The grid holds a full-width animated
 * promo banner, a "continue watching" block built from recently watched ids that TopContentTracker
 * stores, and up to 20 popular items that leave out those already shown. Every card reports a tap
 * through onOpenDetails with the item's id.
 */
package com.garrera.app.ui.screens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.garrera.app.data.analytics.TopContentTracker
import com.garrera.app.data.model.ContentItem
import com.garrera.app.ui.components.ContentCard
import com.garrera.app.ui.components.EmptyView
import com.garrera.app.ui.components.ErrorView
import com.garrera.app.ui.components.LoadingView
import com.garrera.app.ui.viewmodel.HomeViewModel

@Composable
fun HomeScreen(
    onOpenDetails: (String) -> Unit,
    viewModel: HomeViewModel = viewModel()
) {
    // The delegate re-reads the latest emitted state on each recomposition, so every branch below
    // sees the current value.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Null data counts as no sections. distinctBy keeps the first occurrence of each id in section
    // order, so an item listed in two sections appears once, at its first position.
    val sections = state.data.orEmpty()
    val allItems = sections
        .flatMap { it.items }
        .distinctBy(ContentItem::id)

    // Loading only replaces the screen when nothing is cached; if items already exist, the grid
    // stays up and the loading flag is ignored.
    if (state.isLoading && allItems.isEmpty()) {
        LoadingView()
        return
    }

    // Errors follow the same rule: with items present, an error message is not shown.
    if (state.errorMessage != null && allItems.isEmpty()) {
        ErrorView(state.errorMessage ?: "Ошибка загрузки", viewModel::retry)
        return
    }

    // Reached when there is no error and no items, whether or not loading has finished.
    if (allItems.isEmpty()) {
        EmptyView("Контент пока недоступен")
        return
    }

    // Lookup from id to item, rebuilt only when allItems changes.
    val byId = remember(allItems) {
        allItems.associateBy(ContentItem::id)
    }

    // Up to 10 recent ids are taken from the tracker, in its order. mapNotNull drops ids with no
    // item in the current data, so the list can be shorter than 10. It is re-read only when
    // allItems changes, not on every recomposition.
    val continueWatching = remember(allItems) {
        TopContentTracker.getRecentlyWatchedIds(context, 10)
            .mapNotNull { byId[it] }
    }

    // Popular skips anything already listed under "continue watching"
    val popular = remember(allItems, continueWatching) {
        // The sequence makes the filter lazy and stops at 20 matches. For example, 30 items with 3
        // in continueWatching yield the first 20 of the remaining 27.
        allItems
            .asSequence()
            .filter { candidate -> continueWatching.none { it.id == candidate.id } }
            .take(20)
            .toList()
    }

    // Adaptive fits as many columns of at least 150dp as the width allows. At 360dp wide with 8dp
    // spacing, (360+8)/(150+8) rounds down to 2 columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 150.dp),
        contentPadding = PaddingValues(bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // maxLineSpan makes the banner and headers fill a whole row whatever the column count.
        item(span = { GridItemSpan(maxLineSpan) }) {
            TelegramPromoBanner()
        }

        item(span = { GridItemSpan(maxLineSpan) }) {
            SectionTitle("Продолжить просмотр")
        }

        // Without this placeholder the header would sit above an empty block.
        if (continueWatching.isEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    text = "Здесь появится то, что вы начнёте смотреть",
                    color = Color(0xFFE2E8FF),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        } else {
            // Lazy grid keys must be unique. The index suffix covers a tracker id that appears
            // twice, and the prefix separates these keys from the popular ones.
            itemsIndexed(
                items = continueWatching,
                key = { index, item -> "cw_${item.id}_$index" }
            ) { _, item ->
                ContentCard(item = item, onClick = { onOpenDetails(item.id) })
            }
        }

        item(span = { GridItemSpan(maxLineSpan) }) {
            SectionTitle("Популярное")
        }

        // The "itv_" prefix keeps these keys distinct from the "cw_" keys above.
        itemsIndexed(
            items = popular,
            key = { index, item -> "itv_${item.id}_$index" }
        ) { _, item ->
            ContentCard(item = item, onClick = { onOpenDetails(item.id) })
        }
    }
}

/**
 * Draws a fixed-height card whose background gradient pans back and forth endlessly, with a
 * channel pill and centred text on the left and a QR image loaded from a remote service on the
 * right.
 */
@Composable
private fun TelegramPromoBanner() {
    val transition = rememberInfiniteTransition(label = "telegramPromo")
    // shift runs linearly from 0 to 1 over 7000 ms, then back, so one full swing takes 14 seconds.
    val shift by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(7000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "telegramShift"
    )

    // The QR image is rendered remotely from the query parameters and fetched over the network.
    val qrUrl =
        "https://quickchart.io/qr?size=420&margin=0&ecLevel=Q&text=https%3A%2F%2Ft.me%2Fexample_channel&dark=E7EDFF&light=0000"
    // The painter is remembered across recompositions while the URL stays the same. No placeholder
    // or error image is set here.
    val qrPainter = rememberAsyncImagePainter(qrUrl)

    // The gradient endpoints move with shift. At 0 it runs from (0,0) to (1200,900) pixels; at 1
    // it runs from (1200,0) to (2100,900), which makes the colours drift.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(188.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF261455),
                        Color(0xFF23408A),
                        Color(0xFF4B1B7B),
                        Color(0xFF1A264A)
                    ),
                    start = Offset(shift * 1200f, 0f),
                    end = Offset(shift * 900f + 1200f, 900f)
                )
            )
    ) {
        // The height matches the outer box. SpaceBetween pins the QR box to the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(188.dp)
                .padding(horizontal = 18.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the text column all the width left after the fixed 150dp QR box and
            // the 16dp end padding.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(end = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A 999dp corner radius is larger than half the pill's height, so the ends come
                // out fully round. The border reuses the shape to follow that outline.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(
                            Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFF1A39A5),
                                    Color(0xFF2A56D7),
                                    Color(0xFF2747BB)
                                )
                            )
                        )
                        .border(
                            width = 1.dp,
                            color = Color(0xAA86C0FF),
                            shape = RoundedCornerShape(999.dp)
                        )
                        .padding(horizontal = 14.dp, vertical = 8.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The icon has no description because the handle text next to it already
                        // labels the pill.
                        Icon(
                            imageVector = Icons.Rounded.Send,
                            contentDescription = null,
                            tint = Color(0xFFEAF3FF)
                        )
                        Text(
                            text = "@example_channel",
                            style = MaterialTheme.typography.titleMedium,
                            color = Color(0xFFEAF3FF),
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                // Explicit line breaks set the wrapping instead of leaving it to the available
                // width.
                Text(
                    text = "Присоединяйся к GarreRa\nв Telegram\nУзнавай о новых релизах, обновлениях\nи эксклюзивных подборках первым",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    color = Color(0xFFE2E8FF),
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Center
                )
            }

            // The fixed size keeps the QR area the same on every screen width. Only the text
            // column grows or shrinks.
            Box(
                modifier = Modifier
                    .width(150.dp)
                    .height(160.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(
                        Brush.linearGradient(
                            colors = listOf(
                                Color(0x443FC8FF),
                                Color(0x335B63FF),
                                Color(0x332E1D62)
                            )
                        )
                    )
                    .padding(10.dp)
            ) {
                // Fit scales the square QR to fit inside the bounds without cropping.
                Image(
                    painter = qrPainter,
                    contentDescription = "QR GarreRa Telegram",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .size(132.dp)
                        .clip(RoundedCornerShape(10.dp))
                )
            }
        }
    }
}

/**
 * Draws a section header in one shared colour and style for both grid sections.
 */
@Composable
private fun SectionTitle(title: String) {
    Text(
        text = title,
        color = Color(0xFFF3F5FF),
        style = MaterialTheme.typography.titleLarge
    )
}

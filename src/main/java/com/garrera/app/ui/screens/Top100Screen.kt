/*
 * Shows up to 100 catalog items from CatalogViewModel in a grid, ranked by the weekly view counts
 * that TopContentTracker returns for each item id. When the view model's data changes, an effect
 * reloads those counts into a state map. Each recomposition then sorts the data by the map and
 * cuts it to 100 items. The grid starts with two full-width header rows, followed by one cell per
 * item: a rank badge above a ContentCard whose click passes the item id to onOpenDetails. The
 * loading, error and empty views appear only when there is nothing to rank.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrera.app.data.analytics.TopContentTracker
import com.garrera.app.ui.components.ContentCard
import com.garrera.app.ui.components.EmptyView
import com.garrera.app.ui.components.ErrorView
import com.garrera.app.ui.components.LoadingView
import com.garrera.app.ui.viewmodel.CatalogViewModel

@Composable
fun Top100Screen(
    onOpenDetails: (String) -> Unit,
    viewModel: CatalogViewModel = viewModel()
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    // Maps item id to weekly views. It is remembered across recompositions, and as a snapshot
    // state map, every write recomposes the screen so the ranking follows the counts as they are
    // filled in.
    val localViews = remember { mutableStateMapOf<String, Int>() }

    // Reruns whenever state.data changes. Clearing first drops counts for ids that are no longer
    // in the data.
    LaunchedEffect(state.data) {
        localViews.clear()
        state.data.orEmpty().forEach { item ->
            localViews[item.id] = TopContentTracker.getWeeklyViews(context, item.id)
        }
    }

    // Ranked by this week's locally tracked views
    val source = state.data.orEmpty()
    // Ids not yet in the map count as 0, so the first composition keeps source order until the
    // effect fills the map. The sort is stable, so ties keep source order. Example: views a=3,
    // b=7, c=3 give b, a, c.
    val topItems = source.sortedByDescending { localViews[it.id] ?: 0 }.take(100)

    when {
        // Because topItems is empty only when the data is empty, earlier results stay visible
        // while reloading or after an error.
        state.isLoading && topItems.isEmpty() -> LoadingView()
        state.errorMessage != null && topItems.isEmpty() -> ErrorView(state.errorMessage ?: "Ошибка", viewModel::retry)
        topItems.isEmpty() -> EmptyView("Позиции для топа пока не найдены")
        else -> LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 150.dp),
            contentPadding = PaddingValues(bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Uses maxLineSpan so the header fills a whole row for any column count that the
            // adaptive grid picks.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Column {
                    Text("Топ-100", style = MaterialTheme.typography.headlineSmall)
                    Text("Рейтинг по просмотрам недели", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    "Продолжайте смотреть кино со своей медиатекой",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Keying cells by id lets the grid keep each cell's state when the ranking reorders.
            // Ids must be distinct, since the grid needs unique keys.
            itemsIndexed(
                items = topItems,
                key = { _, item -> item.id }
            ) { index, item ->
                Column(Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.padding(start = 2.dp, bottom = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The index counts only within topItems, not the header rows, so ranks run
                        // from 1 up to at most 100.
                        TopRankBadge(rank = index + 1)
                    }
                    ContentCard(
                        item = item,
                        onClick = { onOpenDetails(item.id) }
                    )
                }
            }
        }
    }
}

/**
 * Draws a 34 dp circle with a three-color gradient fill and a half-transparent white border, with
 * the rank centered inside.
 */
@Composable
private fun TopRankBadge(rank: Int, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(34.dp)
            .clip(CircleShape)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFFF85FA2),
                        Color(0xFF7A78FF),
                        Color(0xFF3BD0FF)
                    )
                ),
                shape = CircleShape
            )
            .border(1.dp, Color(0x99FFFFFF), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The widest value is 100, which is three digits, and it has to fit inside the 34 dp
        // circle.
        Text(rank.toString(), color = Color.White, style = MaterialTheme.typography.labelMedium)
    }
}

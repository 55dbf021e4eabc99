/*
 * Fills a lazy list with a search field followed by one section chosen from the load state. The
 * field is read-only, so its text always mirrors queryState. Its focus changes are copied into
 * showKeyboardState, the same flag SearchScreenHideKeyboard clears.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.garrera.app.data.model.ContentItem
import com.garrera.app.ui.components.ContentCard
import com.garrera.app.ui.components.EmptyView
import com.garrera.app.ui.components.ErrorView
import com.garrera.app.ui.components.LoadingView
import com.garrera.app.ui.viewmodel.LoadState
import com.garrera.app.ui.viewmodel.SearchViewModel

/**
 * The rendered list comes from the results argument, not from uiState, so the two can differ.
 */
internal class SearchScreenLazyContent(
    private val results: List<ContentItem>,
    private val viewModel: SearchViewModel,
    private val queryState: State<String>,
    private val showKeyboardState: MutableState<Boolean>,
    private val uiState: State<LoadState<List<ContentItem>>>,
    private val onOpenDetails: (String) -> Unit
) : (LazyListScope) -> Unit {
    /**
     * Emits the field item first, then either one status item or one item per result.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
                // The focus callback is wrapped in remember so the same instance is kept across
                // recompositions of this item.
                OutlinedTextField(
                    value = queryState.value,
                    onValueChange = viewModel::updateQuery,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(58.dp)
                        .onFocusChanged(remember<(FocusState) -> Unit> {
                            { focusState -> showKeyboardState.value = focusState.isFocused }
                        }),
                    readOnly = true,
                    placeholder = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    shape = RoundedCornerShape(24.dp),
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedContainerColor = Color(0xFF5960AA),
                        unfocusedContainerColor = Color(0xFF5960AA),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
            }

            when {
                // Branch order sets priority: isLoading true with a non-null errorMessage shows
                // only LoadingView, and any error hides the results.
                uiState.value.isLoading -> lazyColumn.item { LoadingView() }
                uiState.value.errorMessage != null -> lazyColumn.item {
                    // The item content reads errorMessage again when it composes, so the ?:
                    // fallback covers it reading as null then; retry becomes ErrorView's action.
                    ErrorView(uiState.value.errorMessage ?: "Ошибка", viewModel::retry)
                }

                // No results count as nothing found only for a non-blank query. A blank query with
                // no results falls to the else branch and emits zero items.
                results.isEmpty() && queryState.value.isNotBlank() -> lazyColumn.item { EmptyView("Ничего не найдено") }
                else -> lazyColumn.items(results.size) { index ->
                    val item = results[index]
                    // A click passes only the item's id to onOpenDetails.
                    ContentCard(item, onClick = { onOpenDetails(item.id) })
                }
            }
    }
}

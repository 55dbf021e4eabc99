/*
 * Shows a filterable grid of catalogue content from CatalogViewModel state and reveals its cards a
 * page at a time. CatalogScreen keeps the filter selections as local state, builds option lists
 * from the loaded items, and filters and sorts the items on every recomposition. FilterBar and its
 * dropdowns send new selections back through callbacks. Only the first visibleCount items reach
 * the LazyVerticalGrid, and CatalogPaginationEffect watches the grid layout to raise that count by
 * PAGE_SIZE as the user nears the end.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.garrera.app.data.model.CatalogCategory
import com.garrera.app.data.model.ContentItem
import com.garrera.app.ui.components.ContentCard
import com.garrera.app.ui.components.ErrorView
import com.garrera.app.ui.components.LoadingView
import com.garrera.app.ui.viewmodel.CatalogViewModel

import java.time.Year

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Number of extra cards revealed per load step, and also the starting count after any filter
 * change.
 */
private const val PAGE_SIZE = 72
/**
 * Counts the full-width title and filter bar placed before the cards; pagination subtracts it from
 * grid indices to get a card index, so it must match the header items emitted in the grid.
 */
private const val HEADER_ITEMS_COUNT = 2

@Composable
fun CatalogScreen(onOpenDetails: (String) -> Unit, category: CatalogCategory, title: String, viewModel: CatalogViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    // Missing data becomes an empty list, so option building and filtering run before the first
    // load finishes.
    val allItems = state.data.orEmpty()
    // Keyed on the category argument, so opening another category replaces the user's pick while
    // genre, year, country and novelty selections persist.
    var selectedCategory by remember(category) { mutableStateOf(category) }
    var selectedGenres by remember { mutableStateOf(setOf<String>()) }
    var selectedYears by remember { mutableStateOf(setOf<Int>()) }
    var selectedCountries by remember { mutableStateOf(setOf<String>()) }
    var noveltyFilter by remember { mutableStateOf(NoveltyFilter.NewFirst) }
    // Options come from all loaded items whatever the selected category, so they may list values
    // with no match in it; distinct here is case-sensitive while the matching below ignores case.
    val genreOptions = remember(allItems) { allItems.flatMap { it.genres }.distinct().sorted() }
    // Years of zero or less are left out of the options, which are ordered newest first.
    val yearOptions = remember(allItems) { allItems.map { it.year }.filter { it > 0 }.distinct().sortedDescending() }
    val countryOptions = remember(allItems) { allItems.flatMap { it.countries }.distinct().sorted() }
    val currentYear = Year.now().value
    // Filters run in order: category, genre, year, country, novelty; an empty selection set means
    // no restriction, and for genres and countries one matching value is enough.
    val items = allItems.asSequence()
        .filter { it.category == selectedCategory }
        .filter { selectedGenres.isEmpty() || it.genres.any { genre -> selectedGenres.any { selectedGenre -> selectedGenre.equals(genre, ignoreCase = true) } } }
        .filter { selectedYears.isEmpty() || selectedYears.contains(it.year) }
        .filter { selectedCountries.isEmpty() || it.countries.any { country -> selectedCountries.any { selectedCountry -> selectedCountry.equals(country, ignoreCase = true) } } }
        .filter {
            when (noveltyFilter) {
                // Keeps the current and previous year: with currentYear Y, items from Y and Y-1
                // pass and Y-2 does not.
                NoveltyFilter.OnlyNew -> it.year >= currentYear - 1
                else -> true
            }
        }
        .let { sequence ->
            when (noveltyFilter) {
                // Sorting is stable, so items of the same year keep their loaded order, and All
                // keeps the loaded order entirely.
                NoveltyFilter.NewFirst, NoveltyFilter.OnlyNew -> sequence.sortedByDescending { it.year }
                NoveltyFilter.OldFirst -> sequence.sortedBy { it.year }
                NoveltyFilter.All -> sequence
            }
        }
        .toList()
    val gridState = rememberLazyGridState()
    // Any change in a filter or in the result size resets the window to PAGE_SIZE, so a data
    // refresh that changes the count also restarts from the first page.
    var visibleCount by remember(selectedCategory, selectedGenres, selectedYears, selectedCountries, noveltyFilter, items.size) { mutableIntStateOf(PAGE_SIZE) }
    val visibleItems = remember(items, visibleCount) { items.take(visibleCount) }
    CatalogPaginationEffect(
        gridState = gridState,
        totalItems = items.size,
        visibleItems = visibleItems.size,
        onLoadMore = { visibleCount = (visibleCount + PAGE_SIZE).coerceAtMost(items.size) }
    )
    // Loading and error views replace the grid only when the filtered list is empty; with cards
    // showing, a reload or error keeps the grid, and filters that exclude everything during
    // loading show the loading view.
    when {
        state.isLoading && items.isEmpty() -> LoadingView()
        state.errorMessage != null && items.isEmpty() -> ErrorView(state.errorMessage ?: "Ошибка", viewModel::retry)
        else -> {
            LazyVerticalGrid(
                columns = GridCells.Adaptive(minSize = 150.dp),
                state = gridState,
                contentPadding = PaddingValues(bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // These two full-span items are the headers counted by HEADER_ITEMS_COUNT; adding
                // or removing one shifts the pagination threshold.
                item(span = { GridItemSpan(maxLineSpan) }) { CatalogScreenTitle(title) }
                item(span = { GridItemSpan(maxLineSpan) }) {
                    FilterBar(
                        selectedCategory = selectedCategory,
                        onCategoryChange = { selectedCategory = it },
                        selectedGenres = selectedGenres,
                        onGenresChange = { selectedGenres = it },
                        selectedYears = selectedYears,
                        onYearsChange = { selectedYears = it },
                        selectedCountries = selectedCountries,
                        onCountriesChange = { selectedCountries = it },
                        noveltyFilter = noveltyFilter,
                        onNoveltyFilterChange = { noveltyFilter = it },
                        genreOptions = genreOptions,
                        yearOptions = yearOptions,
                        countryOptions = countryOptions
                    )
                }
                if (items.isEmpty()) {
                    item(span = { GridItemSpan(maxLineSpan) }) { CatalogEmptyState() }
                } else {
                    // Only visibleItems are passed, so cards past visibleCount stay out of the
                    // grid until onLoadMore raises the count.
                    itemsIndexed(visibleItems, key = { _, item -> catalogItemKey(item) }) { _, content -> ContentCard(content, onClick = { onOpenDetails(content.id) }) }
                }
            }
        }
    }
}

/**
 * Requests the next page when the last visible card comes within 14 of the end of the revealed
 * cards. LaunchedEffect restarts whenever visibleItems or totalItems change, so the flow always
 * compares against current counts. snapshotFlow emits on each layout change, the header offset
 * turns grid indices into card indices, and distinctUntilChanged drops repeats of the same index.
 * With 72 revealed, grid index 60 maps to card 58, which meets 72 - 14, so onLoadMore runs. Once
 * every card is revealed, visibleItems < totalItems is false and nothing fires; an empty grid
 * yields -1 - 2 = -3.
 */
@Composable
private fun CatalogPaginationEffect(gridState: LazyGridState, totalItems: Int, visibleItems: Int, onLoadMore: () -> Unit) {
    LaunchedEffect(gridState, totalItems, visibleItems) {
        snapshotFlow { gridState.layoutInfo }
            .map { layout ->
                val lastVisibleIndex = layout.visibleItemsInfo.lastOrNull()?.index ?: -1
                lastVisibleIndex - HEADER_ITEMS_COUNT
            }
            .distinctUntilChanged()
            .collectLatest { lastContentIndex ->
                if (lastContentIndex >= visibleItems - 14 && visibleItems < totalItems) onLoadMore()
            }
    }
}

/**
 * Lays out five dropdowns in a horizontally scrolling row and adapts each filter to string
 * options; years travel as strings and are parsed back, and an unmatched novelty label falls back
 * to All.
 */
@Composable
private fun FilterBar(
    selectedCategory: CatalogCategory,
    onCategoryChange: (CatalogCategory) -> Unit,
    selectedGenres: Set<String>,
    onGenresChange: (Set<String>) -> Unit,
    selectedYears: Set<Int>,
    onYearsChange: (Set<Int>) -> Unit,
    selectedCountries: Set<String>,
    onCountriesChange: (Set<String>) -> Unit,
    noveltyFilter: NoveltyFilter,
    onNoveltyFilterChange: (NoveltyFilter) -> Unit,
    genreOptions: List<String>,
    yearOptions: List<Int>,
    countryOptions: List<String>
) {
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each category has a distinct label, so mapping the chosen label back with first always
        // finds its category.
        FilterDropdown(
            label = "Категория",
            value = categoryLabel(selectedCategory),
            options = CatalogCategory.entries.map(::categoryLabel),
            onSelect = { selected ->
                onCategoryChange(CatalogCategory.entries.first { categoryLabel(it) == selected })
            }
        )
        MultiSelectFilterDropdown(
            label = "Жанр",
            value = selectionLabel(selectedGenres),
            options = genreOptions,
            selected = selectedGenres,
            onChange = onGenresChange
        )
        // Years are shown as strings; parsing back with toIntOrNull drops any text that is not an
        // int.
        MultiSelectFilterDropdown(
            label = "Год",
            value = selectionLabel(selectedYears.map { it.toString() }.toSet()),
            options = yearOptions.map { it.toString() },
            selected = selectedYears.map { it.toString() }.toSet(),
            onChange = { selected -> onYearsChange(selected.mapNotNull { it.toIntOrNull() }.toSet()) }
        )
        MultiSelectFilterDropdown(
            label = "Страна",
            value = selectionLabel(selectedCountries),
            options = countryOptions,
            selected = selectedCountries,
            onChange = onCountriesChange
        )
        FilterDropdown(
            label = "Новизна",
            value = noveltyFilter.label,
            options = NoveltyFilter.entries.map { it.label },
            onSelect = { selected -> onNoveltyFilterChange(NoveltyFilter.entries.firstOrNull { it.label == selected } ?: NoveltyFilter.All) }
        )
    }
}

/**
 * A single-choice dropdown: the button shows label and current value, and picking an option
 * reports it and closes the menu. The Box anchors the menu to the button, whose width is fixed at
 * 230 dp.
 */
@Composable
private fun FilterDropdown(label: String, value: String, options: List<String>, onSelect: (String) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier.width(230.dp),
        contentAlignment = Alignment.TopStart
    ) {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) { Text("$label: $value", maxLines = 1) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { FilterOptionText(option = option) },
                    onClick = {
                        onSelect(option)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * A multi-select dropdown that stays open between clicks, so several options can be toggled in
 * turn. Each click reports a new set with the option added or removed, and the first entry reports
 * an empty set, which callers treat as no restriction. The checked mark is read from selected on
 * each composition, so it updates only after the caller passes back the new set.
 */
@Composable
private fun MultiSelectFilterDropdown(label: String, value: String, options: List<String>, selected: Set<String>, onChange: (Set<String>) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier.width(230.dp),
        contentAlignment = Alignment.TopStart
    ) {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) { Text("$label: $value", maxLines = 1) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            DropdownMenuItem(
                text = { CatalogAllOptionText() },
                onClick = { onChange(emptySet()) }
            )
            options.forEach { option ->
                val checked = option in selected
                DropdownMenuItem(
                    text = { CatalogOptionText(isChecked = checked, optionLabel = option) },
                    onClick = {
                        onChange(if (checked) selected - option else selected + option)
                    }
                )
            }
        }
    }
}

/**
 * Summary for a filter button: an empty set shows the "all" text, a single value shows itself, and
 * more show a count, so three genres give the count label with 3.
 */
private fun selectionLabel(selected: Set<String>): String = when {
    selected.isEmpty() -> "Все"
    selected.size == 1 -> selected.first()
    else -> "Выбрано: ${selected.size}"
}

/**
 * Exhaustive over CatalogCategory; labels must stay distinct because FilterBar maps a chosen label
 * back to its category.
 */
private fun categoryLabel(category: CatalogCategory) = when (category) {
    CatalogCategory.Movies -> "Фильмы"
    CatalogCategory.Series -> "Сериалы"
    CatalogCategory.Cartoons -> "Мультики"
    CatalogCategory.Anime -> "Аниме"
}

/**
 * Shown as the only content row when the filters leave no items.
 */
@Composable
private fun CatalogEmptyState() {
    Text("Ничего не найдено по выбранным фильтрам", color = Color(0xFFB9C4E3))
}

// Ids are unique within a catalogue, which makes them safe lazy keys.
private fun catalogItemKey(item: ContentItem): String = item.id

@Composable
private fun FilterOptionText(option: String) {
    Text(option)
}

@Composable
private fun CatalogAllOptionText() {
    Text("Все")
}

/**
 * Checked options get a check mark prefix so selections are visible while the menu stays open.
 */
@Composable
private fun CatalogOptionText(isChecked: Boolean, optionLabel: String) {
    Text(if (isChecked) "✓ $optionLabel" else optionLabel)
}

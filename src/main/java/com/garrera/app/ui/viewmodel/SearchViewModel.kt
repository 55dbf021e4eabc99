/*
 * Holds the search text and the result state for a search screen. Each text change cancels the
 * running search, then either clears results for blank text or starts a coroutine that waits, asks
 * the repository and publishes the results or an error message. A newer keystroke therefore stops
 * an older search.
 */
package com.garrera.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrera.app.AppModule
import com.garrera.app.data.model.ContentItem
import com.garrera.app.data.repository.ContentRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class SearchViewModel : ViewModel() {
    private val repository: ContentRepository = AppModule.contentRepository()
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query
    private val _state = MutableStateFlow(LoadState<List<ContentItem>>(data = emptyList()))
    val state: StateFlow<LoadState<List<ContentItem>>> = _state

    /**
     * Holds the in-flight search so the next updateQuery can cancel it; stays null until the first
     * non-blank query.
     */
    private var searchJob: Job? = null

    fun updateQuery(value: String) {
        _query.value = value
        searchJob?.cancel()
        if (value.isBlank()) {
            _state.value = LoadState(isLoading = false, data = emptyList(), errorMessage = null)
            return
        }
        searchJob = viewModelScope.launch {
            // copy keeps the previous results visible while the new search is loading.
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            try {
                // Debounce typing before hitting the repository
                delay(250)
                _state.value = LoadState(isLoading = false, data = repository.search(value))
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                _state.value = LoadState(
                    isLoading = false,
                    data = emptyList(),
                    errorMessage = error.message ?: "Не удалось выполнить поиск"
                )
            }
        }
    }

    /**
     * Re-runs the current text; a blank query only resets the state.
     */
    fun retry() {
        updateQuery(_query.value)
    }
}

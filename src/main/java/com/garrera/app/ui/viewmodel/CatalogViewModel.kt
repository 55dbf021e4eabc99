/*
 * Loads the catalog from the shared repository when the view model is created and on each retry,
 * exposing progress, items and errors as one state flow.
 */
package com.garrera.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrera.app.AppModule
import com.garrera.app.data.model.ContentItem
import com.garrera.app.data.repository.ContentRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CatalogViewModel : ViewModel() {
    private val repository: ContentRepository = AppModule.contentRepository()
    private val _state = MutableStateFlow(LoadState<List<ContentItem>>(isLoading = true))
    val state: StateFlow<LoadState<List<ContentItem>>> = _state

    init { load() }

    fun retry() = load()

    private fun load() {
        viewModelScope.launch {
            // The copy keeps any items already shown while reloading and clears the previous
            // error.
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            try {
                val items = repository.getCatalog()
                // A fresh LoadState resets isLoading to false and errorMessage to null.
                _state.value = LoadState(data = items)
            } catch (e: Throwable) {
                // Cancellation must propagate so the coroutine stops properly
                if (e is CancellationException) throw e
                // On failure the items become an empty list, and the exception message, or a
                // fallback text, is shown.
                _state.value = LoadState(data = emptyList(), errorMessage = e.message ?: "Не удалось загрузить каталог")
            }
        }
    }
}

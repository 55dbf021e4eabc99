/*
 * Fetches the home screen sections from the shared repository on creation and on each retry,
 * exposing them through a single state flow. Each attempt runs in the view model scope, so it ends
 * when the view model is cleared.
 */
package com.garrera.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrera.app.AppModule
import com.garrera.app.data.model.ContentSection
import com.garrera.app.data.repository.ContentRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    private val repository: ContentRepository = AppModule.contentRepository()
    private val _state = MutableStateFlow(LoadState<List<ContentSection>>(isLoading = true))
    val state: StateFlow<LoadState<List<ContentSection>>> = _state

    init { load() }

    fun retry() = load()

    private fun load() {
        viewModelScope.launch {
            // The copy keeps sections from an earlier success on screen while reloading, but drops
            // any previous error.
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            try {
                val sections = repository.getHomeSections()
                _state.value = LoadState(data = sections)
            } catch (e: Throwable) {
                // Cancellation must propagate so the coroutine stops properly
                if (e is CancellationException) throw e
                // A failure replaces the state with an empty list, so earlier sections are not
                // kept.
                _state.value = LoadState(data = emptyList(), errorMessage = e.message ?: "Не удалось загрузить главную страницу")
            }
        }
    }
}

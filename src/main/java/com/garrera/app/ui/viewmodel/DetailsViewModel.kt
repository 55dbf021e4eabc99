/*
 * Loads one content item by id on demand and publishes loading, item or error through one state
 * flow. Nothing loads at construction, so the state stays loading until load is called. The last
 * requested id is kept so that retry can repeat it.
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

class DetailsViewModel : ViewModel() {
    private val repository: ContentRepository = AppModule.contentRepository()
    private val _state = MutableStateFlow(LoadState<ContentItem>(isLoading = true))
    val state: StateFlow<LoadState<ContentItem>> = _state
    /**
     * Empty until the first load; retry ignores blank ids.
     */
    private var currentId: String = ""

    fun load(id: String) {
        currentId = id
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            try {
                val item = repository.getItem(id)
                // A null result is reported as not found, and data is left null.
                _state.value = if (item == null) LoadState(errorMessage = "Контент не найден") else LoadState(data = item)
            } catch (e: Throwable) {
                // Cancellation must propagate so the coroutine stops properly
                if (e is CancellationException) throw e
                _state.value = LoadState(errorMessage = e.message ?: "Не удалось загрузить карточку")
            }
        }
    }

    fun retry() {
        if (currentId.isNotBlank()) load(currentId)
    }
}

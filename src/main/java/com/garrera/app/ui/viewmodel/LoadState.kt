/*
 * Immutable snapshot used by the view models, holding a loading flag, the data and an error text.
 */
package com.garrera.app.ui.viewmodel

data class LoadState<T>(
    val isLoading: Boolean = false,
    val data: T? = null,
    val errorMessage: String? = null
)

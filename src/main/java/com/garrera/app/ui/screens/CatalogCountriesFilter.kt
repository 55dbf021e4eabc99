/*
 * Country-set callback that replaces the whole stored set on each call instead of merging.
 */
package com.garrera.app.ui.screens

import androidx.compose.runtime.MutableState

private class CatalogCountriesFilter(
    private val selectedCountries: MutableState<Set<String>>,
) : (Set<String>) -> Unit {
    override fun invoke(it: Set<String>) {
        selectedCountries.value = it
    }
}

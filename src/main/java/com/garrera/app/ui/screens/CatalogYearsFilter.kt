/*
 * Each call replaces the stored set of selected years with the set passed in.
 */
package com.garrera.app.ui.screens

import androidx.compose.runtime.MutableState

private class CatalogYearsFilter(
    private val selectedYears: MutableState<Set<Int>>,
) : (Set<Int>) -> Unit {
    override fun invoke(it: Set<Int>) {
        selectedYears.value = it
    }
}

/*
 * Forwards every emitted index shifted down by two, so an emitted 10 reaches the downstream
 * collector as 8.
 */
package com.garrera.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector

internal class CatalogPaginationMapCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        collector.emit(value - 2)
    }
}

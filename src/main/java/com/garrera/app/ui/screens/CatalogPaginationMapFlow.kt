/*
 * Collecting this flow collects the source through CatalogPaginationMapCollector, so every value
 * arrives 2 lower; each collect call collects the source again.
 */
package com.garrera.app.ui.screens

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class CatalogPaginationMapFlow(
    private val source: Flow<Int>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(CatalogPaginationMapCollector(collector))
    }
}

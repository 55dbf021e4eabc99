package com.garrera.app.ui.screens

/**
 * Calls onLoadMore once per check. Any repeat-call guard has to be in the caller.
 */
private suspend fun catalogPreloadCheck(
    contentLastVisibleIndex: Int,
    visibleItems: Int,
    totalItems: Int,
    onLoadMore: () -> Unit,
) {
    // Start loading the next page when the last visible item is within 12 of the end
    val preloadThreshold = (visibleItems - 12).coerceAtLeast(0)
    // Example: visibleItems 30 gives threshold 18, so index 18 or later triggers. With
    // visibleItems at most 12, the threshold is 0 and any index triggers.
    if (totalItems > visibleItems && contentLastVisibleIndex >= preloadThreshold) {
        onLoadMore()
    }
}

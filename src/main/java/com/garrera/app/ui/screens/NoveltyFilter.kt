/*
 * Four ordering and filtering choices, each carrying its own Russian label.
 */
package com.garrera.app.ui.screens

internal enum class NoveltyFilter(val label: String) {
    All("Все"),
    NewFirst("Новые сначала"),
    OldFirst("Старые сначала"),
    OnlyNew("Только новинки"),
}

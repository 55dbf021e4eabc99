/*
 * Hosts FavoritesScreen as a navigation destination. Opening an item goes through
 * FavoritesComposableOnSelect, so a chosen id leads to the details route on the same controller
 * that owns this destination.
 */
package com.garrera.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrera.app.ui.screens.FavoritesScreen

internal class FavoritesComposable(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        FavoritesScreen(
            onOpenDetails = FavoritesComposableOnSelect(navController)
        )
    }
}

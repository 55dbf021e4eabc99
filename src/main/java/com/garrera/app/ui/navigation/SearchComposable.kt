/*
 * Hosts SearchScreen as a navigation destination. Picking a result goes through
 * SearchComposableOnSelect, so the result's id leads to the details route on the controller that
 * owns this destination.
 */
package com.garrera.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrera.app.ui.screens.SearchScreen

internal class SearchComposable(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        SearchScreen(
            onOpenDetails = SearchComposableOnSelect(navController)
        )
    }
}

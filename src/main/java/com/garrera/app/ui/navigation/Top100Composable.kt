/*
 * Hosts Top100Screen as a navigation destination. Selecting an entry goes through
 * Top100ComposableOnSelect, so the entry's id leads to the details route on the controller that
 * owns this destination.
 */
package com.garrera.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrera.app.ui.screens.Top100Screen

internal class Top100Composable(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        Top100Screen(
            onOpenDetails = Top100ComposableOnSelect(navController)
        )
    }
}

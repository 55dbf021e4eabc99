/*
 * Hosts PremiumScreen as a navigation destination. Its one outgoing action is a request to open
 * authentication, which goes through PremiumComposableToAuth to the Screen.Auth route on the
 * shared controller.
 */
package com.garrera.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrera.app.ui.screens.PremiumScreen

internal class PremiumComposable(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        PremiumScreen(
            onOpenAuth = PremiumComposableToAuth(navController)
        )
    }
}

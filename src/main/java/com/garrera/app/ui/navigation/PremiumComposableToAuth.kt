/*
 * Takes no arguments and navigates the controller to the fixed Screen.Auth route, which adds that
 * destination on top of the current back stack.
 */
package com.garrera.app.ui.navigation

import androidx.navigation.NavHostController

internal class PremiumComposableToAuth(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Auth.route)
    }
}

/*
 * Serves as the series catalog's item-selection callback: it pushes the details destination built
 * by Screen.Details.createRoute from the given id onto the controller's back stack.
 */
package com.garrera.app.ui.navigation

import androidx.navigation.NavHostController

internal class SeriesCatalogComposableOnSelect(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(id: String) {
        navController.navigate(Screen.Details.createRoute(id))
    }
}

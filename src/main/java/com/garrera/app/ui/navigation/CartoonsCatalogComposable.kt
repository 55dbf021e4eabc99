/*
 * Shows the cartoons catalog inside a navigation destination by passing CatalogCategory.Cartoons
 * and a fixed title to CatalogScreen. Choosing an item goes through
 * CartoonsCatalogComposableOnSelect, which sends the chosen id to the details route.
 */
package com.garrera.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrera.app.data.model.CatalogCategory
import com.garrera.app.ui.screens.CatalogScreen

internal class CartoonsCatalogComposable(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        // Each recomposition builds a new callback object, and that object holds only the
        // navigation controller.
        CatalogScreen(
            onOpenDetails = CartoonsCatalogComposableOnSelect(navController),
            category = CatalogCategory.Cartoons,
            title = "Каталог мультиков"
        )
    }
}

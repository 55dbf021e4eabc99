/*
 * Declares the navigation graph, starting at Home, with one destination per Screen route. Screens
 * get callbacks that navigate: a list or Home opens Details by item id, and Details opens Player
 * by url. Back on Details or Player pops only that entry, returning to whatever opened it.
 */
package com.garrera.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.garrera.app.data.model.CatalogCategory
import com.garrera.app.ui.screens.CatalogScreen
import com.garrera.app.ui.screens.DetailsScreen
import com.garrera.app.ui.screens.HomeScreen
import com.garrera.app.ui.screens.PlayerScreen

/**
 * One destination per Screen route. Path arguments arrive already decoded, so the player gets the
 * url that Screen.Player.createRoute encoded.
 */
@Composable
fun AppNavHost(navController: NavHostController, modifier: Modifier = Modifier) {
    NavHost(navController = navController, startDestination = Screen.Home.route, modifier = modifier) {
        composable(Screen.Home.route) {
            // The item id chosen on home goes through Screen.Details.createRoute to build the
            // details path.
            HomeScreen(onOpenDetails = { navController.navigate(Screen.Details.createRoute(it)) })
        }
        // The content comes from SearchComposable, built with the navController and invoked on the
        // back stack entry; the series, anime, cartoons, top, favorites and premium routes follow
        // the same pattern.
        composable(Screen.Search.route) { entry -> with(SearchComposable(navController)) { invoke(entry) } }
        // Catalog is wired inline, with the movies category and its title fixed here.
        composable(Screen.Catalog.route) {
            CatalogScreen(
                onOpenDetails = { navController.navigate(Screen.Details.createRoute(it)) },
                category = CatalogCategory.Movies,
                title = "Каталог фильмов"
            )
        }
        composable(Screen.Series.route) { entry -> with(SeriesCatalogComposable(navController)) { invoke(entry) } }
        composable(Screen.Anime.route) { entry -> with(AnimeCatalogComposable(navController)) { invoke(entry) } }
        composable(Screen.Cartoons.route) { entry -> with(CartoonsCatalogComposable(navController)) { invoke(entry) } }
        composable(Screen.Top100.route) { entry -> with(Top100Composable(navController)) { invoke(entry) } }
        composable(Screen.Favorites.route) { entry -> with(FavoritesComposable(navController)) { invoke(entry) } }
        composable(Screen.Premium.route) { entry -> with(PremiumComposable(navController)) { invoke(entry) } }
        // Auth and Settings take prebuilt content lambdas instead of inline ones.
        composable(Screen.Auth.route, content = ComposableSingletonsAppNavHost.authDestination)
        composable(Screen.Settings.route, content = ComposableSingletonsAppNavHost.settingsDestination)
        // Both path arguments go through orEmpty, so a missing one reaches the screen as an empty
        // string rather than null.
        composable(Screen.Details.route) { entry ->
            DetailsScreen(
                id = entry.arguments?.getString("id").orEmpty(),
                onBack = { navController.popBackStack() },
                onOpenPlayer = { url -> navController.navigate(Screen.Player.createRoute(url)) }
            )
        }
        composable(Screen.Player.route) { entry ->
            PlayerScreen(
                url = entry.arguments?.getString("url").orEmpty(),
                onBack = { navController.popBackStack() }
            )
        }
    }
}

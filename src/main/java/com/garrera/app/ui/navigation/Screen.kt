/*
 * Defines the app's fixed set of screens, each pairing a route pattern with a display label.
 * Player and Details have a placeholder in the route and a createRoute helper that fills it in.
 */
package com.garrera.app.ui.navigation

import android.net.Uri

sealed class Screen(val route: String, val label: String) {
    object Home : Screen("home", "Главная")
    object Search : Screen("search", "Поиск")
    object Catalog : Screen("catalog", "Фильмы")
    object Series : Screen("series", "Сериалы")
    object Anime : Screen("anime", "Аниме")
    object Cartoons : Screen("cartoons", "Мультики")
    object Top100 : Screen("top100", "Топ 100")
    object Favorites : Screen("favorites", "Избранное")
    object Premium : Screen("premium", "Премиум")
    object Auth : Screen("auth", "Профиль")
    object Settings : Screen("settings", "Настройки")
    object Player : Screen("player/{url}", "Плеер") {
        fun createRoute(url: String) = "player/${Uri.encode(url)}"
    }
    object Details : Screen("details/{id}", "Подробнее") {
        /**
         * The id is inserted as is, so createRoute("42") gives "details/42" to match {id}.
         */
        fun createRoute(id: String) = "details/$id"
    }
}

/*
 * Holds two composable lambdas that fit a navigation destination's content slot
 * (AnimatedContentScope receiver, NavBackStackEntry argument); each ignores the entry and draws
 * its screen.
 */
package com.garrera.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.garrera.app.ui.screens.AuthScreen
import com.garrera.app.ui.screens.SettingsScreen

object ComposableSingletonsAppNavHost {
    internal val settingsDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SettingsScreen()
    }

    internal val authDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AuthScreen()
    }
}

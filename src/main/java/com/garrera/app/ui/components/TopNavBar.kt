/*
 * Draws the scrollable row of top-level destination buttons and navigates among them. The current
 * back stack entry is observed as state, so the highlight follows every navigation, back presses
 * included. A button is filled and marked selected only when its route equals the current route,
 * so on details or player none is highlighted.
 */
package com.garrera.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.garrera.app.ui.navigation.Screen

/**
 * Top-level destinations in bar order; details and player are reached from the screens instead.
 */
private val topLevelScreens = listOf(
    Screen.Home,
    Screen.Search,
    Screen.Catalog,
    Screen.Series,
    Screen.Anime,
    Screen.Cartoons,
    Screen.Top100,
    Screen.Favorites,
    Screen.Premium,
    Screen.Auth,
    Screen.Settings,
)

@Composable
fun TopNavBar(navController: NavHostController) {
    // The current entry is collected as state, so the row recomposes after each navigation.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // This is null before the graph has an entry, and then no button is selected.
    val currentRoute = backStackEntry?.destination?.route

    // horizontalScroll lets the eleven buttons overflow a narrow screen and be scrolled into view.
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        topLevelScreens.forEach { screen ->
            val isSelected = currentRoute == screen.route
            Button(
                onClick = {
                    // Everything above home is popped and launchSingleTop reuses a top copy, so
                    // the stack holds at most home plus the chosen screen. Home itself is made
                    // anew, so it loads through the server settings saved meanwhile.
                    navController.navigate(screen.route) {
                        // Home pops itself too and pushes a fresh copy, e.g. stack [Home, Search]
                        // becomes [Home]; pressing Catalog then gives [Home, Catalog], and Search
                        // after that gives [Home, Search].
                        popUpTo(Screen.Home.route) { inclusive = screen == Screen.Home }
                        // This keeps a second press on the current button from pushing a
                        // duplicate.
                        launchSingleTop = true
                    }
                },
                modifier = Modifier.semantics { selected = isSelected },
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isSelected) Color(0xFF6E66FF) else Color.Transparent,
                    contentColor = Color.White,
                ),
                border = if (isSelected) null else BorderStroke(1.dp, Color(0x66B9C4E3)),
            ) {
                // The label is the button's only content, so tests find buttons by this text.
                Text(text = screen.label)
            }
        }
    }
}

/*
 * Builds the app's root screen, where one nav controller drives both the top bar and the nav host,
 * and the current route picks the layout. Routes starting with "player/" get a full-screen black
 * box that holds only the nav host. Every other route gets a slowly moving gradient background
 * with a rounded, width-capped panel that holds the top bar above the nav host. On first
 * composition, a launched effect sets the user session from any saved login and then records the
 * daily visit.
 */
package com.garrera.app.ui

import android.content.Context
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.garrera.app.data.analytics.VisitTracker
import com.garrera.app.data.local.LocalAuthRepository
import com.garrera.app.data.local.UserSession
import com.garrera.app.ui.components.TopNavBar
import com.garrera.app.ui.navigation.AppNavHost

@Composable
fun AppRoot() {
    val context = LocalContext.current
    val nav = rememberNavController()
    val backStackEntry by nav.currentBackStackEntryAsState()
    // Before the back stack has an entry the route is null and becomes an empty string, so the
    // non-player layout shows.
    val currentRoute = backStackEntry?.destination?.route.orEmpty()
    val isPlayerScreen = currentRoute.startsWith("player/")
    val gradientShift = rememberInfiniteTransition(label = "bg")
    // The shift value moves from 0 to 1 over 14 seconds, then back, linearly and without end.
    val shift by gradientShift.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(14000, easing = LinearEasing), repeatMode = RepeatMode.Reverse),
        label = "bgShift",
    )

    // The gradient is rebuilt whenever shift changes. At shift 0 it runs from (0,0) to
    // (1500,1200), and at shift 1 from (1200,0) to (1500,2100).
    val animatedBrush = Brush.linearGradient(
        colors = listOf(
            Color(0xFF2A1360),
            Color(0xFF332981),
            Color(0xFF2A4D9A),
            Color(0xFF4A1F78),
            Color(0xFF25153F),
        ),
        start = Offset(shift * 1200f, 0f),
        end = Offset(1500f, shift * 900f + 1200f),
    )

    // Restore the saved session once and record the daily visit.
    LaunchedEffect(Unit) {
        val savedLogin = LocalAuthRepository.restoreCurrentLogin(context)
        // Both branches set the session, so it matches the stored state whether or not a login is
        // found. The visit is recorded only after that.
        if (savedLogin != null) {
            UserSession.login(savedLogin)
        } else {
            UserSession.logout()
        }
        VisitTracker.trackDailyVisit(context)
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
    ) {
        if (isPlayerScreen) {
            // The player layout has no top bar, panel or padding, so the nav host fills the whole
            // screen.
            Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
                AppNavHost(navController = nav, modifier = Modifier.fillMaxSize())
            }
        } else {
            Box(modifier = Modifier.fillMaxSize().background(animatedBrush), contentAlignment = Alignment.TopCenter) {
                // The panel fills the width up to 1320dp, and the TopCenter box centers it on
                // wider screens. The outer padding spaces it from the edges, clip rounds the
                // tinted background, and the inner padding insets the content.
                Column(
                    modifier = Modifier.fillMaxHeight(1f)
                        .fillMaxWidth(1f)
                        .widthIn(max = 1320.dp)
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color(0x2A0E1F4C))
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    TopNavBar(navController = nav)
                    Spacer(modifier = Modifier.height(8.dp))
                    // weight(1f) gives the nav host the height left after the top bar and spacer.
                    AppNavHost(navController = nav, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

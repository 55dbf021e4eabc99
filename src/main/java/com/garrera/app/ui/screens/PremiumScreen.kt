/*
 * Shows a premium subscription card with an animated gradient background, a list of benefits, a
 * monthly price and a pay button. The pay button reads UserSession.isAuthorized. When it is true,
 * the button opens an external payment page through the platform URI handler. Otherwise it sets a
 * local flag that shows an authorization dialog, whose confirm button hands navigation to the
 * caller through onOpenAuth. Apart from that session flag, all state lives inside this composable.
 */
package com.garrera.app.ui.screens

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garrera.app.data.local.UserSession

@Composable
fun PremiumScreen(onOpenAuth: () -> Unit) {
    val transition = rememberInfiniteTransition(label = "premiumScreen")
    // shift runs linearly from 0 to 1 over 9000 ms and then back (RepeatMode.Reverse), so the
    // gradient sweeps back and forth without jumping. Every new value recomposes this function and
    // rebuilds bgBrush.
    val shift by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(9000, easing = LinearEasing), repeatMode = RepeatMode.Reverse),
        label = "screenShift",
    )
    // The gradient line moves with shift. At 0 it runs from (0,0) to (1200,1100), and at 1 from
    // (1200,0) to (2100,1100), so the colour bands slide sideways across the card.
    val bgBrush = Brush.linearGradient(
        colors = listOf(
            Color(0xFF27134A), Color(0xFF3B1E73), Color(0xFF203E87), Color(0xFF5A247B), Color(0xFF181A38),
        ),
        start = Offset(shift * 1200f, 0f),
        end = Offset(shift * 900f + 1200f, 1100f),
    )
    val ctaBrush = Brush.linearGradient(colors = listOf(Color(0xFFF0288D), Color(0xFF805BFF), Color(0xFF1FC7FF)))
    // remember keeps the flag across recompositions, but not across configuration changes, so a
    // rotation closes an open dialog.
    var showAuthDialog by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(bgBrush, shape = RoundedCornerShape(18.dp))
            .padding(18.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("GarreRa Premium", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
            Text("Смотрите контент без рекламы и без пауз на переключение плееров.", color = Color(0xFFE2E8FF), style = MaterialTheme.typography.bodyLarge)
            Text("Преимущества:", color = Color.White, fontWeight = FontWeight.SemiBold)
            Text("• Просмотр без рекламы", color = Color(0xFFE2E8FF))
            Text("• Приоритетная загрузка контента", color = Color(0xFFE2E8FF))
            Text("• Ранний доступ к новым функциям", color = Color(0xFFE2E8FF))
            Text("Стоимость: 299 ₽/месяц", color = Color.White, fontWeight = FontWeight.Bold)

            Button(
                onClick = {
                    if (UserSession.isAuthorized) {
                        // The session flag is read when the button is tapped, not during
                        // composition. A sign-in that finishes while this screen is open therefore
                        // counts on the next tap.
                        uriHandler.openUri("https://example.com/payment")
                    } else {
                        showAuthDialog = true
                    }
                },
                modifier = Modifier.align(Alignment.Start).background(ctaBrush, shape = RoundedCornerShape(12.dp)),
            ) { Text("Оплатить Premium") }
        }
    }

    // The dialog is emitted outside the Box, so the card's padding and shape do not affect it.
    if (showAuthDialog) {
        // Outside taps, Cancel and confirm all clear the flag. Confirm clears it before calling
        // onOpenAuth, so the dialog is not shown again when the user returns.
        AlertDialog(
            onDismissRequest = { showAuthDialog = false },
            title = { Text("Требуется авторизация") },
            text = { Text("Войдите в аккаунт, чтобы перейти к оплате Premium.") },
            confirmButton = {
                Button(onClick = { showAuthDialog = false; onOpenAuth() }) { Text("Перейти к авторизации") }
            },
            dismissButton = {
                OutlinedButton(onClick = { showAuthDialog = false }) { Text("Отмена") }
            },
        )
    }
}

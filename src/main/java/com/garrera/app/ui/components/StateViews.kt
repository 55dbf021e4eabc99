/*
 * Three placeholder composables for screen states: a spinner while loading, a message with a retry
 * button on failure, and centred text when there is nothing to show. Each fills the space it is
 * given, pads 24 dp and centres its content, so one can stand in for a whole screen body.
 */
package com.garrera.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Fills the space it is given; inside a lazy list item the unbounded height leaves it at its own
 * size.
 */
@Composable
fun LoadingView() {
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Color(0xFF6E66FF))
    }
}

@Composable
fun ErrorView(message: String, onRetry: () -> Unit) {
    // spacedBy with CenterVertically puts a 12 dp gap between message and button and centres the
    // pair as one group.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = message,
            color = Color(0xFFFFB4AB),
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
        // onRetry goes straight to the button and the view keeps no state, so the caller decides
        // what a retry reloads.
        Button(onClick = onRetry, shape = RoundedCornerShape(12.dp)) { Text("Повторить") }
    }
}

@Composable
fun EmptyView(text: String) {
    // Uses the same layout as LoadingView, with a text in place of the spinner.
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(
            text = text,
            color = Color(0xFFB9C4E3),
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
    }
}

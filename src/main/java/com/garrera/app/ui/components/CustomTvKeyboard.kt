/*
 * Draws an on-screen keyboard in Compose that reports key presses through callbacks and never
 * holds the typed text itself. CustomTvKeyboard picks one of three character layouts from two
 * saved state flags and renders each layout string as a row of KeyButton keys. It then adds a
 * fixed control row. Letter, symbol and space keys send strings to onInput, while backspace, OK
 * and hide call their own callbacks. The language and symbol toggles only change local state.
 */
package com.garrera.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CustomTvKeyboard(
    visible: Boolean,
    onInput: (String) -> Unit,
    onBackspace: () -> Unit,
    onConfirm: () -> Unit,
    onHide: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The early return comes before the state calls below, so while hidden nothing is drawn and
    // those calls are skipped.
    if (!visible) return

    // Both flags survive recreation through rememberSaveable; the keyboard starts with Russian
    // letters.
    var lang by rememberSaveable { mutableStateOf(KeyboardLang.RU) }
    var symbolsMode by rememberSaveable { mutableStateOf(false) }

    val ruRows = listOf("йцукенгшщзхъ", "фывапролджэ", "ячсмитьбю")
    val enRows = listOf("qwertyuiop", "asdfghjkl", "zxcvbnm")
    val symbolRows = listOf("1234567890", "@#$%&*()-+", "!?.,:;'/\\\"")
    // Symbols mode wins over language: with lang EN and symbolsMode true, symbolRows is shown, and
    // turning symbols off returns to enRows.
    val rows = if (symbolsMode) symbolRows else if (lang == KeyboardLang.RU) ruRows else enRows

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xAA141D30), RoundedCornerShape(18.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Each character of a row string becomes one key of weight 1, so keys split the row width
        // equally; the 12-letter Russian top row gets narrower keys than the 10-letter English
        // one.
        rows.forEach { rowChars ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                rowChars.forEach { ch ->
                    KeyButton(
                        label = ch.toString(),
                        onClick = { onInput(ch.toString()) },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }

        // Control row weights sum to 7.5, so space at 2f takes about 27% of the width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The label names the language the key switches to, not the current one.
            KeyButton(
                label = if (lang == KeyboardLang.RU) "EN" else "RU",
                onClick = { lang = if (lang == KeyboardLang.RU) KeyboardLang.EN else KeyboardLang.RU },
                modifier = Modifier.weight(1.1f),
            )
            // Like the language key, the label names the mode a press will switch to.
            KeyButton(
                label = if (symbolsMode) "ABC" else "?123",
                onClick = { symbolsMode = !symbolsMode },
                modifier = Modifier.weight(1.1f),
            )
            // Backspace is forwarded as is, since deleting text is left to the caller.
            KeyButton(
                label = "⌫",
                onClick = onBackspace,
                modifier = Modifier.weight(1f),
            )
            KeyButton(
                label = "Пробел",
                onClick = { onInput(" ") },
                modifier = Modifier.weight(2f),
            )
            KeyButton(
                label = "OK",
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
            )
            KeyButton(
                label = "Скрыть",
                onClick = onHide,
                modifier = Modifier.weight(1.3f),
            )
        }
    }
}

@Composable
private fun KeyButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // All keys share one shape and colour pair.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF243143),
            contentColor = Color(0xFFF3F7FF),
        ),
    ) {
        Text(text = label, style = MaterialTheme.typography.bodyMedium)
    }
}

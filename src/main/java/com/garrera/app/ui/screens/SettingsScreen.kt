/*
 * Lets the user edit the content API address and videoSeedUrl with the on-screen keyboard and save
 * them. Both values start from ServerSettingsStore and live only in this composition until Save
 * writes them. activeField decides which field the keyboard edits, and focusing a field sets it
 * and opens the keyboard. AppModule compares the stored pair on its next call, so screens created
 * after a save load through the new addresses.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.garrera.app.data.local.ServerSettingsStore
import com.garrera.app.ui.components.CustomTvKeyboard

/**
 * The two server address fields this screen edits.
 */
private enum class SettingsField { ApiBaseUrl, VideoSeedUrl }

@Composable
fun SettingsScreen() {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Filled once from the stored values; edits stay local until saved.
    var apiBaseUrl by remember { mutableStateOf(ServerSettingsStore.apiBaseUrl(context)) }
    var videoSeedUrl by remember { mutableStateOf(ServerSettingsStore.videoSeedUrl(context)) }
    // This is empty until the first save, so the status line stays hidden; nothing here clears it
    // afterwards.
    var statusMessage by remember { mutableStateOf("") }
    var showKeyboard by remember { mutableStateOf(false) }
    // This names the field the keyboard writes to; only the focus callbacks change it.
    var activeField by remember { mutableStateOf(SettingsField.ApiBaseUrl) }
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = if (showKeyboard) 300.dp else 0.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(text = "Настройки", color = Color.White, style = MaterialTheme.typography.headlineSmall)

            // The lambda runs on each focus gain, so moving focus between fields switches the
            // target without closing the keyboard.
            AddressField(apiBaseUrl, "Адрес API контента") {
                activeField = SettingsField.ApiBaseUrl
                showKeyboard = true
            }
            AddressField(videoSeedUrl, "Адрес VideoSeed API") {
                activeField = SettingsField.VideoSeedUrl
                showKeyboard = true
            }
            // Screens opened after saving load through the new addresses.
            Button(onClick = {
                ServerSettingsStore.save(context, apiBaseUrl, videoSeedUrl)
                statusMessage = "Настройки сохранены"
            }, modifier = Modifier.fillMaxWidth()) { Text("Сохранить") }

            // The store trims on save, but the fields keep whatever was typed, spaces included.
            if (statusMessage.isNotBlank()) {
                Text(
                    text = statusMessage,
                    color = Color(0xFFABF5C8),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        // OK and Hide both close the keyboard.
        val hideKeyboard = {
            showKeyboard = false
            focusManager.clearFocus()
        }
        // Text fields are read-only; input comes from the on-screen TV keyboard
        CustomTvKeyboard(
            visible = showKeyboard,
            onInput = { value ->
                when (activeField) {
                    // The key's value is appended to the active field, e.g. "/" after "api" gives
                    // "api/".
                    SettingsField.ApiBaseUrl -> apiBaseUrl += value
                    SettingsField.VideoSeedUrl -> videoSeedUrl += value
                }
            },
            onBackspace = {
                when (activeField) {
                    // The guard skips the state write on an empty field; dropLast(1) would return
                    // empty anyway.
                    SettingsField.ApiBaseUrl -> if (apiBaseUrl.isNotEmpty()) apiBaseUrl = apiBaseUrl.dropLast(1)
                    SettingsField.VideoSeedUrl -> if (videoSeedUrl.isNotEmpty()) videoSeedUrl = videoSeedUrl.dropLast(1)
                }
            },
            onConfirm = hideKeyboard,
            onHide = hideKeyboard,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        )
    }
}

/**
 * Read-only, like the profile fields: gaining focus calls onFocused, which opens the keyboard.
 */
@Composable
private fun AddressField(value: String, label: String, onFocused: () -> Unit) {
    // onValueChange does nothing, so the text changes only through the keyboard callbacks updating
    // the caller's state.
    OutlinedTextField(
        value = value,
        onValueChange = {},
        label = { Text(label) },
        singleLine = true,
        readOnly = true,
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { if (it.isFocused) onFocused() },
        shape = RoundedCornerShape(12.dp)
    )
}

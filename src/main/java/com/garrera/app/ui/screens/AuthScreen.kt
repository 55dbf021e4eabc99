/*
 * Shows either a sign-in flow or, once a user is signed in, their profile card, both on top of the
 * local auth repository. AuthScreen decides which one to show from UserSession and a locally
 * loaded profile. Each repository call is made directly from a button handler. Its result message
 * and success flag are copied into a shared status line. The sign-in form uses read-only text
 * fields fed by an on-screen TV keyboard; a focused field becomes the keyboard's target.
 * ProfileScreenContent receives the profile and status values and reports avatar changes and
 * logout back through callbacks.
 */
package com.garrera.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.garrera.app.data.local.LocalAuthRepository
import com.garrera.app.data.local.UserProfile
import com.garrera.app.data.local.UserSession
import com.garrera.app.ui.components.CustomTvKeyboard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The status state is declared before the profile branch, so it is kept across the switch between
 * the two views. For example, after logout the message "Вы вышли из аккаунта" is still shown under
 * the sign-in form.
 */
@Composable
fun AuthScreen() {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    var profile by remember { mutableStateOf<UserProfile?>(null) }
    var statusMessage by remember { mutableStateOf("") }
    var statusIsError by remember { mutableStateOf(false) }

    // Keyed on both session values, so the profile is reloaded whenever authorization or the
    // current login changes, and cleared to null when the session is not authorized.
    LaunchedEffect(UserSession.isAuthorized, UserSession.currentLogin) {
        profile = if (UserSession.isAuthorized) LocalAuthRepository.getCurrentProfile(context) else null
    }

    // The profile view needs both a true session flag and a loaded profile; while the effect above
    // is still loading, the sign-in form is shown. The `!!` is needed because a delegated `var`
    // cannot be smart-cast after the null check.
    if (UserSession.isAuthorized && profile != null) {
        ProfileScreenContent(
            profile = profile!!,
            onSelectAvatar = { avatarId ->
                val result = LocalAuthRepository.updateAvatar(context, avatarId)
                statusMessage = result.message
                statusIsError = !result.success
                profile = LocalAuthRepository.getCurrentProfile(context)
            },
            onLogout = {
                LocalAuthRepository.logout(context)
                profile = null
                statusMessage = "Вы вышли из аккаунта"
                statusIsError = false
            },
            statusMessage = statusMessage,
            statusIsError = statusIsError
        )
        return
    }

    // The form state is shared across modes: login and password typed under Login carry over to
    // Register, and the contact typed under Register carries over to Forgot. Switching tabs only
    // clears the status message.
    var mode by remember { mutableStateOf(AuthMode.Login) }
    var login by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var emailOrPhone by remember { mutableStateOf("") }
    var showKeyboard by remember { mutableStateOf(false) }
    var activeField by remember { mutableStateOf(AuthField.Login) }
    // The Box lets the keyboard overlay the bottom of the scrolling column instead of pushing it
    // up.
    Box(modifier = Modifier.fillMaxSize()) {
        // While the keyboard is visible, 300 dp of bottom padding lets the scroll reach fields
        // that would otherwise sit under the overlay.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = if (showKeyboard) 300.dp else 0.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
        Text(text = "Профиль", color = Color.White, style = MaterialTheme.typography.headlineSmall)

        // The Login/Register tabs are hidden in Forgot mode, so the only way back is the "Назад ко
        // входу" button at the end of that branch.
        if (mode != AuthMode.Forgot) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                TextButton(onClick = {
                    mode = AuthMode.Login
                    statusMessage = ""
                }) { Text("Вход", color = if (mode == AuthMode.Login) Color.White else Color(0xFFB9C4E3), fontWeight = if (mode == AuthMode.Login) FontWeight.Bold else FontWeight.Medium) }
                TextButton(onClick = {
                    mode = AuthMode.Register
                    statusMessage = ""
                }) { Text("Регистрация", color = if (mode == AuthMode.Register) Color.White else Color(0xFFB9C4E3), fontWeight = if (mode == AuthMode.Register) FontWeight.Bold else FontWeight.Medium) }
            }
        }

        when (mode) {
            AuthMode.Login -> {
                OutlinedTextField(
                    value = login,
                    onValueChange = { login = it },
                    label = { Text("Логин") },
                    singleLine = true,
                    readOnly = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged {
                            // Focus is the only trigger for the keyboard, because onFocusChanged
                            // fires on a change of focus. The keyboard's confirm and hide handlers
                            // clear focus so that focusing the same field again produces a new
                            // event and reopens it.
                            if (it.isFocused) {
                                activeField = AuthField.Login
                                showKeyboard = true
                            }
                        },
                    shape = RoundedCornerShape(12.dp)
                )
                // PasswordVisualTransformation only masks what is drawn; the password state holds
                // the plain characters the keyboard appended.
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = { Text("Пароль") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    readOnly = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged {
                            if (it.isFocused) {
                                activeField = AuthField.Password
                                showKeyboard = true
                            }
                        },
                    shape = RoundedCornerShape(12.dp)
                )
                // A clickable Text instead of a button; entering Forgot mode resets the status but
                // keeps the typed fields.
                Text(
                    text = "Забыли пароль?",
                    color = Color(0xFF9DC2FF),
                    modifier = Modifier
                        .clickable {
                            mode = AuthMode.Forgot
                            statusMessage = ""
                        }
                        .padding(top = 2.dp)
                )
                // On failure the profile is set to null, so the form stays. On success the profile
                // is loaded, but the profile view still also requires UserSession.isAuthorized to
                // be true.
                Button(onClick = {
                    val result = LocalAuthRepository.login(context, login, password)
                    statusMessage = result.message
                    statusIsError = !result.success
                    profile = if (result.success) LocalAuthRepository.getCurrentProfile(context) else null
                }, modifier = Modifier.fillMaxWidth()) { Text("Войти") }
            }

            // Register reuses the same login and password state as Login, with only different
            // labels, plus the contact field.
            AuthMode.Register -> {
                OutlinedTextField(
                    value = login,
                    onValueChange = { login = it },
                    label = { Text("Придумайте логин") },
                    singleLine = true,
                    readOnly = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged {
                            if (it.isFocused) {
                                activeField = AuthField.Login
                                showKeyboard = true
                            }
                        },
                    shape = RoundedCornerShape(12.dp)
                )
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = { Text("Придумайте пароль") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    readOnly = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged {
                            if (it.isFocused) {
                                activeField = AuthField.Password
                                showKeyboard = true
                            }
                        },
                    shape = RoundedCornerShape(12.dp)
                )
                // This field writes to the same emailOrPhone state that the Forgot screen shows,
                // with AuthField.Contact as the keyboard target.
                OutlinedTextField(
                    value = emailOrPhone,
                    onValueChange = { emailOrPhone = it },
                    label = { Text("Почта или телефон") },
                    singleLine = true,
                    readOnly = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged {
                            if (it.isFocused) {
                                activeField = AuthField.Contact
                                showKeyboard = true
                            }
                        },
                    shape = RoundedCornerShape(12.dp)
                )
                Text(
                    text = "Материалы в приложении предназначены для ознакомления и взяты из открытых источников. GarreRa не поддерживает пиратство. По вопросам правообладателей обращайтесь на почту разработчиков.",
                    color = Color(0xFFBFC9E4),
                    style = MaterialTheme.typography.bodySmall
                )
                // Same result handling as login: a successful registration loads the profile
                // immediately, and a failed one leaves the form and shows the error in red.
                Button(onClick = {
                    val result = LocalAuthRepository.register(context, login, password, emailOrPhone)
                    statusMessage = result.message
                    statusIsError = !result.success
                    profile = if (result.success) LocalAuthRepository.getCurrentProfile(context) else null
                }, modifier = Modifier.fillMaxWidth()) { Text("Зарегистрироваться") }
            }

            // The password-reset branch has a single contact field. It shares the Contact keyboard
            // target with registration.
            AuthMode.Forgot -> {
                Text("Восстановление доступа", color = Color.White, style = MaterialTheme.typography.titleLarge)
                OutlinedTextField(
                    value = emailOrPhone,
                    onValueChange = { emailOrPhone = it },
                    label = { Text("Почта или телефон") },
                    singleLine = true,
                    readOnly = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged {
                            if (it.isFocused) {
                                activeField = AuthField.Contact
                                showKeyboard = true
                            }
                        },
                    shape = RoundedCornerShape(12.dp)
                )
                // Only the status is updated here; the mode and the profile stay unchanged
                // whatever the result.
                Button(onClick = {
                    val result = LocalAuthRepository.requestReset(context, emailOrPhone)
                    statusMessage = result.message
                    statusIsError = !result.success
                }, modifier = Modifier.fillMaxWidth()) { Text("Отправить запрос") }

                // Returns to Login mode and clears the status; the contact text is kept in state.
                TextButton(onClick = {
                    mode = AuthMode.Login
                    statusMessage = ""
                }) { Text("Назад ко входу") }
            }
            }

            // A blank message hides the line entirely. The colour is chosen from statusIsError:
            // light red for failures, light green otherwise.
            if (statusMessage.isNotBlank()) {
                Text(
                    text = statusMessage,
                    color = if (statusIsError) Color(0xFFFFB4AB) else Color(0xFFABF5C8),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        // Text fields are read-only; input comes from the on-screen TV keyboard
        CustomTvKeyboard(
            visible = showKeyboard,
            onInput = { value ->
                when (activeField) {
                    // Each key press appends its text to whichever field last gained focus. If no
                    // field has been focused yet, input goes to login, the initial activeField.
                    AuthField.Login -> login += value
                    AuthField.Password -> password += value
                    AuthField.Contact -> emailOrPhone += value
                }
            },
            onBackspace = {
                when (activeField) {
                    // Backspace removes one character from the end of the active field and does
                    // nothing on an empty field. dropLast(1) on "abc" gives "ab".
                    AuthField.Login -> if (login.isNotEmpty()) login = login.dropLast(1)
                    AuthField.Password -> if (password.isNotEmpty()) password = password.dropLast(1)
                    AuthField.Contact -> if (emailOrPhone.isNotEmpty()) emailOrPhone = emailOrPhone.dropLast(1)
                }
            },
            onConfirm = {
                showKeyboard = false
                focusManager.clearFocus()
            },
            onHide = {
                showKeyboard = false
                focusManager.clearFocus()
            },
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        )
    }
}

/**
 * The profile card has no state of its own besides the menu flag. Avatar changes and logout are
 * passed up to AuthScreen, which updates the repository, status and profile.
 */
@Composable
private fun ProfileScreenContent(
    profile: UserProfile,
    statusMessage: String,
    statusIsError: Boolean,
    onSelectAvatar: (Int) -> Unit,
    onLogout: () -> Unit
) {
    // Remembered so the formatter is built once per composition rather than on every
    // recomposition. It renders dates as day.month.year, for example 05.03.2024.
    val dateFmt = remember { SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()) }
    // An avatarId missing from the list, such as 0 or 99, falls back to the first option, 🍿
    // Киноман. In that case no menu item gets a check mark, because the mark compares the raw id.
    val currentAvatar = avatarOptions.firstOrNull { it.id == profile.avatarId } ?: avatarOptions.first()
    var avatarMenuExpanded by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = "Профиль", color = Color.White, style = MaterialTheme.typography.headlineSmall)

        Text(
            text = currentAvatar.emoji + " " + currentAvatar.title,
            color = Color.White,
            style = MaterialTheme.typography.headlineMedium
        )
        Text(text = "Логин: ${profile.login}", color = Color.White)
        Text(text = "Почта/Телефон: ${profile.contact}", color = Color.White)
        Text(text = "Статус: Стандарт", color = Color(0xFFB9C4E3))
        Text(text = "Дата регистрации: ${dateFmt.format(Date(profile.createdAtMillis))}", color = Color.White)

        Text(text = "Аватар:", color = Color.White, style = MaterialTheme.typography.titleMedium)
        // The Box anchors the DropdownMenu to the button, so the menu opens at the button's
        // position.
        Box {
            Button(
                onClick = { avatarMenuExpanded = true },
                shape = RoundedCornerShape(12.dp)
            ) {
                Text(currentAvatar.emoji + " " + currentAvatar.title)
            }
            DropdownMenu(
                expanded = avatarMenuExpanded,
                onDismissRequest = { avatarMenuExpanded = false }
            ) {
                // Items appear in list order. Picking one closes the menu before the callback
                // runs. AuthScreen then reloads the profile whether or not the update succeeded.
                avatarOptions.forEach { option ->
                    DropdownMenuItem(
                        text = {
                            val mark = if (profile.avatarId == option.id) "✓ " else ""
                            Text(mark + option.emoji + " " + option.title)
                        },
                        onClick = {
                            avatarMenuExpanded = false
                            onSelectAvatar(option.id)
                        }
                    )
                }
            }
        }

        // Logout only sets the profile to null in AuthScreen; the switch back to the form also
        // follows from the null profile check there.
        Button(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
            Text("Выйти из аккаунта")
        }

        // Uses the same blank check and colour rule as the status line in the sign-in form.
        if (statusMessage.isNotBlank()) {
            Text(
                text = statusMessage,
                color = if (statusIsError) Color(0xFFFFB4AB) else Color(0xFFABF5C8),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Ids 1 to 13 are unique, so firstOrNull finds at most one match per avatarId. The first entry is
 * also the fallback for unknown ids.
 */
private val avatarOptions = listOf(
    AvatarOption(1, "🍿", "Киноман"),
    AvatarOption(2, "🎬", "Режиссёр"),
    AvatarOption(3, "🛸", "Sci-Fi"),
    AvatarOption(4, "🧙", "Фэнтези"),
    AvatarOption(5, "🤖", "Техно"),
    AvatarOption(6, "🐉", "Дракон"),
    AvatarOption(7, "👻", "Хоррор"),
    AvatarOption(8, "🕵️", "Детектив"),
    AvatarOption(9, "🦸", "Супергерой"),
    AvatarOption(10, "🏴‍☠️", "Пират"),
    AvatarOption(11, "🦊", "Лис"),
    AvatarOption(12, "🐼", "Панда"),
    AvatarOption(13, "🦄", "Единорог")
)

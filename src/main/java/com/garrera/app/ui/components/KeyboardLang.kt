package com.garrera.app.ui.components

/**
 * Letter layout shown by CustomTvKeyboard; RU is the layout it opens with.
 */
internal enum class KeyboardLang { RU, EN }

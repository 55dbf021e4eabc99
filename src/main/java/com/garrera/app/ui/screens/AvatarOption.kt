/*
 * Holds an avatar's numeric id, emoji and title; as a data class, equality compares all three.
 */
package com.garrera.app.ui.screens

internal data class AvatarOption(
    val id: Int,
    val emoji: String,
    val title: String,
)

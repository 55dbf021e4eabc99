package com.garrera.app.data.api.network

/**
 * Nullable wire shape; mapping turns a missing number into 0.
 */
data class EpisodeDto(
    val number: Int?,
    val title: String?
)

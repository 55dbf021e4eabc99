package com.garrera.app.data.api.network

/**
 * Nullable wire shape of the home answer; missing sections map to an empty list.
 */
data class HomeDto(
    val sections: List<ContentSectionDto>?
)

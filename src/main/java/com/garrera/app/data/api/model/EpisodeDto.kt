/*
 * Describes one episode by number, with a title that may be absent.
 */
package com.garrera.app.data.api.model

data class EpisodeDto(
    val number: Int,
    val title: String? = null
)

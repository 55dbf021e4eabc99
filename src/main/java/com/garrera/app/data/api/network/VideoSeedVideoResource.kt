/*
 * Holds one video's descriptive fields as an immutable value with generated equality.
 */
package com.garrera.app.data.api.network

/**
 * Both ids and both URLs are nullable, while the list fields are not.
 */
data class VideoSeedVideoResource(
    val typeHint: String,
    val internalId: Int?,
    val kpId: Int?,
    val title: String,
    val originalTitle: String?,
    val year: Int?,
    val description: String,
    val genres: List<String>,
    val countries: List<String>,
    val actors: List<String>,
    val posterUrl: String?,
    val iframeUrl: String?,
    val voiceovers: List<String>
)

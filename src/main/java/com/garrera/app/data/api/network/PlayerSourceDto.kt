/*
 * Holds one player source as parsed from JSON, with every field nullable.
 */
package com.garrera.app.data.api.network

data class PlayerSourceDto(
    val provider: String?,
    val iframeUrl: String?,
    val embedCode: String?
)

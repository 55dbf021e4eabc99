/*
 * Names a player provider, with an iframe URL and embed code that may be null.
 */
package com.garrera.app.data.api.model

data class PlayerSource(
    val provider: String,
    val iframeUrl: String?,
    val embedCode: String?
)

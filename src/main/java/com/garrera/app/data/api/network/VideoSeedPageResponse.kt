/*
 * Holds one parsed catalog page, with total and nextPage null when absent or non-numeric.
 */
package com.garrera.app.data.api.network

data class VideoSeedPageResponse(
    val items: List<VideoSeedVideoResource>,
    val total: Int?,
    val nextPage: Int?,
)

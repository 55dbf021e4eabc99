/*
 * Pairs a heading with the ordered list of content items grouped under it.
 */
package com.garrera.app.data.model

data class ContentSection(
    val title: String,
    val items: List<ContentItem>
)

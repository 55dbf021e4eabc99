/*
 * Immutable record for one catalog entry, holding its title, year, genres, rating, optional poster
 * and player links, external ids and viewer counters.
 */
package com.garrera.app.data.model

/**
 * Only id, title, year, genres, description and rating must be supplied; lists default to empty,
 * counters to zero, nullable fields to null and category to Movies.
 */
data class ContentItem(
    val id: String,
    val title: String,
    val year: Int,
    val genres: List<String>,
    val countries: List<String> = emptyList(),
    val description: String,
    val rating: Double,
    val posterUrl: String? = null,
    val playerUrl: String? = null,
    val category: CatalogCategory = CatalogCategory.Movies,
    val kpId: Int? = null,
    val kpRating: Double? = null,
    val originalTitle: String? = null,
    val voiceovers: List<String> = emptyList(),
    val actors: List<String> = emptyList(),
    val userLikes: Int = 0,
    val userDislikes: Int = 0,
    val weeklyViews: Int = 0
)

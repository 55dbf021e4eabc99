/*
 * Fixed set of four catalog kinds that a content item can belong to.
 */
package com.garrera.app.data.model

enum class CatalogCategory {
    Movies,
    Series,
    Cartoons,
    Anime
}

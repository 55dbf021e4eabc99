/*
 * Lists the genres, countries and years offered as filters, each empty by default.
 */
package com.garrera.app.data.api.model

data class FiltersResponse(
    val genres: List<String> = emptyList(),
    val countries: List<String> = emptyList(),
    val years: List<Int> = emptyList()
)

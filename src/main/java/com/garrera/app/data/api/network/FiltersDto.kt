package com.garrera.app.data.api.network

/**
 * Any list the server omits stays null here and becomes an empty list in NetworkContentApi.
 */
data class FiltersDto(
    val genres: List<String>?,
    val countries: List<String>?,
    val years: List<Int>?
)

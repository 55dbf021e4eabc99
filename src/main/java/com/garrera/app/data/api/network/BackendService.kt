/*
 * Retrofit interface for the content API: each suspend method makes one GET relative to the base
 * URL and decodes the body into the matching DTO.
 */
package com.garrera.app.data.api.network

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The content API's endpoints, relative to the base URL; a null query value leaves that parameter
 * out of the request.
 */
interface BackendService {
    @GET("home")
    suspend fun getHome(): HomeDto

    /**
     * Only page and limit are always sent; the five filters are nullable, so a call carries just
     * the ones it sets.
     */
    @GET("content")
    suspend fun getContent(
        @Query("type") type: String?,
        @Query("genre") genre: String?,
        @Query("year") year: Int?,
        @Query("country") country: String?,
        @Query("query") query: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): ContentListDto

    /**
     * The id fills the path segment and Retrofit URL-encodes it.
     */
    @GET("content/{id}")
    suspend fun getContentDetails(@Path("id") id: String): ContentDetailsDto

    @GET("search")
    suspend fun search(
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): ContentListDto

    @GET("filters")
    suspend fun getFilters(): FiltersDto
}

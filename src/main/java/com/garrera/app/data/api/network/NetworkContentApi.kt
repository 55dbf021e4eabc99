/*
 * Adapts a Retrofit BackendService to the ContentApi interface. Each call forwards its arguments
 * to the service and converts the returned DTOs into the api model types. Null collections in the
 * home and filter responses become empty lists. The companion create builds the whole stack in
 * order: an OkHttp interceptor that adds a bearer header, a client carrying it, a Retrofit
 * instance with Gson conversion, and finally the service proxy.
 */
package com.garrera.app.data.api.network

import com.garrera.app.data.api.ContentApi
import com.garrera.app.data.api.model.ContentDetailsResponse
import com.garrera.app.data.api.model.ContentListResponse
import com.garrera.app.data.api.model.FiltersResponse
import com.garrera.app.data.api.model.HomeResponse
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkContentApi(
    private val service: BackendService
) : ContentApi {

    override suspend fun getHome(): HomeResponse {
        val dto = service.getHome()
        // A null sections field yields an empty home list rather than an error, and each section
        // is converted on its own.
        return HomeResponse(
            dto.sections.orEmpty()
                .map { section -> section.toDomain() }
        )
    }

    override suspend fun getContent(
        type: String?,
        genre: String?,
        year: Int?,
        country: String?,
        query: String?,
        page: Int,
        limit: Int
    ): ContentListResponse =
        service.getContent(type, genre, year, country, query, page, limit).toDomain()

    override suspend fun getContentDetails(id: String): ContentDetailsResponse =
        service.getContentDetails(id).toDomain()

    override suspend fun search(query: String, page: Int, limit: Int): ContentListResponse =
        service.search(query, page, limit).toDomain()

    override suspend fun getFilters(): FiltersResponse {
        val response = service.getFilters()
        return FiltersResponse(
            response.genres.orEmpty(),
            response.countries.orEmpty(),
            response.years.orEmpty()
        )
    }

    companion object {
        fun create(
            baseUrl: String,
            bearerToken: String = ""
        ): NetworkContentApi {
            val auth = Interceptor { chain ->
                val request = chain.request().newBuilder().apply {
                    // A blank token, including the default, sends requests with no Authorization
                    // header rather than an empty Bearer value.
                    if (bearerToken.isNotBlank()) {
                        header("Authorization", "Bearer $bearerToken")
                    }
                }.build()
                chain.proceed(request)
            }

            val client = OkHttpClient.Builder()
                .addInterceptor(auth)
                .build()

            // Retrofit rejects a base URL whose path lacks a trailing slash, so the URL is
            // normalized before it is set.
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl.ensureTrailingSlash())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            return NetworkContentApi(retrofit.create(BackendService::class.java))
        }
    }
}

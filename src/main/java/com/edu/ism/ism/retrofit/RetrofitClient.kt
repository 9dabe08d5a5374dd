/*
 * Builds one shared Retrofit instance the first time it is needed. It uses an OkHttp client with
 * 60-second read and connect timeouts and a Gson converter, and hands the same instance to every
 * later caller.
 */
package com.edu.ism.ism.retrofit

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * This field is public, so setting it back to null makes the next create call build a new
     * instance.
     */
    var retrofit: Retrofit? = null

    /**
     * baseUrl is used only on the first call; later calls return the first instance whatever URL
     * they pass. Retrofit rejects a base URL that does not end in a slash.
     */
    fun create(baseUrl: String): Retrofit? {
        if (retrofit == null) {
            val client = OkHttpClient()
                .newBuilder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build()
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit
    }
}

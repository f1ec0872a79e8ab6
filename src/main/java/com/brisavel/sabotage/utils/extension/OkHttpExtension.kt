/*
 * Extensions on the OkHttp client builder that return the builder, so calls can be chained.
 * addHeaders installs an interceptor that rebuilds each outgoing request with every given pair
 * added. Because addHeader appends, a name already present ends up with a second value.
 */
package com.brisavel.sabotage.utils.extension

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

fun OkHttpClient.Builder.addHeaders(vararg headers: Pair<String, String>): OkHttpClient.Builder {
    addInterceptor(object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val requestBuilder = chain.request().newBuilder()
            headers.forEach { header ->
                requestBuilder.addHeader(header.first, header.second)
            }
            return chain.proceed(requestBuilder.build())
        }
    })
    return this
}

fun OkHttpClient.Builder.addDebugInterceptor(
    level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BASIC
): OkHttpClient.Builder {
    return this
}

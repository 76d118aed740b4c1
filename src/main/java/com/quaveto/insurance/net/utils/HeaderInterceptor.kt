/*
 * Adds "Connection: close" to each outgoing request, asking the server to close the socket after
 * replying.
 */
package com.quaveto.insurance.net.utils

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val request = original.newBuilder().headers(
                original.headers().newBuilder().add("Connection", "close")
                        .build())
                .build()
        return chain.proceed(request)
    }
}

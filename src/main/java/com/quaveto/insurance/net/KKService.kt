/*
 * Builds one shared OkHttp client and Retrofit instance the first time the object is used, and
 * hands out KKApi implementations backed by them.
 */
package com.quaveto.insurance.net

import com.quaveto.insurance.app.Constants
import com.quaveto.insurance.net.utils.HeaderInterceptor
import com.quaveto.insurance.net.utils.NetLogger

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.fastjson.FastJsonConverterFactory

object KKService {


    /**
     * Interceptors run in the order they are added, so the logger records each request before
     * HeaderInterceptor adds its header. With retries off, a failed connection surfaces as an
     * error.
     */
    private val client = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor(NetLogger()).setLevel(HttpLoggingInterceptor.Level.BODY))
            .retryOnConnectionFailure(false)
            .addInterceptor(HeaderInterceptor())
            .build()

    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(Constants.API_BASE_URL)
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

    /**
     * Each call returns a new proxy, but all proxies share one client and connection pool.
     */
    fun createKKService(): KKApi {
        return retrofit.create(KKApi::class.java)
    }

}

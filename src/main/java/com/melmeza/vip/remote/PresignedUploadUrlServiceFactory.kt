/*
 * Builds the Retrofit PresignedUploadUrlService. makeMmsUploadService assembles an OkHttp client
 * with IPv4-first DNS, a logging interceptor whose level follows isDebug, and 120-second connect
 * and read timeouts. It then binds that client to the production base URL. customDns is public so
 * MmsUploadImpl's separate upload client resolves hosts the same way.
 */
package com.melmeza.vip.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object PresignedUploadUrlServiceFactory {

    private const val LOCAL_BASE_URL = "https://local-tunnel.example/"
    private const val STAGING_BASE_URL = "https://staging.example/"
    private const val PRODUCTION_BASE_URL = "https://production.example/"
    private val TIMEOUT_UNIT: TimeUnit = TimeUnit.SECONDS
    private const val CONNECTION_TIMEOUT: Long = 120
    private const val READ_TIMEOUT: Long = 120

    val customDns: Dns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            // getAllByName throws UnknownHostException when nothing resolves, and OkHttp treats
            // that as a failed lookup.
            val ips = InetAddress.getAllByName(hostname)
            // IPv4 addresses first, keeping the resolver order otherwise
            if (ips.size > 1) {
                // sortBy is stable and false sorts before true, so [v6a, v4a, v6b, v4b] becomes
                // [v4a, v4b, v6a, v6b].
                ips.sortBy { it !is Inet4Address }
            }
            return ips.toList()
        }
    }

    fun makeMmsUploadService(isDebug: Boolean): PresignedUploadUrlService {
        return makeMmsUploadService(
            makeOkHttpClient(makeLoggingInterceptor(isDebug)),
            makeUrl(),
            makeGson()
        )
    }

    private fun makeMmsUploadService(
        okHttpClient: OkHttpClient, url: String,
        gson: Gson
    ): PresignedUploadUrlService {
        // RxJava2CallAdapterFactory adds Rx return types, while the Call-returning method here
        // uses Retrofit's built-in Call support.
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(PresignedUploadUrlService::class.java)
    }

    /**
     * The timeouts bound each connect and each read wait, not the whole call, so a read that
     * stalls fails after 120 seconds.
     */
    private fun makeOkHttpClient(httpLoggingInterceptor: HttpLoggingInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .dns(customDns)
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(CONNECTION_TIMEOUT, TIMEOUT_UNIT)
            .readTimeout(READ_TIMEOUT, TIMEOUT_UNIT)
            .build()

    private fun makeLoggingInterceptor(isDebug: Boolean): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()

        // BODY logs headers plus full request and response bodies; NONE logs nothing.
        logging.level = if (isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        return logging
    }

    private fun makeGson(): Gson {
        return GsonBuilder().create()
    }

    /**
     * Retrofit requires the base URL to end in a slash so that relative paths like the POST
     * endpoint resolve beneath it.
     */
    private fun makeUrl(): String {
        return PRODUCTION_BASE_URL
    }
}

/*
 * Holds one shared networking stack: a lazily built OkHttpClient, a Retrofit instance over it and
 * the cached ApiService proxy, each created on first access. Every request passes through the
 * cookie-saving interceptor, then the header interceptor, and the two share state only through the
 * MMKV keys "token" and "cookie". getBody and getMultipart build request bodies for ApiService
 * calls.
 */
package com.quasario.beilei.http

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.net.Proxy
import java.util.concurrent.TimeUnit

class HttpUtils private constructor() {
    private val BASE_URL = System.getProperty("beilei.api.url", "http://api.service.example")
    private var retrofit: Retrofit? = null

    companion object {

        @Volatile
        @get:JvmName("instance") @set:JvmName("instance")
        var instance: HttpUtils? = null
            get() {
                if (field == null) {
                    synchronized(HttpUtils::class.java) {
                        if (field == null) {
                            field = HttpUtils()
                        }
                    }
                }
                return field
            }

        /**
         * Setting null makes the next read build a fresh HttpUtils with its own client and
         * Retrofit.
         */
        fun setInstance(instance: HttpUtils?){
            this.instance = instance
        }

        fun getInstance(): HttpUtils? {
            if (instance == null) {
                synchronized(HttpUtils::class.java) {
                    if (instance == null) {
                        instance = HttpUtils()
                    }
                }
            }
            return instance
        }
    }

    /**
     * Interceptors run in the order added, so the cookie saver wraps the header interceptor and
     * sees each response last; NO_PROXY bypasses system proxy settings.
     */
    var okHttpClient: OkHttpClient? = null
        get() {
            if (field == null) {
                field = OkHttpClient().newBuilder()
                    .addInterceptor(getSaveCookiesInterceptor())
                    .addInterceptor(getHeaderInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .build()
            }
            return field
        }
    private fun getHeaderInterceptor(): Interceptor {
        return object : Interceptor{
            override fun intercept(chain: Interceptor.Chain): Response {
                val build = chain.request().newBuilder()
                // Token and cookie are read from MMKV on every request, so values saved after
                // login apply without rebuilding the client.
                build.addHeader("accessToken", MMKV.defaultMMKV()?.decodeString("token", ""))
                    .addHeader("Content-Type", "application/json;charset=UTF-8")
                // No Cookie header is sent until a non-blank value is stored.
                if (!MMKV.defaultMMKV()?.decodeString("cookie", "").isNullOrBlank()){
                    build.addHeader("Cookie", MMKV.defaultMMKV()?.decodeString("cookie", ""))
                }
                return chain.proceed(build.build())
            }
        }
    }
    private fun getSaveCookiesInterceptor(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // 获取请求
                val request: Request = chain.request()
                val response: Response = chain.proceed(request)
                if (!response.headers("Set-Cookie").isNullOrEmpty()){
                    // Keeps only the name=value part, so "sid=abc; Path=/" and "lang=en" are
                    // stored as "sid=abc; lang=en", replacing the earlier stored value.
                    val cookies = response.headers("Set-Cookie").map {
                        // 只保存 cookie 的名值部分
                        val index = it.indexOf(";")
                        if (index >= 0) it.substring(0, index) else it
                    }
                    MMKV.defaultMMKV()?.encode("cookie", cookies.joinToString("; "))
                }
                return response
            }
        }
    }
    private fun getLoggingInterceptor(): Interceptor {
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        return logging
    }
    private var apiService: ApiService? = null

    /**
     * Reading okHttpClient here triggers its lazy build, and the RxJava 3 adapter lets ApiService
     * methods return Rx types.
     */
    val getApi: ApiService?
        get() {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
        }
        if (apiService == null) {
            apiService = (retrofit as Retrofit).create(ApiService::class.java)
        }
        return apiService
    }

    /**
     * A map such as mapOf("page" to 1) is sent as {"page":1} with a JSON media type.
     */
    fun getBody(map: Map<*, *>): RequestBody {
        val gson = Gson()
        val data = gson.toJson(map)
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            data
        )
    }

    /**
     * Every path becomes a part named "file"; with an empty list build() throws, because OkHttp
     * requires at least one part.
     */
    fun getMultipart(files : List<String>): MultipartBody {
        val mulipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (i in files.indices){
            val file = File(files[i])
            mulipartBuilder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("multipart/octet-stream"), file))
        }
        return mulipartBuilder.build()
    }
}

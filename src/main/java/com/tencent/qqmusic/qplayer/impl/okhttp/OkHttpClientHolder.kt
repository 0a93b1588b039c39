/*
 * Keeps one lazily built OkHttpClient whose read, write, connect and call timeouts come from a
 * NetworkTimeoutConfig in seconds. getClient and setTimeoutConfig both build the client only when
 * none exists yet. A config set after the first build is stored but does not change the existing
 * client.
 */
package com.tencent.qqmusic.qplayer.impl.okhttp

import com.tencent.qqmusic.openapisdk.core.network.NetworkTimeoutConfig
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object OkHttpClientHolder {

    private var timeoutConfig: NetworkTimeoutConfig = NetworkTimeoutConfig.createDefault()

    private const val MAX_REQUESTS_PER_HOST = 20

    @Volatile
    private var sharedClient: OkHttpClient? = null

    private val TAG = OkHttpClientHolder::class.java.simpleName

    private fun createClient(config: NetworkTimeoutConfig) : OkHttpClient {
        QLog.log(TAG, "createOKHttpClient(), timeoutConfig: ${config}")
        return OkHttpClient.Builder()
            .readTimeout(config.readTimeout.toLong(), TimeUnit.SECONDS)
            .writeTimeout(config.writeTimeout.toLong(), TimeUnit.SECONDS)
            .connectTimeout(config.connectTimeout.toLong(), TimeUnit.SECONDS)
            .callTimeout(config.callTimeout.toLong(), TimeUnit.SECONDS)
            .build().apply {
                // OkHttp's dispatcher allows 5 concurrent requests per host by default, and this
                // raises the cap to 20.
                dispatcher.maxRequestsPerHost = MAX_REQUESTS_PER_HOST
            }
    }

    fun getClient(): OkHttpClient {
        if(sharedClient == null) {
            sharedClient = createClient(timeoutConfig)
        }
        return sharedClient ?: createClient(timeoutConfig)
    }

    fun setTimeoutConfig(config: NetworkTimeoutConfig) {
        this.timeoutConfig = config
        if(sharedClient == null) {
            sharedClient = createClient(timeoutConfig)
        }
    }

}

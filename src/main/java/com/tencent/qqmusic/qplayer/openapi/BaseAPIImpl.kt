/*
 * Turns callback-style API calls into blocking ones. execute runs the block, parks the calling
 * thread on a one-count latch until the callback stores a response, then returns that response.
 */
package com.tencent.qqmusic.qplayer.openapi

import android.os.Looper
import com.tencent.qqmusic.openapisdk.core.openapi.BaseAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import java.util.concurrent.CountDownLatch

open class BaseAPIImpl : BaseAPI{
    override fun <dataType> execute(block: (BaseAPI, (OpenApiResponse<dataType>) -> Unit) -> Unit): OpenApiResponse<dataType> {
        // Blocking on the latch would freeze the main thread, so calling from it fails fast.
        require( Thread.currentThread() != Looper.getMainLooper().thread) { "blockingGet不允许在主线程中调用！" }
        val latch = CountDownLatch(1)
        var Element: OpenApiResponse<dataType>? = null

        block(this) {
            Element = it
            latch.countDown()
        }
        // There is no timeout, so execute returns only after the block has invoked its callback.
        latch.await()
        return  Element ?: OpenApiResponse.error("未知异常")
    }

    /**
     * Lets callers pass a block that needs only the callback and not the BaseAPI instance.
     */
    fun <dataType> blockingGet(block: ((OpenApiResponse<dataType>) -> Unit) -> Unit): OpenApiResponse<dataType> =
        execute { _, callback -> block(callback) }
}

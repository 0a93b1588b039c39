package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Stores the received response in [ref] and releases the thread waiting on [latch].
 */
internal class BlockingGetCallback(
    private val ref: Ref.ObjectRef<Any>,
    private val latch: CountDownLatch
) : (OpenApiResponse<*>) -> Unit {
    /**
     * Called through invoke when used as a function value; both entry points behave the same.
     */
    fun onResponse(data: OpenApiResponse<*>) {
        ref.element = data
        // Store before counting down, so the thread woken by the latch reads the response rather
        // than a stale value.
        latch.countDown()
    }

    override fun invoke(data: OpenApiResponse<*>) {
        onResponse(data)
    }
}

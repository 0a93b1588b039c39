/*
 * Adapts a network result callback into a call to CycloneHelper.dispatchResponse, passing along
 * the Ref holders, request arguments, URL and latch captured at construction.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.OnResultListener
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class CycloneResponseListener(
    val errorRef: Ref.ObjectRef<*>,
    val finishedRef: Ref.BooleanRef,
    val attemptRef: Ref.IntRef,
    val responseRef: Ref.ObjectRef<*>,
    val requestArgs: RequestArgs,
    val dataRef: Ref.ObjectRef<*>,
    val url: String,
    val latch: CountDownLatch

) : OnResultListener {
    override fun onResult(resp: CommonResponse) {
        // No response handling happens here; the captured state and the response go to the helper
        // unchanged.
        CycloneHelper.dispatchResponse(errorRef, finishedRef, attemptRef, responseRef, requestArgs, dataRef, url, latch, resp)
    }
}

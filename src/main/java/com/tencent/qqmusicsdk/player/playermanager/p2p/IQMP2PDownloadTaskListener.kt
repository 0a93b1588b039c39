/*
 * A P2P download task reports progress, state changes, finish and errors through these callbacks;
 * getDuration and getCurrentPosition return zero unless an implementation overrides them.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import org.json.JSONException

interface IQMP2PDownloadTaskListener {
    @Throws(JSONException::class)
    fun onProgress(percent: Int, size: Long, localSize: Long)

    fun onStateChanged(taskstate: Int, errcode: Int)

    fun onFinish()

    fun onError(errtype: String?, errmsg: String?)

    fun getDuration(): Long {
        return 0
    }

    fun getCurrentPosition(): Long {
        return 0L
    }
}

/*
 * Reacts to player callbacks of type "API_EVENT_SONG_PLAY_ERROR" by printing the error code from
 * the callback's `Bundle` together with the text that `getErrorMessage` gives for it, and passes
 * `lastResult` through unchanged.
 */
package com.tencent.qqmusic.playerinsight.method

import android.os.Bundle
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.model.insight.IPlayErrorCodeLogic
import com.tencent.qqmusic.playerinsight.util.getErrorMessage
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * 收录了播放器 API_EVENT_SONG_PLAY_ERROR 的错误内容，进行关键信息解与打印
 */
class PlayErrorCodeLogic : IPlayErrorCodeLogic {
    private fun coverErrorCode(result: Int): String {
        return getErrorMessage(result)
    }

    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        val type = data?.params?.get(0)
        if (type == "API_EVENT_SONG_PLAY_ERROR") {
            // A missing `Bundle`, a value that is not a `Bundle`, or an absent "code" key all give
            // 0, which the next check treats as no error and prints nothing.
            val code = (data?.params?.get(1) as? Bundle)?.getInt("code", 0) ?: 0
            if (code != 0) {
                ConsolePrinter.printI(msg = "回调状态错误结果为 ${code} \n结果解析及建议\n        ${coverErrorCode(code)}")
            }
        }
        return lastResult
    }
}

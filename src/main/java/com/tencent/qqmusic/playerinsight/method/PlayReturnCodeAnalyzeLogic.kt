/*
 * Prints a diagnostic for play-method calls whose return code is not 0. The diagnostic holds the
 * method name, the call time, the code and a tip. `getPlayFunctionCodeTip` builds the tip from
 * `getErrorMessage`, but for "playSongs" it uses the starting song's own unplayable message. The
 * class is open so that `PlaySetAnalyzeLogic` can reuse the tip builder.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic
import com.tencent.qqmusic.playerinsight.util.NetRequestPrinter
import com.tencent.qqmusic.playerinsight.util.getErrorMessage
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

open class PlayReturnCodeAnalyzeLogic : IPlayReturnCodeAnalyzeLogic {

    fun getPlayFunctionCodeTip(data: MethodCallData?): String? {
        data ?: return null
        val code = data.returnObject as? Number
        // A non-numeric or null return object is looked up as -1.
        var tips = getErrorMessage(code?.toInt() ?: -1)
        if (data.methodName == "playSongs") {
            val playParam = data.params?.getOrNull(0) as? PlayParam
            // If `startPos` falls outside the song list, `getOrNull` yields null and the generic
            // tip is kept.
            val song = playParam?.songList?.getOrNull(playParam.startPos)
            val text = song?.unplayableMsg
            if (text != null) {
                tips = "歌曲【${song?.songName}】无法播放，原因：$text"
            }
        }
        return tips
    }

    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        data ?: return lastResult
        if ((data.duration ?: -1) < 0) return lastResult
        // The code is parsed from `toString()`, so a null return object becomes the text "null"
        // and the code becomes null.
        val code: Int? = data.returnObject.toString().toIntOrNull()
        // Only a code of exactly 0 stays silent; a code that could not be parsed is still printed,
        // shown as "null".
        if (code != null && code == 0) return lastResult
        ConsolePrinter.printI(msg = "方法 ${data.methodName}\n       调用时间:${NetRequestPrinter.DateUtils.formatTime(data.callTime)}\n       执行结果为 ${code} \n结果解析及建议\n        ${getPlayFunctionCodeTip(data)}")
        return lastResult
    }
}

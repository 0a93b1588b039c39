/*
 * Pairs an error code with a message; success() gives code 0.
 */
package com.tencent.qqmusic.qplayer.core.report

data class PlayErr(val code: Int, val msg: String) {
    companion object {
        fun success() = PlayErr(0, "成功")
    }
}

package com.tencent.qqmusic.qplayer.log

import com.tencent.qqmusic.openapisdk.androidtest.Generated

@Generated
interface Logger {

    fun info(tag: String, msg: String)

    fun warn(tag: String, msg: String, error: Throwable? = null)

    fun error(tag: String, msg: String, error: Throwable? = null)
}

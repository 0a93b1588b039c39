package com.tencent.qqmusic.business.musicdownload.vipdownload

import android.content.Context

/**
 * The SDK's processor for paid download data: it hands the bytes to the built-in PayProcessor.
 */
class OpenApiPayProcessor : IPayProcessor {

    override fun init(context: Context): Int = 0

    override fun encrypt(taskId: Int, data: ByteArray, length: Int): Int =
        PayProcessor.encrypt(taskId, data, length)

    override fun decrypt(taskId: Int, data: ByteArray, length: Int): Int =
        PayProcessor.decrypt(taskId, data, length)
}

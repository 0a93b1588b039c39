/*
 * Player UI setup, started through init with an Android Context.
 */
package com.tencent.qqmusic.openapisdk.hologram.service

import android.content.Context

// 播放器UI服务
interface IPlayerUIService : IService {
    fun init(context: Context)
}

package com.tencent.qqmusic.openapisdk.hologram.service

// 上报服务
interface IFireEyeService : IService {
    // 开启埋点
    fun start()

    // 停止埋点
    fun stop()

    // 手动触发上报
    fun flush()

    // 设置uid
    fun setUid(uid: String)

    // 设置userId
    fun setUserId(userId: String)
}

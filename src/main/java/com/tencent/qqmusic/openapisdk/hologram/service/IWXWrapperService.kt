package com.tencent.qqmusic.openapisdk.hologram.service

// 分享微信的服务
interface IWXWrapperService : IService {
    /**
     * 发送消息到微信
     * msg: 待发送的消息内容
     */
    fun sendToWx(msg: String)

    /**
     * 释放服务
     */
    fun release()
}

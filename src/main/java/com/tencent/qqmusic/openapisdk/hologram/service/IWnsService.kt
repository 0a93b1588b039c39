/*
 * Sets the WNS debug and auto-reconnect flags and opens the link through connect().
 */
package com.tencent.qqmusic.openapisdk.hologram.service

// WNS服务
interface IWnsService : IService {
    fun setAutoReconnect(reconnect: Boolean)
    fun setDebug(debug: Boolean)
    // 连接wns
    fun connect()
}

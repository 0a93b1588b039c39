/*
 * Configures APM reporting, checks a key or token through a Boolean callback, reports named
 * events, and is shut down with release().
 */
package com.tencent.qqmusic.openapisdk.hologram.service

interface IFireEyeApmService : IService {
    fun setDebugMode(bool: Boolean)
    fun setEndpoint(endpoint: String)
    fun verifyKey(key: String, callback: (Boolean) -> Unit)
    fun verifyToken(token: String, callback: (Boolean) -> Unit)
    fun getDeviceId(): String
    fun reportEvent(event: String)
    fun release()
}

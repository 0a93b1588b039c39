/*
 * Returns an instance for the requested Class for QPlay IPC, or null.
 */
package com.tencent.qqmusic.openapisdk.hologram.service

interface IQPlayIPCService : IService {
    fun <T> getServiceInstance(clazz: Class<T>): T?
}

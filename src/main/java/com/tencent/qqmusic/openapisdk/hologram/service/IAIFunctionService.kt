/*
 * Hands out an AI feature object looked up by its Class; the result is nullable.
 */
package com.tencent.qqmusic.openapisdk.hologram.service

// AI功能服务
interface IAIFunctionService : IService {
    fun <T> getServiceInstance(clazz: Class<T>): T?
}

/*
 * Keeps a shared list of CDN host prefixes and builds alternative play URLs by swapping a URL's
 * host-and-path prefix for each entry. A read-write lock guards the list: updateCdnList replaces
 * it under the write lock, and getBackUpPlayUrls reads it under the read lock. Both make a single
 * tryLock attempt, so contention makes a read fall back to the original URL and makes an update
 * get dropped.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.locks.ReentrantReadWriteLock

object PlayerCdnManager {
    const val TAG = "PlayerCdnManager"

    private val CDN_VERSION = 0
    private val cdnList = mutableListOf<String>()
    private val cdnListLock = ReentrantReadWriteLock()
    private val readLock = cdnListLock.readLock()
    private val writeLock = cdnListLock.writeLock()

    @JvmStatic
    fun getCdnVersion(): Int {
        return CDN_VERSION
    }

    /**
     * 获取所有可用cdn链接
     */
    fun getBackUpPlayUrls(url: String): List<String> {
        val urls = mutableListOf<String>()
        if (readLock.tryLock()) {
            try {
                if (cdnList.isNotEmpty()) {
                    val curHost = url.substring(0, url.substringBefore('?').lastIndexOf('/') + 1)
                    cdnList.forEach {
                        urls.add(url.replace(curHost, it))
                    }
                    MLog.info(TAG, "getBackUpPlayUrls: $urls")
                } else {
                    MLog.info(TAG, "getBackUpPlayUrls, cdnList is empty, return cur url: $url")
                    return listOf(url)
                }
            } catch (e: Exception) {
                MethodCallLogger.logException(e,
                    "com/tencent/qqmusicsdk/player/playermanager/PlayerCdnManager", "getBackUpPlayUrls")
                MethodCallLogger.logException(e,
                    "com/tencent/qqmusicsdk/player/playermanager/PlayerCdnManager", "getBackUpPlayUrls")
                MLog.errorThrowable(TAG, "getBackUpPlayUrls exception: ", e)
                urls.clear()
                urls.add(url)
            } finally {
                readLock.unlock()
            }
        } else {
            MLog.info(TAG, "getBackUpPlayUrls, cannot lock cdnList, return cur url: $url")
            urls.add(url)
        }
        return urls
    }

    @JvmStatic
    fun init() {
    }

    fun getCdnList(): List<String> {
        return cdnList
    }

    fun updateCdnList(listUrls: List<String>) {
        SDKLog.info(TAG, "[updateCdnList], listUrls: $listUrls")
        // If another thread holds the read or write lock, this call returns without changing the
        // list.
        if (writeLock.tryLock()) {
            cdnList.clear()
            cdnList.addAll(listUrls)
            writeLock.unlock()
        }
    }
}

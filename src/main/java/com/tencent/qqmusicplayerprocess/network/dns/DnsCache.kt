/*
 * Persists resolved DomainInfo entries per id in SimpleSp stores and replays them into
 * CgiDnsManager. saveToCache writes one JSON value per origin and domain pair. loadCache parses
 * those values back, drops any older than the controller's long TTL, and passes the rest to
 * CgiDnsManager.setIp marked as cached. Each loadCache also stamps the store name and the current
 * time into a shared index store. clearOverdue and clearAll walk that index to choose which stores
 * to wipe.
 */
package com.tencent.qqmusicplayerprocess.network.dns

import com.tencent.qqmusic.module.common.network.schedule.DnsScheduler
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.sp.SimpleSp
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import java.util.concurrent.TimeUnit

class DnsCache {

    companion object {
        private const val TAG = "DnsCache"
        // Cache entries are keyed as "<origin>#-<domain>"
        private const val KEY_SEPARATOR = "#-"
        /**
         * For id "a" the store is named "DnsCache#-a", and the index store keys hold this full
         * name.
         */
        private const val SP_NAME_PREFIX = "DnsCache$KEY_SEPARATOR"
        // Maps each cache SP name to the time it was last read
        private const val CACHE_MAP_KEY = "DNS_CACHE_MAP"
        private val CACHE_EXPIRE_MILLIS = TimeUnit.DAYS.toMillis(30)
    }

    private fun parseDomainInfo(content: String): DomainInfo? {
        return GsonHelper.fromJson(content, DomainInfo::class.java)
    }

    private fun toJsonString(info: DomainInfo): String {
        return GsonHelper.toJson(info)
    }

    fun saveToCache(id: String, dnsScheduler: DnsScheduler) {
        CycloneLog.logger.debug(TAG, "[cache] id:$id")
        val dnsDomainGroupMap = dnsScheduler.getSchedulers()
        val sp = SimpleSp.of(SP_NAME_PREFIX + id)
        for ((origin, eachDomainInfoGroup) in dnsDomainGroupMap) {
            for (domainInfo in eachDomainInfoGroup.getDomains()) {
                val key = origin + KEY_SEPARATOR + domainInfo.domain
                val value = toJsonString(domainInfo)
                sp.putString(key, value)
                CycloneLog.logger.debug(TAG, "[cache] key:$key value:$value")
            }
        }
        CycloneLog.logger.debug(TAG, "[cache] finish")
    }

    fun clearCache(id: String) {
        CycloneLog.logger.debug(TAG, "[clear] id:$id")
        SimpleSp.of(SP_NAME_PREFIX + id).clear()
    }

    fun clearAll() {
        val cacheMap = SimpleSp.of(CACHE_MAP_KEY).getAll()
        if (cacheMap != null) {
            for (entry in cacheMap.entries) {
                // Index keys already hold the full store name, so no prefix is added here, unlike
                // in clearCache.
                val id = entry.key as String
                SimpleSp.of(id).clear()
                CycloneLog.logger.info(TAG, "[clearAll] $id")
            }
        }
    }

    fun clearOverdue() {
        val nowTime = System.currentTimeMillis()
        val cacheMap = SimpleSp.of(CACHE_MAP_KEY).getAll()
        if (cacheMap != null) {
            for (entry in cacheMap.entries) {
                val value = entry.value
                if (value !is Long) continue
                // Only Long stamps count, and a stamp exactly 30 days old is cleared too, because
                // the skip test is strict.
                if (nowTime - value < CACHE_EXPIRE_MILLIS) continue
                val id = entry.key as String
                CycloneLog.logger.info(TAG, "[clearOverdueMap] $id $value $nowTime")
                SimpleSp.of(id).clear()
            }
        }
    }

    fun loadCache(id: String) {
        CycloneLog.logger.debug(TAG, "[read] id:$id")
        val nowTime = System.currentTimeMillis()
        val sp = SimpleSp.of(SP_NAME_PREFIX + id)
        val allInfo = sp.getAll()
        if (allInfo != null) {
            for (entry in allInfo.entries) {
                val value = entry.value
                if (value !is String) continue
                val domainInfo = parseDomainInfo(value) ?: continue
                // Age is measured from createTime, and an expired entry is deleted from the store
                // rather than just skipped, so later reads do not parse it again.
                if (nowTime - domainInfo.createTime > Cyclone.controller.httpDnsController.getLongTtl()) {
                    CycloneLog.logger.debug(TAG, "[read] abandon:$value")
                    sp.remove(entry.key as String)
                    continue
                }
                val key = entry.key as String
                val keyArray = key.split(KEY_SEPARATOR)
                if (keyArray.size < 2) continue
                // Only the part before the first separator is taken as the origin.
                val origin = keyArray[0]
                CgiDnsManager.setIp(origin, domainInfo, true)
            }
        }
        // The stamp is written even when the store was empty or no entry survived.
        updateCacheTime(id)
        CycloneLog.logger.debug(TAG, "[read] finish")
    }

    fun updateCacheTime(id: String) {
        SimpleSp.of(CACHE_MAP_KEY).putLong(SP_NAME_PREFIX + id, System.currentTimeMillis())
    }

}

/*
 * Maps each configured origin host to a list of alternative domains and a current index into it,
 * so a URL's host resolves to the domain now in use and can rotate after a failure. initDomainData
 * builds the lists on first access and whenever called again. The first updateDomainIndex call for
 * a host only creates its index, and getDomainInfo returns null until then.
 */
package com.lordaren.cyclone.domain

import android.text.TextUtils
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.url.UrlUtil
import com.lordaren.cyclone.CycloneLog
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock

object DomainManager {

    private const val TAG = "DomainManager"

    private val lock = ReentrantLock()

    /**
     * Keyed by origin; each list holds the area domains in shuffled order, with the origin itself
     * appended last under area "unknown".
     */
    private val domainLists = HashMap<String, ArrayList<DomainInfo>>()

    // 各域名当前使用的下标
    private val domainIndexes = HashMap<String, AtomicInteger>()

    @JvmStatic
    fun getDomainInfo(url: String): DomainInfo? {
        return getCurrentDomainInfo(UrlUtil.extractHost(url))
    }

    @JvmStatic
    private fun getCurrentDomainInfo(domainOrigin: String): DomainInfo? {
        // Null when updateDomainIndex has not yet run for this host, or after initDomainData
        // cleared the indexes.
        val index = domainIndexes[domainOrigin]?.get() ?: return null
        val domainList = domainLists[domainOrigin] ?: return null
        return if (index < domainList.size) domainList[index] else null
    }

    @JvmStatic
    fun updateDomainIndex(
        domain: String?,
        curDomain: String?,
        area: String?
    ) {
        if (null == domain) {
            return
        }
        val curIndex = domainIndexes[domain]
        if (null != curIndex) {
            val index = curIndex.get()
            val list = domainLists[domain]
            // Advance only if the caller failed on the domain currently selected, so several
            // failures reported for the same domain move the index once.
            if (list.isNullOrEmpty() || index >= list.size || curDomain == null || curDomain != list[index].domain) {
                return
            }
            val nextIndex = index + 1
            // compareAndSet stops two threads that read the same index from skipping two entries;
            // past the last entry the index wraps to 0.
            curIndex.compareAndSet(index, if (nextIndex < list.size) nextIndex else 0)
        } else {
            val newIndex = AtomicInteger()
            if (!TextUtils.isEmpty(area)) {
                val list = domainLists[domain]
                if (list != null) {
                    // 从匹配地区的下一个域名开始使用
                    for ((areaIndex, info) in list.withIndex()) {
                        if (area == info.area) {
                            newIndex.getAndSet(if (areaIndex + 1 < list.size) areaIndex + 1 else 0)
                        }
                    }
                }
            }
            domainIndexes[domain] = newIndex
        }
    }

    fun initDomainData(source: String) {
        CycloneLog.error.log(TAG, "[initDomainData]:$source")
        try {
            lock.lock()
            domainLists.clear()
            domainIndexes.clear()
            DomainConfig.domainSwitches.forEach entry@{ entry ->
                val origin = entry.key
                val areaMap = entry.value.area ?: return@entry
                val domainList = arrayListOf<DomainInfo>()
                for ((area, domain) in areaMap) {
                    domainList.add(DomainInfo(domain).area(area))
                }
                domainList.shuffle()
                domainList.add(DomainInfo(origin).area("unknown"))
                domainLists[origin] = domainList
            }
        } catch (e: Exception) {
        } finally {
            lock.unlock()
        }
    }

    init {
        initDomainData("init")
    }
}

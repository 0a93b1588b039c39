/*
 * Keeps one shared DomainInfo per address in a concurrent map and merges repeat sightings into it.
 * mergeInfo handles a new address by filling a blank area and source with "unknown", storing it
 * and optionally scoring it with a reachability probe. For a known address, mergeInfo folds the
 * incoming fields into the stored instance and returns that instance instead. findByIp reads the
 * same map, which is keyed by each info's domain field.
 */
package com.tencent.qqmusicplayerprocess.network.dns

import android.text.TextUtils
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.url.HostUtil
import com.tencent.qqmusicplayerprocess.network.Network
import com.lordaren.cyclone.CycloneLog
import java.util.concurrent.ConcurrentHashMap

class DomainInfoFactory {

    companion object {
        private const val TAG = "DomainInfoFactory"
        private const val PING_SCORE_STEP = 5
        private const val V6_PENALTY = 3
    }

    private val domainInfos = ConcurrentHashMap<String, DomainInfo>()

    private fun applyV6Strategy(info: DomainInfo, isCache: Boolean) {
        if (!isCache) {
            if (HostUtil.isBracketedIPv6(info.domain)) {
                val oldScore = info.score
                info.score = oldScore - V6_PENALTY
                CycloneLog.logger.info(TAG, "[match] v6 strategy ${info.domain} score from $oldScore to ${info.score}")
            }
        }
    }

    private fun applyPingTest(info: DomainInfo, isCache: Boolean) {
        if (!isCache) {
            val ping = Network.isReachable(info.domain)
            val oldScore = info.score
            if (ping) {
                // A reachable address gains 5 and an unreachable one loses 5, so a score of 10
                // becomes 15 or 5; cached infos skip the probe.
                info.score = oldScore + 5
            } else {
                info.score = oldScore - 5
            }
            CycloneLog.logger.info(TAG, "[match] test ${info.domain} score from $oldScore to ${info.score}")
        }
    }

    fun clear() {
        this.domainInfos.clear()
    }

    fun findByIp(ip: String) : DomainInfo? {
        return this.domainInfos[ip]
    }

    fun mergeInfo(info: DomainInfo, isCache: Boolean, needPingTest: Boolean = true) : DomainInfo {
        var ret = info
        // Callers must use the returned object, because on a repeat the incoming info is discarded
        // and the stored one is updated in place.
        var cacheInfo = this.domainInfos[info.domain]
        if (cacheInfo == null) {
            cacheInfo = info
            if (TextUtils.isEmpty(info.area)) {
                info.area = "unknown"
            }
            if (TextUtils.isEmpty(info.source)) {
                info.source = "unknown"
            }
            this.domainInfos[info.domain] = cacheInfo
            if (needPingTest) {
                applyPingTest(cacheInfo, isCache)
            }
        } else {
            val oldArea = cacheInfo.area
            val newArea = info.area
            // A blank or "unknown" area never overwrites a known one, and the same rule applies to
            // source below.
            if (!TextUtils.isEmpty(newArea) && !TextUtils.equals("unknown", newArea) && !TextUtils.equals(oldArea, newArea)) {
                cacheInfo.area = newArea
                CycloneLog.logger.info(TAG, "[match] update ${info.domain} area from $oldArea to $newArea")
            }
            val oldSource = cacheInfo.source
            val newSource = info.source
            if (!TextUtils.isEmpty(newSource) && !TextUtils.equals("unknown", newSource) && !TextUtils.equals(oldSource, newSource)) {
                cacheInfo.source = newSource
                CycloneLog.logger.info(TAG, "[match] update ${info.domain} source from $oldSource to $newSource")
            }
            // Cached data never refreshes createTime, so a stored entry's age keeps counting from
            // its last live resolution.
            if (!isCache) {
                cacheInfo.createTime = info.createTime
            }
            ret = cacheInfo
        }
        // Cached infos are weighted down, so a score of 10 becomes 5. Because repeats return the
        // stored instance, each cached merge halves that instance again.
        if (isCache) {
            ret.score /= 2
        }
        return ret
    }

}

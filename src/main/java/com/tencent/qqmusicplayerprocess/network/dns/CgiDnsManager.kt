/*
 * Picks an IP address for a host name per network and scores each IP by how requests to it went.
 * Resolver results arrive through onResult, are validated, merged by domainInfoFactory and added
 * to the current DnsScheduler. getBestInfo reads that scheduler through an IP-family filter; on a
 * miss it runs a resolver under a 500 ms cap and looks again. Request outcomes reported to
 * feedBackIp or feedBackUrl adjust score and priority, and from time to time save the scheduler to
 * dnsCache under the network id. Network callbacks call refreshFull, which under lock swaps in a
 * fresh scheduler and reloads the cache when the network id changed, then re-probes IPv4 and IPv6
 * reachability in the background.
 */
package com.tencent.qqmusicplayerprocess.network.dns

import android.text.TextUtils
import com.tencent.qqmusic.module.common.functions.Predicate
import com.tencent.qqmusic.module.common.network.NetworkChangeFullInterface
import com.tencent.qqmusic.module.common.network.NetworkStatusManager
import com.tencent.qqmusic.module.common.network.ip.IPValidator
import com.tencent.qqmusic.module.common.network.schedule.DnsScheduler
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool
import com.tencent.qqmusic.module.common.url.HostUtil
import com.tencent.qqmusic.module.common.url.UrlUtil
import com.tencent.qqmusicplayerprocess.network.RequestTimeInfo
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolver
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResultConsumer
import com.tencent.qqmusicplayerprocess.network.util.SocketConnectTest
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import com.lordaren.music.qmhttpdns.strategy.DefaultDnsStrategy
import com.lordaren.music.qmhttpdns.strategy.DnsSourceStrategy
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

object CgiDnsManager : NetworkChangeFullInterface, DnsResultConsumer {
    private const val TAG: String = "CgiDnsManager"
    /**
     * isBadScore uses a strict comparison, so a score of exactly -5 is not yet bad.
     */
    private const val MIN_SCORE = -5

    var sourceStrategy: DnsSourceStrategy = DefaultDnsStrategy()

    private val ipv6Supported: AtomicBoolean = AtomicBoolean(false)
    private val ipv4Supported: AtomicBoolean = AtomicBoolean(true)

    /**
     * Maps a request state code to the score change applied in feedBackIp; states 0, 1 and 4 count
     * as success, 2 as failure and 3 as timeout, and any other state adds 0.
     */
    private val diffStateMap: HashMap<Int, Int>

    private val lock: Any = Any()
    private val domainInfoFactory: DomainInfoFactory = DomainInfoFactory()

    private val dnsCache: DnsCache = DnsCache()
    private val threadPool: PriorityThreadPool = Cyclone.async.getReqPool()
    @Volatile
    private var scheduler: DnsScheduler = DnsScheduler()
    @Volatile
    private var currentNetId = (NetworkStatusManager.getObserver().getNetId() ?: "")
    /**
     * Starts at object creation, so the first automatic save happens only after one full interval.
     */
    private var lastAutoCacheTime: Long = System.currentTimeMillis()

    private val ipv4Filter: Predicate<DomainInfo>
    private val ipv6Filter: Predicate<DomainInfo>

    init {
        val config = Cyclone.config.musicDNSConfig
        val diffSuccess = config.diffSuccess
        val diffFail = config.diffFail
        val diffTimeout = config.diffTimeout
        CycloneLog.main.info("CgiDnsManager", "[diffStateMap] s:$diffSuccess f:$diffFail t:$diffTimeout")
        diffStateMap = HashMap()
        diffStateMap[0] = diffSuccess
        diffStateMap[1] = diffSuccess
        diffStateMap[4] = diffSuccess
        diffStateMap[2] = diffFail
        diffStateMap[3] = diffTimeout
        ipv4Filter = Predicate(::isIpv4Domain)
        ipv6Filter = Predicate(::isIpv6Domain)

        NetworkStatusManager.getObserver().addNetChangeCallback(this)
        // Loading from storage runs on the request pool so object initialisation does not wait on
        // disk.
        threadPool.submit { initFromStorage() }
    }

    /**
     * A null result means no family filter, and findInScheduler then falls back to the scheduler's
     * best domain. Example: IPv6 preferred, secondary unavailable, status available gives
     * ipv4Filter.
     */
    private fun chooseFilter(): Predicate<DomainInfo>? {
        val controller = Cyclone.controller
        val v4Pref = controller.ipPreferenceController.preferIpv4()

        return if (v4Pref) {
            // IPv4 优先
            if (Cyclone.status.isDnsAvailable()) ipv4Filter else null
        } else if (controller.ipPreferenceController.preferIpv6()) {
            // IPv6 优先
            if (Cyclone.status.isSecondaryAvailable()) ipv6Filter
            else if (Cyclone.status.isAvailable()) ipv4Filter
            else null
        } else {
            null
        }
    }

    private fun isIpv4Domain(info: DomainInfo): Boolean {
        return HostUtil.isValidIPv42(info.domain)
    }

    private fun isIpv6Domain(info: DomainInfo): Boolean {
        return HostUtil.isBracketedIPv6(info.domain)
    }

    /**
     * 将 url 中的域名替换为 domain，IPv6 地址会加上方括号
     */
    @JvmStatic
    fun replaceDomain(url: String, domain: String?): String {
        if (domain == null) return url
        val host = UrlUtil.extractHost(url)
        val ip = HostUtil.bracketIPv6(domain)
        return url.replace(host, ip, false)
    }

    private fun resetCache(force: Boolean, cacheCurrent: Boolean) {
        synchronized(lock){
            val current = (NetworkStatusManager.getObserver().getNetId() ?: "")
            val previousNetId = currentNetId
            //重置IPv4 v6支持
            ipv4Supported.set(true)
            ipv6Supported.set(false)
            if(force || !TextUtils.equals(current, previousNetId)){
                // Saving comes before the swap, so saveCache still captures the old network id and
                // scheduler and writes the old data under its own key.
                if(cacheCurrent){
                    saveCache()
                }
                scheduler = DnsScheduler()
                currentNetId = current
                domainInfoFactory.clear()
                dnsCache.loadCache(current)
                updateIpSupportAsync()
                CycloneLog.main.debug(TAG, "[reset] after cache.read:$scheduler")
            }
        }
    }

    private fun writeCache(id: String, sched: DnsScheduler) {
        dnsCache.saveToCache(id, sched)
    }

    private fun tryAutoCache() {
        val now = System.currentTimeMillis()
        val interval = Cyclone.controller.httpDnsController.autoCacheInterval()
        // Called from every valid feedback; the timestamp moves only when a save is actually
        // started.
        if(now - lastAutoCacheTime > interval){
            CycloneLog.main.info(TAG, "[tryAutoCache]")
            lastAutoCacheTime = now
            saveCache()
        }
    }

    private fun updateIpSupportAsync() {
        Cyclone.async.getBgPool().submit { updateIpSupportStatus() }
    }

    private fun getV4DnsTimeout(): Int{
        val net = NetworkStatusManager.getObserver().getNetState()
        val netConfig = Cyclone.controller.timeoutController.getTimeoutForNetType(net)
        // Falls back to 5000 when no timeout config exists for the current network type.
        return netConfig?.connectTimeout ?: 5000
    }

    private fun updateIpSupportStatus() {
        try {
            //IPV6连接是否可用测试
            val timeout = getV4DnsTimeout()
            val config = Cyclone.config
            // Both probes open TCP connections to port 443 one after the other, so the worst case
            // is about twice the timeout.
            val supportv4 = SocketConnectTest.canConnect(config.ipv4Dns, 443, timeout)
            val supportv6 = SocketConnectTest.canConnect(config.ipv6Dns, 443, timeout)
            CycloneLog.network.info(TAG, "[updateIPSupportStatus] supportV4 $supportv4 , supportV6 $supportv6")
            ipv6Supported.set(supportv6)
            // If either probe throws, neither flag is changed and both keep their earlier values.
            ipv4Supported.set(supportv4)
        } catch (ignored: Exception) {
        }
    }

    private fun initFromStorage() {
        // Held under the same lock as resetCache so a network change cannot interleave with the
        // first load; removing overdue entries happens outside it.
        synchronized(lock) {
            dnsCache.loadCache(currentNetId)
            CycloneLog.main.info(TAG, "[init] fetch sp finish")
        }
        dnsCache.clearOverdue()
        updateIpSupportAsync()
    }

    /**
     * With a filter, returns the first matching domain in scheduler order, or null if none
     * matches, with no fallback to the best domain. With no filter the loop matches nothing and
     * getBestDomain is returned.
     */
    private fun findInScheduler(sched: DnsScheduler, domain: String, predicate: Predicate<DomainInfo>?): DomainInfo? {
        var out: DomainInfo? = null
        val domainSched = sched.getScheduler(domain)
        domainSched?.getDomains()?.forEach {
            if(predicate?.apply(it) == true){
                return it
            }
        }
        if(predicate == null){
            out = sched.getScheduler(domain)?.getBestDomain()
        }
        return out
    }

    fun isBadScore(ipInfo: DomainInfo): Boolean {
        return ipInfo.score < MIN_SCORE
    }

    /**
     * 重设DNS缓存
     * @param force         否强制重设，重设可能会清空原有IP，非必要请不要重设，直接清空缓存
     * @param cacheCurrent  是否缓存旧IP数据
     * @param async         是否异步
     */
    @JvmOverloads
    fun refreshFull(force: Boolean = false, cacheCurrent: Boolean = true, async: Boolean = true) {
        // Cleared at once on the calling thread, even when the reset itself runs later on the
        // pool.
        ipv6Supported.set(false)
        if (async) {
            threadPool.submit { resetCache(force, cacheCurrent) }
        } else {
            resetCache(force, cacheCurrent)
        }
    }

    fun saveCache() {
        val id = currentNetId
        val sched = scheduler
        // Id and scheduler are read here on the caller's thread, so a reset that runs before the
        // task cannot redirect the write.
        threadPool.submit { writeCache(id, sched) }
    }

    fun setArea(domain: String?, area: String?) {
        // Only IP strings that the factory already knows get an area; an equal area returns early
        // without logging.
        if (domain == null || area == null || !IPValidator.getInstance().isValid(domain))
            return

        val ipInfo: DomainInfo = domainInfoFactory.findByIp(domain) ?: return

        if (TextUtils.equals(ipInfo.area, area))
            return

        CycloneLog.main.info(TAG, "[setArea] $domain to $area")
        ipInfo.area = area
    }

    @JvmOverloads
    fun setIp(domain: String?, domainInfo: DomainInfo, fromCache: Boolean = false, needPingTest: Boolean = true){
        if (domain == null)
            return
        // domainInfo.domain carries the IP literal, and an empty or invalid one is dropped.
        if (TextUtils.isEmpty(domainInfo.domain) || !IPValidator.getInstance().isValid(domainInfo.domain))
            return

        val newIpInfo = domainInfoFactory.mergeInfo(domainInfo, fromCache, needPingTest)

        // The scheduler stores the record returned by the factory, not the argument.
        scheduler.addDomain(domain, newIpInfo)

        CycloneLog.main.debug(TAG, "[setIp] isFromCache:$fromCache")
        CycloneLog.main.info(TAG, "[setIp] $domain to $newIpInfo")
    }

    override fun onError(sourceTAG: String, domain: String, extraMsg: String?, timeForResolve: Long, nowIndex: Int) {
        CycloneLog.main.info(TAG, "[resolver] error, domain is $domain")
    }

    override fun onResult(sourceTAG: String, domain: String, dnsResult: List<String>?, timeForResolve: Long, nowIndex: Int): Boolean {
        if (sourceTAG.isEmpty()) {
            CycloneLog.main.error(TAG, "sourceTAG must not empty")
            return false
        }
        CycloneLog.main.info(TAG, "[resolver] putResult, now source:$sourceTAG, domain $domain")
        // Null or empty results report false, and so does a list with no valid IP.
        if (dnsResult.isNullOrEmpty())
            return false

        val validIps = dnsResult
                .filter { IPValidator.getInstance().isValid(it) }
            .toMutableList()

        if(validIps.isEmpty()){
            CycloneLog.main.info(TAG, "[resolver] no validate ip")
            return false
        }

        validIps.forEach {
            val ipJson = DomainInfo(it).source(sourceTAG)
            // Resolver results are marked as not from cache and skip the ping test.
            setIp(domain, ipJson, false, false)
        }

        return true
    }

    override fun onNetworkConnected() {
        CycloneLog.main.debug(TAG, "onConnectMobile")
        // Both connect and disconnect start an asynchronous, non-forced refresh that reloads data
        // only when the network id differs.
        refreshFull()
    }

    override fun onNetworkDisconnected() {
        CycloneLog.main.debug(TAG, "onConnectWiFi")
        refreshFull()
    }

    override fun luminance() {
    }

    override fun refreshNetwork() {
    }

    override fun onNetworkChanged() {
    }

    fun getBestInfo(domain: String): DomainInfo? {
        val predicate = chooseFilter()
        // The filter is chosen once and used for both lookups. runBlocking holds the calling
        // thread while it waits, and a timeout or any Throwable yields null.
        return findInScheduler(scheduler, domain, predicate) ?: runBlocking(Dispatchers.IO) {
            // 使用 withTimeoutOrNull 控制最大等待时间
            withTimeoutOrNull(500) {
                try {
                    DnsResolver(
                        domain,
                        sourceStrategy.sources(),
                        this@CgiDnsManager,
                        Cyclone.controller.httpDnsController.getResolverContext()
                    ).start()

                    // 再次尝试获取结果
                    findInScheduler(scheduler, domain, predicate)
                } catch (e: Throwable) {
                    null
                }
            }
        }
    }

    fun getBestInfoForUrl(url: String): DomainInfo? {
        return getBestInfo(UrlUtil.extractHost(url))
    }

    @JvmOverloads
    fun clearCacheFull(clearCurrent: Boolean = false, async: Boolean = true) {
        CycloneLog.main.info(TAG, "[clearCache] start")
        dnsCache.clearAll()
        // A forced reset; with clearCurrent true the current scheduler is discarded instead of
        // saved.
        refreshFull(true, !clearCurrent, async)
    }

    /**
     * Dump String
     */
    override fun toString(): String {
        return scheduler.toString()
    }


    val isIpv4Supported: Boolean get() = ipv4Supported.get()

    val isIpv6Supported: Boolean get() = ipv6Supported.get()

    fun feedBackIp(state: Int, timeInfo: RequestTimeInfo?, ip: String?) {
        if (ip?.isNotEmpty() == true && IPValidator.getInstance().isValid(ip)) {
            val config = Cyclone.controller
            var diff = diffStateMap[state] ?: 0
            // If the calculation with real durations throws, it is retried with zero durations; an
            // exception from that retry is not caught here.
            val rtt: Int = try {
                if (timeInfo != null)
                    config.priorityController.calcPriority(ip, timeInfo.sendDuration(), timeInfo.waitDuration(), state)
                else
                    config.priorityController.calcPriority(ip, 0L,0L, state)
            } catch (e: Exception) {
                CycloneLog.main.debug(TAG, "[feedBack] exception $e")
                config.priorityController.calcPriority(ip, 0L,0L, state)
            }

            scheduler.adjustScoreAndPriority(ip, diff, rtt)
            CycloneLog.main.debug(TAG, "[feedBack] $ip $state $diff $rtt")

            tryAutoCache()
        } else {
            CycloneLog.main.debug(TAG, "[feedBack] isInValid IP $ip")
        }
    }

    fun feedBackUrl(state: Int, timeInfo: RequestTimeInfo?, url: String?, urlIP: String?) {
        CycloneLog.main.debug(TAG, "[feedBack] url $url, IP: $urlIP")
        if (HostUtil.isValidIp(urlIP)) {
            // Brackets are stripped, so "[::1]" reaches feedBackIp as "::1" and passes its IP
            // validation.
            feedBackIp(state, timeInfo, if(HostUtil.isBracketedIPv6(urlIP)) HostUtil.stripBrackets(urlIP) else urlIP)
        } else {
            CycloneLog.main.debug(TAG, "[feedBack]  $urlIP no ip or empty, return")
        }
    }

    fun getArea(domain: String?): String {
        // Returns "" for an empty, invalid or unknown IP.
        if (TextUtils.isEmpty(domain) || !IPValidator.getInstance().isValid(domain)) return ""
        val ipInfo: DomainInfo? = domainInfoFactory.findByIp(domain!!)
        return if (ipInfo == null) "" else ipInfo.area
    }
}

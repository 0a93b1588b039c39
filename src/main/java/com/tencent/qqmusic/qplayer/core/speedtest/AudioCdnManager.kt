/*
 * Chooses audio CDN hosts for playback by running a SongSpeedTest over the hosts in a CDN config
 * and answering host queries from its result, with a fixed default host when no result exists.
 * init first restores a still-fresh config and its saved per-host results from CdnLocalStore, then
 * fetches the remote config on an IO coroutine and restarts the speed test with it. Fetch and
 * retry timing is kept in lastFetchTime and lastFailTime under lock, with a 10 s minimum gap and a
 * 15 min wait after a failure. Network events, playback buffering and changeCdn feed back into
 * fetching and into the self-build-first flag pushed to the speed test. Before init, storeProvider
 * is null, so nothing is stored or restored.
 */
package com.tencent.qqmusic.qplayer.core.speedtest

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.tencent.qqmusic.innovation.common.util.StringUtils
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicsdk.sdklog.SDKLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.util.Locale
import java.util.Vector

/**
 * Process-wide manager that gets speed test results through onResultUpdate and connectivity events
 * through the NetworkChangeInterface callbacks.
 */
class AudioCdnManager : SpeedTest.SpeedTestResultUpdateListener, NetworkChangeInterface {
    companion object {
        private const val TAG = "AudioCdnManager"
        /**
         * Seconds: loadLocalConfig multiplies it by 1000, so a cached config lasts 86,400,000 ms,
         * one day, when the store has no cacheTime.
         */
        private const val DEFAULT_CACHE_TIME = 86400
        /**
         * Seconds: scheduleRefresh posts after refreshTime * 1000, so the default refresh comes
         * 1,800,000 ms (30 min) after a fetch.
         */
        private const val DEFAULT_REFRESH_TIME = 1800
        /**
         * Bundle key that carries the store name into the speed test's extra and back in
         * onResultUpdate, which decides where results are saved.
         */
        private const val STORE_NAME_KEY = "store_name"

        // Minimum interval between fetches to prevent excessive refreshes.
        private const val CHECK_INTERVAL_MS = 1000 * 10.toLong()

        // Retry delay after a failed remote config fetch.
        private const val RETRY_DELAY_MS = 1000 * 60 * 15.toLong()

        /**
         * Created eagerly with the class and kept for the process lifetime; it holds the Context
         * passed to init.
         */
        @JvmStatic
        @SuppressLint("StaticFieldLeak")
        val instance = AudioCdnManager()

        /**
         * Case-insensitive prefix match using the default locale; a null or empty prefix list
         * gives false.
         */
        private fun startsWithAnyPrefix(str: String, prefixes: List<String>?): Boolean {
            if (prefixes.isNullOrEmpty()) {
                return false
            }

            val normalizedStr = str.lowercase(Locale.getDefault())
            for (prefix in prefixes) {
                val normalizedPrefix = prefix.lowercase(Locale.getDefault())

                if (normalizedStr.startsWith(normalizedPrefix)) {
                    return true
                }
            }

            return false
        }

        /**
         * Writes results synchronously to the named store; the LongArray is boxed to Array<Long>
         * to fit the store's field type.
         */
        private fun saveSpeedTestResult(result: LongArray, storeName: String?, provider: CdnLocalStoreProvider) {
            SDKLog.info(
                    TAG,
                    "saveSpeedTestResult() called with: speedTestResult = [${
                        StringUtils.join(
                                ",",
                                result.toTypedArray()
                        )
                    }], storeName = [$storeName]."
            )
            val store = provider.getStore(storeName)
            store.speedTestResult.setSync(result.toTypedArray())
        }

        /**
         * The body is empty; a call from Java still loads the class, which creates instance as a
         * side effect.
         */
        @JvmStatic
        fun doNothing() {
        }
    }

    /**
     * Set by init and cleared by destroy; a second init while it is true does nothing.
     */
    private var initialized = false
    private var context: Context? = null
    /**
     * Current speed test; startSpeedTest cancels and replaces it, and it becomes null when a
     * config has no usable test file.
     */
    private var speedTest: SpeedTest? = null
    private var storeProvider: CdnLocalStoreProvider? = null
    /**
     * Last config passed to startSpeedTest; the third-party host getters, getServerCheck and
     * applyCachedConfig read it.
     */
    private var cdnConfig: CdnJsonData? = null
    /**
     * Cancelled by cancelAllOperations before fetchSync launches the next fetch, so only one fetch
     * coroutine is tracked.
     */
    private var fetchJob: Job? = null
    /**
     * Acts as an identity token: only the runnable stored here may act when its delayed post
     * fires.
     */
    private var refreshRunnable: Runnable? = null

    // Track fetch/failure timestamps to enforce cache and retry windows.
    private val lock = Any()

    /**
     * -1 means no fetch yet, so the first interval check always passes.
     */
    @Volatile
    private var lastFetchTime = -1L

    /**
     * -1 means no outstanding failure; fetchRemoteConfig sets it on a null result and
     * updateFetchTime or a successful fetchSync clears it.
     */
    @Volatile
    private var lastFailTime = -1L

    /**
     * Starts true; onSecondBuffered and closeSelfBuildFirst clear it, a network change sets it
     * again, and each new speed test copies its value.
     */
    @Volatile
    private var selfBuildFirstEnabled = true

    init {
        SDKLog.info(TAG, "[AudioCdnManager] got default config: $cdnConfig")
    }

    /**
     * Synchronized so concurrent first calls cannot both pass the initialized check.
     */
    @Synchronized
    fun init(context: Context) {
        SDKLog.info(TAG, "[init] enter.")
        if (initialized) {
            SDKLog.warn(TAG, "[init] initiated before. skip.")
            return
        }

        initialized = true
        this.context = context
        this.storeProvider = CdnLocalStoreProvider(context)

        // One-time wipe of every store: once the preference flag is written as true, later inits
        // skip it and keep saved configs.
        if (!ConfigPreferences.getInstance().getBoolean("KEY_LAST_SP_CLEAR_TIME", false)) {
            storeProvider?.clear()
            ConfigPreferences.getInstance().putBoolean("KEY_LAST_SP_CLEAR_TIME",true, true)
        }

        // Restoring a fresh local config lets host queries use measured results before the remote
        // fetch returns.
        storeProvider?.let { provider ->
            val store: CdnLocalStore = provider.getStore(provider.getStoreName())
            SDKLog.info(TAG, "[init] fetching local cdn config from %s...", provider.getStoreName())
            val localCdnConfig: CdnJsonData? = loadLocalConfig(store)
            if (localCdnConfig != null) {
                SDKLog.info(TAG, "[init] got local cdn config: $localCdnConfig")
                // Saved results are reused only if their count equals the URL count that
                // startSpeedTest builds; otherwise a new test runs.
                startSpeedTest(localCdnConfig, store.speedTestResult.get(null), provider.getStoreName())
            }
        }

        SDKLog.info(TAG, "[init] fetching remote cdn config...")
        // The remote fetch blocks, so it runs on an IO coroutine; init returns without waiting for
        // it.
        fetchJob = AppScope.launchIO {
            val cdnEntity: CdnJsonData? = fetchRemoteConfig()
            if (cdnEntity != null) {
                SDKLog.info(
                        TAG,
                        "[fetchToTest] got remote cdn config: $cdnEntity"
                )
                // With a null store name the extra lacks STORE_NAME_KEY, so onResultUpdate will
                // not persist results from this test, and this config is not written to the store
                // here.
                startSpeedTest(cdnEntity, null, null)
                scheduleRefresh(cdnEntity)
            } else {
                SDKLog.error(TAG, "[fetchToTest] failed to get remote cdn config!")
                // After the wait, checkRetry fetches again only if the failure is still recorded
                // and more than 10 s old; otherwise it only reruns the speed test on cdnConfig.
                delay(RETRY_DELAY_MS)
                checkRetry()
            }
        }

        // Connect and disconnect events both lead to refreshOnNetworkChange.
        ApnManager.addNetworkChangeListener(this)
    }

    /**
     * refreshTime is in seconds; zero or negative uses DEFAULT_REFRESH_TIME.
     */
    private fun scheduleRefresh(cdnEntity: CdnJsonData) {
        var refreshTime = cdnEntity.refreshTime
        if (refreshTime <= 0) {
            refreshTime = DEFAULT_REFRESH_TIME.toLong()
        }

        // Built once and reused until cancelRefresh drops it; a dropped instance does nothing
        // when it runs.
        if (refreshRunnable == null) {
            // lateinit lets the lambda compare against itself, the instance being defined.
            lateinit var runnable: Runnable
            runnable = Runnable {
                // Once cancelRefresh nulls the field or a newer runnable replaces it, this post
                // fires without fetching, as the dispatcher keeps it.
                if (refreshRunnable !== runnable) return@Runnable
                SDKLog.info(TAG, "Timing refresh fetchByForce!")
                forceFetch()
            }
            refreshRunnable = runnable
        }

        // Posted on every call; e.g. refreshTime 600 gives a 600,000 ms delay before forceFetch.
        JobDispatcher.postBackgroundDelayed(refreshRunnable!!, refreshTime * 1000)
    }

    /**
     * Returns null when the store has no birth time, the cache has expired, or a required field is
     * missing; otherwise it rebuilds a partial config.
     */
    private fun loadLocalConfig(store: CdnLocalStore): CdnJsonData? {
        SDKLog.info(TAG, "[fetchCdnConfigLocal] enter.")
        val birthTime = store.birthTime.get(0L)
        if (birthTime <= 0) {
            SDKLog.error(TAG, "[fetchCdnConfigLocal] invalid birthTime: $birthTime")
            return null
        }

        var cacheTime = store.cacheTime.get(0L)
        if (cacheTime <= 0) {
            cacheTime = DEFAULT_CACHE_TIME.toLong()
        }

        // Example: saved 2 h ago with cacheTime 86400 gives 7,200,000 < 86,400,000, so it is still
        // valid; a birthTime in the future (delta <= 0) counts as expired.
        val deltaTime = System.currentTimeMillis() - birthTime
        if (deltaTime <= 0 || deltaTime >= 1000 * cacheTime) {
            SDKLog.warn(TAG, "[fetchCdnConfigLocal] local config expired!")
            return null
        }

        val localEntity = CdnJsonData()
        val serverCheck = store.serverCheck.get(null)
        val sips = store.hosts.get(null)
        val testFileWifi = store.testFileWifi.get(null)
        val testFile2g = store.testFile2g.get(null)

        if (TextUtils.isEmpty(serverCheck)) {
            SDKLog.error(TAG, "[fetchCdnConfigLocal] server check is invalid: $serverCheck")
            return null
        }

        if (sips.isNullOrEmpty()) {
            SDKLog.error(TAG, "[fetchCdnConfigLocal] hosts is invalid!")
            return null;
        }

        // One test file is enough, since startSpeedTest falls back from either one to the other.
        if (TextUtils.isEmpty(testFileWifi) && TextUtils.isEmpty(testFile2g)) {
            SDKLog.error(TAG, "[fetchCdnConfigLocal] test files are invalid!")
            return null
        }

        localEntity.serverCheck = serverCheck
        // Only these five fields are restored; the rest, such as the third-party host lists, stay
        // as CdnJsonData() constructs them.
        localEntity.sip = sips.toList()
        localEntity.testfile2g = testFile2g
        localEntity.testfilewifi = testFileWifi
        localEntity.cacheTime = cacheTime

        SDKLog.info(TAG, "[fetchCdnConfigLocal] exit.")
        return localEntity
    }

    /**
     * Blocks on the repository call; a null result stamps lastFailTime, while a success leaves
     * clearing it to the caller.
     */
    fun fetchRemoteConfig(): CdnJsonData? {
        val configInfo: CdnJsonData? = AudioSpeedTestRepo.getCdnAddress()
        if (configInfo == null) {
            lastFailTime = System.currentTimeMillis()
        }
        return configInfo
    }

    /**
     * Reruns the speed test on the current config without any network fetch, passing the store
     * name so results are saved.
     */
    private fun applyCachedConfig() {
        cdnConfig?.let { config ->
            startSpeedTest(config, null, storeProvider?.getStoreName())
        }
    }

    /**
     * Stamping the fetch and clearing the failure together under lock keeps checkRetry from
     * starting a second fetch at once.
     */
    private fun updateFetchTime(now: Long) {
        synchronized(lock) {
            lastFetchTime = now
            lastFailTime = -1
        }
    }

    /**
     * Hands off to a background thread because fetchSync takes this instance's monitor and cancels
     * work.
     */
    private fun scheduleFetch() {
        JobDispatcher.runOnBackground {
            fetchSync()
        }
    }

    /**
     * Cancels the previous fetch, speed test and pending refresh before starting a new fetch, so
     * their results cannot overwrite the new ones.
     */
    @Synchronized
    private fun fetchSync() {
        cancelAllOperations()
        fetchJob = AppScope.launchIO {
            val newConfig = fetchRemoteConfig()
            if (newConfig != null) {
                // Saving stamps birthTime to now, so a later init restores this config while it is
                // still within cacheTime.
                saveRemoteConfig(newConfig, storeProvider?.getStoreName())
                SDKLog.info(TAG, "[fetchToTest] got remote cdn config: $newConfig")

                // Clear failure record on success.
                lastFailTime = -1L
                // Unlike the init fetch, this passes the store name, so onResultUpdate persists
                // the results.
                startSpeedTest(newConfig, null, storeProvider?.getStoreName())
                scheduleRefresh(newConfig)
            } else {
                // Retry after a delay.
                SDKLog.error(TAG, "[fetchToTest] failed to get remote cdn config!")
                delay(RETRY_DELAY_MS)
                checkRetry()
            }
        }
    }

    // -------------------------------------------------------------------------
    // Fetch window control helpers.
    // -------------------------------------------------------------------------
    private fun forceFetch() {
        // Skips the 10 s gap check but still stamps lastFetchTime, so an interval-checked fetch in
        // the next 10 s is blocked.
        updateFetchTime(System.currentTimeMillis())
        scheduleFetch()
    }

    /**
     * Example: a fetch 5 s ago gives 5000 < 10000, so it returns with no fetch; at 12 s it stamps
     * the time and fetches.
     */
    private fun fetchWithInterval() {
        val now = System.currentTimeMillis()
        synchronized(lock) {
            if (now - lastFetchTime < CHECK_INTERVAL_MS) {
                SDKLog.info(TAG, "[checkInterval] block")
                return
            }
            updateFetchTime(now)
        }
        scheduleFetch()
    }

    /**
     * The first check is unlocked and cheap; with no failure recorded it only reruns the speed
     * test on cdnConfig.
     */
    private fun checkRetry() {
        val now = System.currentTimeMillis()
        if (lastFailTime < 0) {
            applyCachedConfig()
            return
        }
        synchronized(lock) {
            // Rechecked under lock because another thread may have started a fetch and cleared the
            // failure since the unlocked read.
            if (lastFailTime < 0) {
                return
            }

            // A failure under 10 s old is left alone; e.g. a failure at T and a call at T + 15 min
            // passes and fetches again.
            if (now - lastFailTime < CHECK_INTERVAL_MS) {
                return
            }

            updateFetchTime(now)
        }
        SDKLog.info(TAG, "[checkRetry] trigger")
        scheduleFetch()
    }

    /**
     * Drops saved results for the current store, so the next init starts from a fresh measurement
     * instead of results that led to a failure.
     */
    private fun clearSpeedTestResults() {
        val provider = storeProvider ?: return
        val store = provider.getStore(provider.getStoreName())
        store.speedTestResult.remove()
    }

    /**
     * Every connectivity event re-enables self-build-first and refetches, bypassing the 10 s gap.
     */
    private fun refreshOnNetworkChange() {
        openSelfBuildFirst()
        forceFetch()
    }

    /**
     * Reentrant: fetchSync already holds this monitor when it calls here.
     */
    @WorkerThread
    @Synchronized
    private fun cancelAllOperations() {
        SDKLog.info(TAG, "[cancelAllOperations] cancel last fetching work.")
        fetchJob?.cancel()
        speedTest?.let {
            SDKLog.info(TAG, "[cancelAllOperations] cancel last speed test.")
            it.cancel()
        }
        cancelRefresh()
    }

    /**
     * Nulling the token is enough to cancel, because the posted runnable checks its identity
     * before acting.
     */
    private fun cancelRefresh() {
        refreshRunnable = null
    }

    /**
     * Reads speedTest under the monitor but queries it outside; returns null when the test errored
     * or has no result URLs.
     */
    private fun getSpeedTestHosts(): List<String>? {
        var speedTest: SpeedTest?
        synchronized(this) {
            speedTest = this.speedTest
        }

        if (speedTest != null && !(speedTest!!.isError())) {
            val urls: List<String>? = speedTest!!.getResultUrls()
            if (urls != null && urls.isNotEmpty()) {
                return urls
            }
        }
        return null
    }

    /**
     * Reads speedTest without the monitor; with no hosts the result is a one-element array holding
     * the default CDN.
     */
    fun getSpeedTestHostArray(): Array<String> {
        val hosts: Array<String>? = speedTest?.getAllAvailableHosts()
        return if (!hosts.isNullOrEmpty()) {
            hosts
        } else {
            arrayOf(getDefaultCdn())
        }
    }

    /**
     * Always returns a non-empty list; falling back to the default also calls checkRetry, which
     * may rerun the test or refetch.
     */
    fun getHostListOrDefault(): List<String> {
        var hosts: List<String>? = getSpeedTestHosts()
        if (hosts.isNullOrEmpty()) {
            hosts = ArrayList<String>()
            hosts.add(getDefaultCdn())

            // Attempt to refresh CDN data, as we are falling back to default host.
            checkRetry()
        }
        return hosts
    }

    /**
     * With ignoreIpv6 an IPv6 result is swapped for the first non-IPv6 host in
     * getSpeedTestHostArray; if every host is IPv6 the IPv6 URL is kept, and an empty result
     * becomes null.
     */
    private fun getAvailableCdn(ignoreIpv6: Boolean): String? {
        var currentCdn: String? = null
        var speedTest: SpeedTest?

        synchronized(this) { speedTest = this.speedTest }

        if (speedTest == null || speedTest!!.isError()) return null

        currentCdn = speedTest!!.getResultUrl()
        val isIpv6 = SupportIPv6Manager.isIpv6(currentCdn)
        if (ignoreIpv6 && isIpv6) {
            val hosts: Array<String> = getSpeedTestHostArray()
            for (host in hosts) {
                if (!SupportIPv6Manager.isIpv6(host)) {
                    currentCdn = host
                    break
                }
            }
        }

        if (!TextUtils.isEmpty(currentCdn)) {
            return currentCdn
        }

        return null
    }

    private fun getDefaultCdn(): String {
        return "https://aqqmusic.tc.qq.com/amobile.music.tc.qq.com/"
    }

    /**
     * Same default fallback as getSpeedTestHostArray, but built from getAllHosts.
     */
    fun getSpeedTestUrls(): Array<String> {
        val hosts: Array<String>? = speedTest?.getAllHosts()
        return if (!hosts.isNullOrEmpty()) {
            hosts
        } else {
            arrayOf(getDefaultCdn())
        }
    }

    /**
     * IPv6 results are allowed; when none is available it returns the default and calls
     * checkRetry.
     */
    fun getHttpsDns(): String {
        var httpsDns: String? = getAvailableCdn(false)

        if (httpsDns == null) {
            httpsDns = getDefaultCdn()

            // Try to trigger CDN refresh, as we are falling back to use default HTTPS DNS.
            checkRetry()
        }

        return httpsDns
    }

    /**
     * Uses only the first lanren host; a missing config, empty list or blank cdn gives "".
     */
    fun getLanrenCdn(): String {
        if (cdnConfig != null && cdnConfig!!.lanrenHosts != null && !cdnConfig!!.lanrenHosts.isEmpty()) {
            val hosts = cdnConfig!!.lanrenHosts
            val host = hosts[0]
            if (!TextUtils.isEmpty(host.cdn)) {
                return host.cdn
            }
        }
        return ""
    }

    /**
     * Same first-entry rule as getLanrenCdn, applied to kugouHosts.
     */
    fun getKugouCdn(): String {
        if (cdnConfig != null && cdnConfig!!.kugouHosts != null && !cdnConfig!!.kugouHosts.isEmpty()) {
            val hosts = cdnConfig!!.kugouHosts
            val host = hosts[0]
            if (!TextUtils.isEmpty(host.cdn)) {
                return host.cdn
            }
        }
        return ""
    }

    /**
     * Same first-entry rule as getLanrenCdn, applied to kuwoHosts.
     */
    fun getKuwoCdn(): String {
        if (cdnConfig != null && cdnConfig!!.kuwoHosts != null && !cdnConfig!!.kuwoHosts.isEmpty()) {
            val hosts = cdnConfig!!.kuwoHosts
            val host = hosts[0]
            if (!TextUtils.isEmpty(host.cdn)) {
                return host.cdn
            }
        }
        return ""
    }

    /**
     * Null until startSpeedTest has recorded a config.
     */
    fun getServerCheck(): String? {
        if (cdnConfig != null) {
            return cdnConfig!!.serverCheck
        }
        return null
    }

    fun getCurrentStoreName(): String? {
        if (storeProvider != null) {
            return storeProvider!!.getStoreName()
        }

        return null
    }

    /**
     * Results are saved only when the test was started with a store name and init has created
     * storeProvider.
     */
    override fun onResultUpdate(speedTest: SpeedTest, extra: Bundle, speedTestResult: LongArray) {
        val storeName = extra.getString(STORE_NAME_KEY)
        if (storeName.isNullOrEmpty()) {
            SDKLog.warn(TAG, "[onResultUpdated] store name is empty. can't save result!")
            return
        }

        storeProvider?.let {
            saveSpeedTestResult(speedTestResult, storeName, it)
        }
    }

    override fun onNetworkConnected() {
        refreshOnNetworkChange()
    }

    /**
     * A disconnect triggers the same refetch as a connect.
     */
    override fun onNetworkDisconnected() {
        refreshOnNetworkChange()
    }

    /**
     * Only logs; connect and disconnect are the events that refetch.
     */
    override fun onNetworkChanged() {
        SDKLog.info(TAG, "[onDisconnect]")
    }

    /**
     * Return codes traced below: 4 when the URL belongs to a third-party host, 3 when there is no
     * speed test, 0 when a CDN or the default is left and a CDN update is scheduled, 2 when
     * nothing is left and the failed URL is already the default.
     */
    fun changeCdn(failedUrl: String, httpCode: Int): Int {
        var result = 2
        SDKLog.info(TAG, "[changeCdn] enter. httpStatus: %d, failedUrl: %s", httpCode, failedUrl)

        if (containsCdnHost(failedUrl)) {
            return 4
        }

        // Turned off before picking the next host, so the replacement comes from measured results.
        closeSelfBuildFirst()

        val speedTest = this.speedTest
        // Clears saved results before the null check, so a failure also discards measurements even
        // without a live test.
        clearSpeedTestResults()
        if (speedTest == null) {
            SDKLog.info(TAG, "[changeCdn] return CHANGE_SPEED_URL_FAILED_BY_VKEY_NOT_INIT_OR_ERROR")
            return 3
        }

        // A return of 2 is only logged; the code below still looks for a host and falls back to
        // the default.
        if (speedTest.urlCannotDownload(failedUrl) == 2) {
            SDKLog.error(TAG, "[changeCdn] no available cdn!" + speedTest.speedTestBeans)
        }

        val currentCdn: String? = getAvailableCdn(false)
        if (currentCdn == null) {
            if (failedUrl.contains("https://aqqmusic.tc.qq.com/amobile.music.tc.qq.com/")) {
                SDKLog.info(TAG, "[changeCdn]: failedUrl.contains(UrlConfig.DEFAULT_CDN_ISURE)")
            } else {
                result = 0
                SDKLog.info(TAG, "[changeCdn]: use default cdn.")
                MusicPlayerHelper.getInstance().scheduleCdnUpdate()
            }
        } else {
            result = 0
            SDKLog.info(TAG, "[changeCdn]: availableCdn = $currentCdn")
            MusicPlayerHelper.getInstance().scheduleCdnUpdate()
        }

        SDKLog.info(TAG, "[changeCdn] return $result")
        return result
    }

    /**
     * The cast works for every test made here, since createSpeedTest and
     * createSpeedTestWithResults both build SongSpeedTest.
     */
    @Synchronized
    fun changeToHttps() {
        SDKLog.info(TAG, "[changeToHttps]: enter")
        val speedTest = speedTest as SongSpeedTest? ?: run {
            SDKLog.error(TAG, "[changeToHttps]: speedTest == null")
            return
        }

        speedTest.switchToHttps()
        SDKLog.info(TAG, "[changeToHttps]: httpsDns = ${getHttpsDns()}")
    }

    /**
     * Substring test against the three third-party hosts; blank hosts are skipped because
     * contains("") is always true.
     */
    fun containsCdnHost(srcHost: String?): Boolean {
        if (srcHost.isNullOrEmpty()) return false

        val kugouCdn = getKugouCdn()
        val kuwoCdn = getKuwoCdn()
        val lanrenHost = getLanrenCdn()
        return ((!lanrenHost.isNullOrEmpty() && srcHost.contains(lanrenHost))
                || (!kugouCdn.isNullOrEmpty() && srcHost.contains(kugouCdn))
                || (!kuwoCdn.isNullOrEmpty() && srcHost.contains(kuwoCdn)))
    }

    /**
     * The vkey goes to the provider rather than the named store; birthTime is stamped now for
     * loadLocalConfig's expiry check.
     */
    protected fun saveRemoteConfig(cdnEntity: CdnJsonData, storeName: String?) {
        val provider = storeProvider ?: return

        val vkey = cdnEntity.vkey
        if (vkey != null) {
            provider.saveVkey(vkey)
        }

        val store: CdnLocalStore = provider.getStore(storeName)
        store.hosts.setSync(cdnEntity.sip.toTypedArray())
        store.testFile2g.setSync(cdnEntity.testfile2g)
        store.testFileWifi.setSync(cdnEntity.testfilewifi)
        store.serverCheck.setSync(cdnEntity.serverCheck)
        store.birthTime.setSync(System.currentTimeMillis())
        store.cacheTime.setSync(cdnEntity.cacheTime)
    }

    /**
     * Synchronized so a replacement cannot interleave with cancelling the old test or with readers
     * that snapshot speedTest.
     */
    @Synchronized
    protected fun startSpeedTest(
            cdnJsonData: CdnJsonData,
            speedTestResult: Array<Long>?,
            storeName: String?
    ) {
        speedTest?.let {
            it.cancel()
        }

        cdnConfig = cdnJsonData

        val extra = Bundle()

        if (storeName != null) {
            extra.putString(STORE_NAME_KEY, storeName)
        }

        SDKLog.info(
                TAG,
                "[startSpeedTest] enter. cdnEntity = [$cdnJsonData], extra = [$extra], speedTestResult = [${
                    StringUtils.join(
                            ",",
                            speedTestResult
                    )
                }]"
        )

        val sipList = cdnJsonData.sip
        // Copies the list, so inserting the HTTPS host leaves cdnJsonData.sip unchanged.
        val cdnUrls = Vector(sipList)
        // Inserts a fallback HTTPS host when none is present: [a,b,c] becomes [a,b,https,c] and
        // [a] becomes [a,https]. An empty list becomes [https].
        val containHttpsDns = sipList.any { it.contains("https") }
        // The check is a plain substring match, so a host with https anywhere in its text counts.
        if (!containHttpsDns) {
            SDKLog.info(TAG, "[startSpeedTest]: the hosts does not contain https dns, manually add one")
            val index = if (cdnUrls.size >= 3) 2 else minOf(1, cdnUrls.size)
            cdnUrls.add(index, "https://dl.stream.qqmusic.qq.com/")
        }

        var speedTestFileName: String? = null
        val has2g = !TextUtils.isEmpty(cdnJsonData.testfile2g)
        val hasWifi = !TextUtils.isEmpty(cdnJsonData.testfilewifi)
        // With both files present, a special network uses the wifi file and any other network uses
        // the 2g file.
        if (has2g && hasWifi) {
            speedTestFileName =
                    if (ApnManager.isSpecialNetwork()) {
                        cdnJsonData.testfilewifi
                    } else {
                        cdnJsonData.testfile2g
                    }
        } else {
            // When only one file exists it is used; when both are empty the second assignment
            // leaves testfile2g, still empty, for the generic fallback below.
            if (!has2g) {
                SDKLog.warn(TAG, "[startSpeedTest] testfile2g is empty. using testfilewifi.")
                speedTestFileName = cdnJsonData.testfilewifi
            }

            if (!hasWifi) {
                SDKLog.warn(TAG, "[startSpeedTest] testfilewifi is empty. using testfile2g.")
                speedTestFileName = cdnJsonData.testfile2g
            }
        }

        if (TextUtils.isEmpty(speedTestFileName)) {
            speedTestFileName = cdnJsonData.testfile
        }

        val speedTestUrls = Vector<String>()
        if (TextUtils.isEmpty(speedTestFileName)) {
            SDKLog.error(TAG, "[startSpeedTest] no test file found in config. can't start speed test!.")
            // With no test file the test is cleared, so host getters return the default, and a CDN
            // update is still scheduled.
            speedTest = null
            MusicPlayerHelper.getInstance().scheduleCdnUpdate()
            return
        } else {
            SDKLog.info(TAG, "[startSpeedTest] using test file: $speedTestFileName")
            for (cdnUrl in cdnUrls) {
                // Each test URL is host plus file, keeping speedTestUrls index-aligned with
                // cdnUrls.
                speedTestUrls.add(FileUtils.joinPath(cdnUrl, speedTestFileName))
            }
        }

        // Example: three config hosts plus the inserted HTTPS host give four URLs, so only a saved
        // array of length four is reused.
        speedTest = if (speedTestResult != null && speedTestResult.size == speedTestUrls.size) {
            createSpeedTestWithResults(cdnUrls, speedTestUrls, speedTestResult.toLongArray(), extra, this)
        } else {
            createSpeedTest(cdnUrls, speedTestUrls, extra, this)
        }

        SDKLog.info(TAG, "[startSpeedTest] exit")
        speedTest?.setTag(speedTest?.TAG + "#song")

        val songSpeedTest = speedTest as? SongSpeedTest
        // Copies the current flag so a new test follows earlier buffering and network events.
        songSpeedTest?.setSelfBuildFirst(selfBuildFirstEnabled)
    }

    /**
     * One-shot until the flag is set again: the first call disables self-build-first and schedules
     * a CDN update if the test asks for one.
     */
    fun onSecondBuffered() {
        if (selfBuildFirstEnabled) {
            selfBuildFirstEnabled = false
            (speedTest as? SongSpeedTest)?.let { songSpeedTest ->
                songSpeedTest.setSelfBuildFirst(false)
                if (songSpeedTest.shouldRefreshCdn()) {
                    MusicPlayerHelper.getInstance().scheduleCdnUpdate()
                }
                SDKLog.info(TAG, "onSecondBuffered")
            }
        }
    }

    /**
     * Only acts when the flag is off; the live test is updated only if it is a SongSpeedTest.
     */
    fun openSelfBuildFirst() {
        if (!selfBuildFirstEnabled) {
            selfBuildFirstEnabled = true
            (speedTest as? SongSpeedTest)?.let { songSpeedTest ->
                songSpeedTest.setSelfBuildFirst(true)
                SDKLog.info(TAG, "openSelfBuildFirst")
            }
        }
    }

    /**
     * Sets the same flag as onSecondBuffered, but never schedules a CDN update.
     */
    fun closeSelfBuildFirst() {
        if (selfBuildFirstEnabled) {
            selfBuildFirstEnabled = false
            (speedTest as? SongSpeedTest)?.let {
                it.setSelfBuildFirst(false)
                SDKLog.info(TAG, "closeSelfBuildFirst")
            }
        }
    }

    /**
     * Only unregisters the network listener and clears initialized; the fetch job, speed test,
     * pending refresh and stores remain, and a later init creates a new store provider.
     */
    fun destroy() {
        SDKLog.info(TAG, "[destroy] enter.")
        if (!initialized) {
            SDKLog.warn(TAG, "[destroy] not initiated!")
            return
        }

        ApnManager.removeNetworkChangeListener(this)
        initialized = false
        SDKLog.info(TAG, "[destroy] exit.")
    }

    /**
     * Builds a test with no prior results, so every host is measured again.
     */
    private fun createSpeedTest(
            cdnUrls: Vector<String>,
            speedTestUrls: Vector<String>, extra: Bundle, result: SpeedTest.SpeedTestResultUpdateListener
    ): SpeedTest {
        return SongSpeedTest(
                cdnUrls,
                speedTestUrls,
                extra,
                result,
                "test"
        )
    }

    /**
     * Seeds the test with saved per-host results, which startSpeedTest has already matched to the
     * URL count.
     */
    private fun createSpeedTestWithResults(
        cdnUrls: Vector<String>,
        speedTestUrls: Vector<String>, speedTestResult: LongArray, extra: Bundle, result: SpeedTest.SpeedTestResultUpdateListener
    ): SpeedTest {
        return SongSpeedTest(
            cdnUrls,
            speedTestUrls,
            speedTestResult,
            extra,
            result,
            "test"
        )
    }
}

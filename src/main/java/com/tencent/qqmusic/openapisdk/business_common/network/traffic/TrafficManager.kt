/*
 * Tracks this process's network traffic. App-reported bytes, downloader bytes and request bytes
 * are added to in-memory counters on one dedicated coroutine thread. About once a minute those
 * counters are written into a Room table as timestamped rows tagged with a file type and a source.
 * Object initialisation prunes rows older than 30 days, loads the current month's app total,
 * starts the flush loop, registers the downloader flow callback and sends the daily report. Each
 * query method flushes pending counters first, then sums the matching rows in a time window and
 * converts the sum to megabytes.
 */
package com.tencent.qqmusic.openapisdk.business_common.network.traffic

import android.os.Bundle
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qzdownloader.Global
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.entity.TrafficEntity
import com.tencent.qqmusicplayerprocess.network.base.Request
import java.math.RoundingMode
import java.util.Calendar
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object TrafficManager {

    private const val TAG = "TrafficManager"

    /**
     * Month-to-date megabytes of app-source rows. It is reloaded from the database at init or at
     * rollover, and grows by each flushed app counter in between.
     */
    var appTrafficMBThisMonth: Float = 0f
        private set
    /**
     * Bytes not yet written to the database. They are changed only inside collectScope or on its
     * dispatcher, and saveDB zeroes each one once its row is built.
     */
    private var appTrafficBytes = 0L
    private var downloadTrafficBytes = 0L
    private var requestTrafficBytes = 0L
    /**
     * Receives the new monthly total after every reload, and after every flush that adds app
     * bytes.
     */
    var trafficListener: ((Float) -> Unit)? = null

    // 本月最后一天的时间戳
    private var lastDayOfMonthTs = 0L

    private const val BYTES_PER_MB = 1024 * 1024

    /**
     * Values stored in the row's fileType. Request bytes are written with TYPE_APP, and app-source
     * rows use -1.
     */
    private const val TYPE_APP = 1
    private const val TYPE_DOWNLOAD = 2
    private const val TYPE_REQUEST = 3

    /**
     * Values stored in the row's trafficSource.
     */
    private const val TYPE_SDK = 0
    private const val TYPE_APP_SOURCE = 1

    /**
     * 86,400,000 ms.
     */
    private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000

    /**
     * Logs failures of coroutines launched in collectScope. Because collectScope uses a
     * SupervisorJob, one failed launch does not cancel the other launches.
     */
    private val exceptionHandler = CoroutineExceptionHandler { context, exception ->
        MLog.warn(TAG, "scope launch job err: $exception")
    }

    // 这个单线程调度器用于收集所有网络信息
    private val collectScope = CoroutineScope(
        SupervisorJob()
                + newSingleThreadContext("traffic-collect")
                + exceptionHandler
    )

    /**
     * Cleanup and reporting are launched on AppScope and return at once, while
     * loadTrafficThisMonth blocks this thread on a database read. If any step throws, the steps
     * after it are skipped and the exception is only logged.
     */
    init {
        try {
            deleteExpireDataFromDB()
            loadTrafficThisMonth()
            startSaveTask()
            collectP2PTraffic()
            reportIfNeed()
        } catch (t: Throwable) {
            MLog.warn(TAG, "TrafficManager init err: $t")
        }
    }

    private fun getTrafficDaoInstance() = QQMusicDatabase.getInstance().trafficDao()

    /**
     * The previous calendar day, from 00:00:00.000 to 23:59:59.999, because the date is moved back
     * one day first.
     */
    private fun getYesterdayRange(): Pair<Long, Long> {
        // Adding to DAY_OF_YEAR carries across month and year boundaries, so on March 1 the range
        // covers the last day of February.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startTime = calendar.timeInMillis

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        val endTime = calendar.timeInMillis

        return Pair(startTime, endTime)
    }

    /**
     * Sums app rows from 00:00 on the 1st up to now. It passes needSaveDB = false so that it can
     * run inside a flush's reset callback without starting another flush.
     */
    private fun loadTrafficThisMonth() {
        // 获取本月的第一天
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        appTrafficMBThisMonth = getAppTotalTrafficMB(cal.timeInMillis, System.currentTimeMillis(), false)
        trafficListener?.invoke(appTrafficMBThisMonth)

        // 获取本月的最后一天
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        lastDayOfMonthTs = cal.timeInMillis

        MLog.debug(TAG, "[loadTrafficThisMonth] totalAppTrafficMBThisMonth: $appTrafficMBThisMonth, lastDayOfMonthTs: $lastDayOfMonthTs")
    }

    private fun logTrafficMessage(tag: String, message: String) {
        MLog.infoWithTag("traffic", tag, message)
    }

    /**
     * The stored time defaults to -1, so the first run always reports. The time is saved before
     * the totals are computed, so a failure later in the block does not cause a second report in
     * the same day.
     */
    private fun reportIfNeed() {
        AppScope.launchIO {
            val lastReportingTime =
                SimpleMMKV.mmkv.getLong("KEY_LAST_REPORT_TRAFFIC_TIME", -1L)
            if (System.currentTimeMillis() - lastReportingTime > ONE_DAY_MILLIS) {
                SimpleMMKV.mmkv.putLong("KEY_LAST_REPORT_TRAFFIC_TIME", System.currentTimeMillis())
                val (startTime, endTime) = getYesterdayRange()

                val sdkTraffic = getSDKTotalTrafficMB(startTime, endTime)
                val appTraffic = getAppTotalTrafficMB(startTime, endTime)
                // Request traffic is stored as SDK rows with fileType TYPE_APP, so this value is
                // yesterday's request bytes.
                val opiTraffic = bytesToMB(getTotalTrafficByte(TYPE_SDK, TYPE_APP, startTime, endTime))
                val downloadTraffic = bytesToMB(getTotalTrafficByte(TYPE_SDK, TYPE_DOWNLOAD, startTime, endTime))
                logTrafficMessage(TAG, "reportIfNeed: sdkTraffic: $sdkTraffic, appTraffic: $appTraffic, opiTraffic: $opiTraffic, downloadTraffic: $downloadTraffic")

                BaseInsightReport("traffic-insight")
                    .putString("str1", sdkTraffic.toString())
                    .putString("str2", appTraffic.toString())
                    .putString("str3", opiTraffic.toString())
                    .putString("str4", downloadTraffic.toString())
                    .send()
            }
        }
    }

    /**
     * Deletes rows stamped before midnight 30 days ago; for example, on the 31st the cutoff is
     * 00:00 on the 1st.
     */
    private fun deleteExpireDataFromDB() {
        AppScope.launchIO{
            val now = System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = now
            calendar.add(Calendar.DAY_OF_YEAR, -30)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val endTime = calendar.timeInMillis
            val deleted = getTrafficDaoInstance().deleteTrafficBefore(endTime)
            if (deleted > 0) {
                MLog.debug(TAG, "deleteExpireDataFromDB: $deleted columns deleted")
            }
        }
    }

    /**
     * Loops for as long as AppScope lives. saveDBAsync only queues the flush, so the 60-second
     * period does not stretch with the time a database write takes.
     */
    private fun startSaveTask() {
        AppScope.launchIO {
            while (true) {
                saveDBAsync()

                delay(60_000L)
            }
        }
    }

    /**
     * Returns as soon as the flush is queued on collectScope, without waiting for the write.
     */
    private suspend fun saveDBAsync() {
        collectScope.launch {
            saveDBBlocking()
        }
    }

    // 各个模块将自身的流量先更新到单例内部，时机到达后一次性写入数据库。
    private suspend fun saveDBBlocking() = withContext(collectScope.coroutineContext[ContinuationInterceptor]!!) {
        // withContext borrows only collectScope's dispatcher and not its Job. Callers therefore
        // wait for the write, and the counters are still touched only on the single collect
        // thread. Rows are written in the order request, download, then app.
        saveDB(TYPE_APP, TYPE_SDK, requestTrafficBytes) { requestTrafficBytes = 0L }
        saveDB(TYPE_DOWNLOAD, TYPE_SDK, downloadTrafficBytes) { downloadTrafficBytes = 0L }
        // The reset callback updates the monthly total before it zeroes the counter. For example,
        // 3,145,728 pending bytes add 3.0 MB.
        saveDB(-1, TYPE_APP_SOURCE, appTrafficBytes) {
            if (System.currentTimeMillis() < lastDayOfMonthTs) {
                appTrafficMBThisMonth += bytesToMB(appTrafficBytes)
                trafficListener?.invoke(appTrafficMBThisMonth)
            } else {
                loadTrafficThisMonth()
            }
            appTrafficBytes = 0L
        }
    }

    /**
     * Queued on the single collect thread, so concurrent callers' additions never interleave.
     */
    fun onAppTrafficCollected(trafficSizeByte: Long) {
        collectScope.launch {
            appTrafficBytes += trafficSizeByte
            logTrafficMessage(TAG, "[onAppTrafficCollected] ${formatTraffic(appTrafficBytes)}")
        }
    }

    fun onP2PDownloadTraffic(downloadTrafficByte: Long, extraInfo: Bundle?) {
        collectScope.launch {
            downloadTrafficBytes += downloadTrafficByte
            // Zero and negative values are still added to the counter; only positive values are
            // logged.
            if (downloadTrafficByte > 0) {
                logTrafficMessage(TAG,
                    "onP2PDownloadTraffic: ${formatTraffic(downloadTrafficByte)}, totalDownloadTraffic: ${formatTraffic(
                        downloadTrafficBytes
                    )}, extraInfo: $extraInfo"
                )
            }
        }
    }

    fun onRequestTraffic(request: Request, requestTrafficByte: Long) {
        collectScope.launch {
            // Added without logging; the bytes are written as SDK rows of type TYPE_APP on the
            // next flush.
            requestTrafficBytes += requestTrafficByte
        }
    }

    /**
     * A zero or negative count writes nothing and is not reset, so it carries into later
     * additions. The reset runs before the insert, so if the insert fails, those bytes are logged
     * and dropped rather than retried.
     */
    private suspend fun saveDB(type: Int, source: Int, bytes: Long, reset: () -> Unit) {
        if (bytes <= 0L) {
            return
        }
        val entity = TrafficEntity()
        entity.fileType = type
        entity.flowByte = bytes
        entity.trafficSource = source
        entity.timestamp = System.currentTimeMillis()
        reset.invoke()
        try {
            getTrafficDaoInstance().insertTraffic(entity)
        } catch (e: Exception) {
            MLog.debug(TAG, "saveDB err: $e")
        }
    }

    /**
     * 根据各个来源、各个流量类型来获取流量
     */
    private fun getTotalTrafficByte(source: Int, type: Int, startTime: Long, endTime: Long): Long {
        // Returns 0 if the query throws, so callers see a database error as no traffic.
        var totalTraffic = 0L
        try {
            val traffics = getTrafficDaoInstance().getTrafficByType(source, type, startTime, endTime)
            for (traffic in traffics) {
                totalTraffic += traffic.flowByte
            }
        } catch (e: Exception) {
            MLog.warn(TAG, "getTotalTrafficByte err: $e")
        }
        return totalTraffic
    }

    /**
     * Same as getTotalTrafficByte but sums every fileType of one source.
     */
    private fun getTotalTrafficByteOfSource(source: Int, startTime: Long, endTime: Long): Long {
        var totalTraffic = 0L
        try {
            val traffics = getTrafficDaoInstance().getTrafficInRange(source, startTime, endTime)
            for (traffic in traffics) {
                totalTraffic += traffic.flowByte
            }
        } catch (e: Exception) {
            MLog.warn(TAG, "getTotalTrafficByte err: $e")
        }
        return totalTraffic
    }

    private fun collectP2PTraffic() {
        // Only onFlowWithExtras counts traffic. A null bundle, or one without the is_local_url
        // flag, is counted as network download.
        Global.setNetworkFlowStatistics(object : Downloader.NetworkFlowStatistics {
            override fun onFlow(url: String?, size: Long, totalSize: Long) {
            }

            override fun onFlowWithExtras(url: String?, size: Long, totalSize: Long, bundle: Bundle?) {
                // 如果是本地文件，则直接忽略
                if (bundle?.getBoolean("is_local_url", false) != true) {
                    collectScope.launch {
                        downloadTrafficBytes += size
                        if (size > 0) {
                            logTrafficMessage(TAG,
                                "onCdnDownloadTraffic: ${formatTraffic(size)}, totalDownloadTraffic: ${formatTraffic(
                                    downloadTrafficBytes
                                )}, extraInfo: $bundle"
                            )
                        }
                    }
                }
            }
        })
    }

    fun bytesToMB(bytes: Long): Float {
        // Rounds to two decimals, half up; for example, 1,500,000 bytes gives 1.43.
        return bytes.toBigDecimal().divide(BYTES_PER_MB.toBigDecimal(), 2, RoundingMode.HALF_UP).toFloat()
    }

    private fun formatTraffic(bytes: Long): String {
        // Below 1 MiB the value is shown in KiB, so 1,536 bytes prints "1.50Kb". The number is
        // formatted with the default locale.
        return if (bytes < BYTES_PER_MB) {
            "${"%.2f".format(bytes / 1024.0f)}Kb"
        } else {
            "${"%.2f".format(bytes / (1024 * 1024.0f))}Mb"
        }
    }

    // 时间使用绝对时间戳
    fun getAppTotalTrafficMB(startTime: Long, endTime: Long, needSaveDB: Boolean = true): Float {
        // Blocks the calling thread until the flush and the sum finish. If anything throws, the
        // error is logged and 0 is returned.
        return runBlocking {
            var ret = 0f
            try {
                if (needSaveDB) {
                    saveDBBlocking()
                }
                ret = bytesToMB(getTotalTrafficByteOfSource(TYPE_APP_SOURCE, startTime, endTime))
            } catch (e : Exception) {
                MLog.debug(TAG, "[getAppTotalTrafficMB] err: $e")
            }
            MLog.debug(TAG, "[getAppTotalTrafficMB] startTime: $startTime, endTime: $endTime, ret: $ret MB")
            ret
        }
    }

    // 时间使用绝对时间戳
    fun getSDKTotalTrafficMB(startTime: Long, endTime: Long): Float {
        // Unlike getAppTotalTrafficMB this has no try, so a failing flush throws to the caller;
        // database errors in the sum still return 0.
        return runBlocking {
            saveDBBlocking()
            val ret = bytesToMB(getTotalTrafficByteOfSource(TYPE_SDK, startTime, endTime))
            MLog.debug(TAG, "[getSDKTotalTrafficMB] startTime: $startTime, endTime: $endTime, ret: $ret MB")
            ret
        }
    }

}

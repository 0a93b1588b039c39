/*
 * Builds and routes analytics reports for the player SDK. Network request results become flat
 * metric maps that merge a five-second cache of device and app fields with per-request timing,
 * size and result data. Click and exposure beans are handed to ClickExpoReport on an IO coroutine.
 * Free-form extra maps get timestamps, an event id and device fields, are serialized to JSON, and
 * are then written by an upload handler in the SDK init process or passed to the optional
 * reportProxy elsewhere. setCommandDid feeds a JSON upload config into MusicDataUploadHandler.
 */
package com.tencent.qqmusic.qplayer.report

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.report.AbsDataUploadHandler
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.report.ReportApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.Util4PhoneKt
import com.tencent.qqmusic.openapisdk.core.report.PageFromBean
import com.tencent.qqmusic.openapisdk.core.report.ReportApi
import com.tencent.qqmusic.openapisdk.core.report.ReportDataBean
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.randomDigits
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.report.report.ClickExpoReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.Network
import com.tencent.qqmusicplayerprocess.network.base.Request

class ReportApiImpl(
    private val reportProxy: IReportProxy? = null
) : ReportApi, ReportApiInner {
    private val TAG = "ReportApiImpl"
    /**
     * Pairs the build time in milliseconds with the built map. The initial time of 0 makes the
     * first call always rebuild.
     */
    private var commonParamsCache = 0L to emptyMap<String, Any>()
    override var pageFrom: PageFromBean? = null


    // Common params are cached for five seconds unless forceUpdate is set.
    private fun getCommonParams(forceUpdate: Boolean): Map<String, Any> {
        val now = System.currentTimeMillis()
        // For example, a map built at t=1000 is reused at t=5999 and rebuilt at t=6001. Within the
        // window every caller gets the same map instance.
        return if (now - commonParamsCache.first > 5_000L || forceUpdate) {
            val cacheMap = hashMapOf<String, Any>()
            cacheMap["_appid"] = "miniplayer"
            cacheMap["_uid"] = ""
            cacheMap["_account_source"] = 0
            cacheMap["_mnc"] = 0
            cacheMap["_network_type"] = getNetworkType()
            cacheMap["_os_version"] = "android ${Build.VERSION.getRELEASE()}".trim()
            cacheMap["_app_version"] =  Global.versionName
            cacheMap["_sdk_version"] = android.os.Build.VERSION.SDK_INT.toString()
            cacheMap["_platform"] = "android"
            cacheMap["_app"] = UtilContext.getApp().packageName
            cacheMap["_userip"] = Util4PhoneKt.getIpAddress().orEmpty()
            commonParamsCache = now to cacheMap
            cacheMap
        } else {
            commonParamsCache.second
        }
    }

    // Maps the APN type to the network type code used in reports.
    private fun getNetworkType(): Int {
        // APN types 1024 and 1025 both map to 5, and any type not listed maps to 0.
        return when (ApnManager.getApnType()) {
            1021 -> 2
            1022 -> 3
            1023 -> 4
            1024, 1025 -> 5
            1000 -> -1
            1030 -> 1
            else -> 0
        }
    }

    private fun getReportStr(
        request: Request,
        response: CommonResponse,
        commandDid: String
    ): Map<String, Any>? {
        return try {
            // If reading the app id throws, the report is still built, with "UNKNOWN" as the
            // channel.
            val channelId = try {
                Global.opiAppId
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/report/ReportApiImpl",
                    "getReportStr"
                )
                "UNKNOWN"
            }
            val reportMap = hashMapOf<String, Any>()
            reportMap["indicator"] = "cgi"
            // The common params are copied into this fresh map, so the keys set below never touch
            // the cached map.
            reportMap.putAll(getCommonParams(false))
            reportMap["commandid"] = commandDid
            val timeCost = response.requestTimeInfo.totalDuration()
            reportMap["tmcost"] = timeCost
            reportMap["successcost"] = timeCost
            reportMap["reqsize"] = response.requestLength
            reportMap["rspsize"] = response.responseLength
            // A success status is reported as 0 no matter what errorCode holds; otherwise
            // errorCode is reported unchanged.
            val retCode = if (Network.isSuccessCode(response.statusCode)) 0 else response.errorCode
            reportMap["resultcode"] = retCode
            reportMap["wns"] = if (request.useIpDomain) 1 else 0
            reportMap["errmsg"] = response.errorMessage
            reportMap["serverip"] = request.hostUrl ?: ""
            reportMap["_channelid"] = channelId
            // The request URL is attached only to non-zero results.
            if (retCode != 0) {
                reportMap["protocol"] = request.url
            }
            reportMap
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/report/ReportApiImpl",
                "getReportStr"
            )
            MLog.i(TAG, "error when generate param: $e")
            null
        }
    }

    override fun setCommandDid(commandDid: String?) {
        // The string is parsed as a MusicDataUploadConfig JSON document. A null input returns
        // early, and a parse result of null leaves the handler's current config unchanged.
        commandDid ?: return
        val config = GsonHelper.safeFromJsonString(
            commandDid,
            MusicDataUploadConfig::class.java
        )
        if (config != null) {
            MusicDataUploadHandler.updateStaticConfig(config)
        }
    }

    override fun getCommandResult(
        request: Request,
        response: CommonResponse,
        commandDid: String
    ): Map<String, Any>? {
        return getReportStr(request, response, commandDid)
    }

    override fun reportEvent(dataBean: ReportDataBean) {
        // Fire-and-forget: the caller returns before the report is built or sent. The true flag is
        // the only difference from reportData.
        AppScope.launchIO {
            ClickExpoReport.createReport(dataBean,true).report()
        }
    }

    override fun reportData(dataBean: ReportDataBean) {
        AppScope.launchIO {
            ClickExpoReport.createReport(dataBean, false).report()
        }
    }

    private fun handleLogic(
        extraDataMap: Map<String, String>,
        iCoreEvent: Boolean,
        handler: AbsDataUploadHandler
    ) {

        // Working on a copy leaves the caller's map unmodified.
        val extras = extraDataMap.toMutableMap()
        // A caller-supplied "key" entry is only logged; it stays in the payload.
        if (extras.containsKey("key")) {
            QLog.logDetail(TAG, "primary key conflict!")
        }
        // One NTP-based timestamp feeds _opertime, c_opertime and the start of event_id, so all
        // three agree. Caller values for these reserved keys are overwritten below.
        val timestamp = NTPTimeManager.getCurrentTime().toString()
        extras["_opertime"] = timestamp
        extras["_userip"] = ""
        // The id is the timestamp, then the trimmed device id, then six random digits,
        // concatenated with no separator.
        extras["event_id"] = (timestamp +
            DeviceInfoManager.instance.getDeviceUniqueTrimmed() +
            randomDigits(6))
        extras["c_opertime"] = timestamp
        extras["c_event_type"] = if (iCoreEvent) "1" else "0"
        extras["c_qimei36"] = DeviceInfoManager.instance.getQ36Value()
        // If serialization throws, the event is logged and dropped without being sent or stored.
        val originData = try {
            GsonUtils.toJson(extras)
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/report/ReportApiImpl",
                "handleLogic"
            )
            QLog.logWarn(TAG,"failed to parse reportData", e)
            return
        }
        // Only the SDK init process writes through the handler: core events go to addDataToNetwork
        // and others go to addDataToFile. Other processes forward the JSON through reportProxy,
        // and the event is lost when no proxy was supplied.
        if (Global.isSdkInitProcess()) {
            if (iCoreEvent) {
                handler.addDataToNetwork(originData)
            } else {
                handler.addDataToFile(originData)
            }
        } else {
            val iForeignReport = reportProxy
            if (iForeignReport != null) {
                iForeignReport.reportResult(iCoreEvent, originData)
            } else {
                QLog.logInfo(TAG, "report reportProxy is null")
            }
        }
    }

    override fun reportWithExtras(
        extraDataMap: Map<String, String>,
        iCoreEvent: Boolean
    ) {
        // Every extras report goes through the MusicDataUploadHandler singleton, the same handler
        // whose config setCommandDid updates.
        handleLogic(
            extraDataMap = extraDataMap,
            iCoreEvent = iCoreEvent,
            handler = MusicDataUploadHandler
        )
    }
}

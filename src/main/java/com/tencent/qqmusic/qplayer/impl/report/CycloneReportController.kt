/*
 * Samples finished network requests and sends them as "event_cgi_report" events. reportRequest
 * hands each request and response to report. report first applies shouldReport, which rejects
 * requests in devops mode, URLs with blacklisted keywords, requests to the stats endpoints and
 * business base URLs, and a random share of the rest. On an IO coroutine, report then derives a
 * command name from the request body or URL. It asks the report module for a result map, adds the
 * session uid and sends it.
 */
package com.tencent.qqmusic.qplayer.impl.report

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.business_common.session.SessionManager
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.lordaren.cyclone.builder.controller.ReportController
import kotlin.random.Random

open class CycloneReportController: ReportController {

    private val TAG = "CycloneReportController"

    /**
     * Seeded with elapsed realtime, so each instance draws a different sampling sequence.
     */
    private val random = Random(SystemClock.elapsedRealtime())

    private fun shouldReport(url: String): Boolean {
        if (Global.isDevopsEnabled) {
            return false
        } else if (LogUtil.hasBlackKeyword(url)) {
            //url在关键字黑名单，不上报
            return false
        }

        //上报地址及业务cgi地址自身的请求不上报
        val simpleCgi = !url.contains("https://ct.stats.example/stat/fcgi-bin/sdk.fcg")
                && !url.contains("https://stat6.stats.example/sdk/fcgi-bin/sdk.fcg")
                && !url.contains("https://stat.stats.example/sdk/fcgi-bin/sdk.fcg")
                && !url.contains(UrlConfig.getMusicUrl(true))
                && !url.contains(UrlConfig.pickOpenApiUrl(true))


        // next is 0 to 99, so with a rate of 30 about 30 of every 100 eligible requests pass; 0
        // sends none and 100 or more sends all.
        val next = random.nextInt(100)
        val remoteConfig = CycloneHelper.getRemoteConfig()
        // Falls back to 30 percent when no remote config is available.
        val reportRate = remoteConfig?.cgiReportPercent ?: 30
        return simpleCgi && next < reportRate
    }

    private fun report(request: Request, response: CommonResponse) {

        val url = request.url ?: return

        if(!shouldReport(url)) return

        AppScope.launchIO {
            val arg = request.args
            var cmd = ""
            // For type 1 requests, the command is read from the JSON body at cgi.opi_cmd; if
            // parsing fails, the exception is logged and cmd stays empty.
            if (arg.requestType == 1) {
                //拿到cgi=>opi_cmd
                val json = arg.content
                if (json != null && json.contains("opi_cmd")) {
                    try {
                        val jsonObject = GsonHelper.stringToJsonObject(json)
                        cmd =
                            jsonObject?.get("cgi")?.asJsonObject?.get("opi_cmd")?.asString ?: cmd
                    } catch (e: Exception) {
                        MethodCallLogger.logException(
                            e,
                            "com/tencent/qqmusic/qplayer/impl/report/CycloneReportController\$report\$1",
                            "invokeSuspend"
                        )
                    }
                } else {
                    // A type 1 body without opi_cmd uses the whole URL as the command.
                    cmd = url
                }
            } else {
                cmd = url
                if (url.contains("opi_cmd")) {
                    //请求地址有拼接命令字
                    cmd = url.split("?").lastOrNull() ?: ""
                    if (cmd.isNotEmpty()) {
                        cmd = cmd.split("&").firstOrNull {
                            it.contains("opi_cmd")
                        }?.substringAfter("=") ?: ""
                    }
                }
            }
            // A null result from the report module means nothing is sent for this request.
            Global.getReportModuleApi().getCommandResult(request, response, cmd)?.let { report ->
                report.toMutableMap().apply params@{
                    // Put after copying into a mutable map, so it replaces any "_uid" already in
                    // the result.
                    put("_uid", SessionManager.obtainSession().uid)
                    BaseReport(
                        "cgi",
                        "event_cgi_report",
                        false
                    ).apply {
                        putAllTyped(this@params)
                    }.report()
                }
            }
        }
    }

    override fun reportRequest(request: Request, response: CommonResponse) {
        report(request, response)
    }

}

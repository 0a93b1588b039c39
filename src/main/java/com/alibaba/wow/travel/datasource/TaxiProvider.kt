/*
 * Turns taxi order updates from the navigation service into card payloads and passes them to the
 * data listener. startListening looks up NavigateService and registers a listener, and each update
 * then goes through onTaxiInfoChanged. That method wraps the update with buildWrappedInfo, which
 * uses buildNotificationJson for the message and the stateMessages table for its title. The
 * wrapped update is forwarded only if the user config allows it, and the raw update is synced to
 * the cloud. initialize fills the title table and should run before updates arrive; stopListening
 * unregisters the same listener object that startListening registered.
 */
package com.alibaba.wow.travel.datasource

import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.location.NavigateService
import com.alibaba.wow.commonservice.location.OnTaxiInfoListener
import com.alibaba.wow.router.OService
import com.alibaba.wow.travel.base.OnDataReceivedListener
import com.alibaba.wow.travel.base.TravelDataProvider
import com.alibaba.wow.travel.business.TaxiInfoSyncCloud
import com.alibaba.wow.travel.business.UserConfigManager
import com.alibaba.wow.travel.util.TimeZoneCal
import com.taobao.orange.OrangeConfig
import org.json.JSONObject

class TaxiProvider : TravelDataProvider {

    companion object {
        private const val TAG = "TaxiProvider"
    }

    /**
     * Maps a state code to its title and is filled by initialize. A lookup for an unknown state
     * yields null, and org.json's put drops a key whose value is null, so the message then has no
     * title.
     */
    private val stateMessages = HashMap<Int, String>()

    /**
     * Set through setDataListener; while it is null, wrapped updates are dropped.
     */
    private var dataListener: OnDataReceivedListener? = null

    private var taxiInfoListener: OnTaxiInfoListener? = null

    private fun buildNotificationJson(content: String, state: Int): String {
        val messageJson = JSONObject()
        // Adds the default time zone offset to UTC millis, so the value is local wall-clock
        // millis. For example, at UTC+8 it adds 28,800,000.
        messageJson.put("timestamp", System.currentTimeMillis() + TimeZoneCal.getCurrentOffset())
        val dataJson = JSONObject()
        dataJson.put("title", stateMessages[state])
        dataJson.put("content", content)
        val appInfoJson = JSONObject()
        appInfoJson.put("type", "car")
        dataJson.put("appInfo", appInfoJson)
        dataJson.put("showStyle", "COLLAPSED")
        dataJson.put("autoScreenOn", true)
        messageJson.put("data", dataJson)
        return messageJson.toString()
    }

    private fun buildWrappedInfo(info: String): String {
        // Both display times come from the Orange config as strings, with a default of "10", and
        // go into the payload as strings.
        val carDisplayExpireTime = OrangeConfig.getInstance().getConfig("wow_switch", "amap_car_display_expire_time", "10")
        val orderEndDisplayTime = OrangeConfig.getInstance().getConfig("wow_switch", "amap_order_end_display_time", "10")
        // The info must carry a numeric state; if it is missing, the assignment to a non-null Int
        // throws.
        val state: Int = JSON.parseObject(info).getInteger("state")
        val title: String = JSON.parseObject(info).getString("title") ?: ""
        val subTitle: String = JSON.parseObject(info).getString("subTitle") ?: ""
        // A missing title or subTitle becomes empty, so a title "A" with no subTitle gives "A ".
        val content = "$title $subTitle"

        val wrappedMessage = buildNotificationJson(content, state)
        LogUtils.d(TAG, "buildWrappedInfo: message = $wrappedMessage")

        // Parses the original info again so every field it has is kept, and the two extra keys are
        // added alongside them.
        val infoJson = JSONObject(info)

        // State 106 uses the order-end display time; every other state uses the car display time.
        infoJson.put("displayExpireTime", if (state == 106) orderEndDisplayTime else carDisplayExpireTime)
        infoJson.put("message", wrappedMessage)

        val wholeObject = JSONObject()
        wholeObject.put("pageType", "CAR")
        wholeObject.put("data", infoJson)
        wholeObject.put("uri", "lifeservice://car")

        return wholeObject.toString()
    }

    private fun onTaxiInfoChanged(amapService: NavigateService, info: String) {
        // Without AMap auth, nothing is wrapped, forwarded or synced.
        if (amapService.isAMapAuth) {
            LogUtils.d(TAG, "onTaxiInfoChanged(), info = $info")
            val wrappedInfo = buildWrappedInfo(info)
            // Forward only if the user enabled GAODE taxi data
            UserConfigManager.getUserConfig("GAODE", "TAXI") {
                enable ->
                LogUtils.d(TAG, "getUserConfig(), GAODE TAXI enabled = $enable")
                // The value is a nullable Boolean, so a null value counts as disabled.
                if (enable == true) {
                    dataListener?.onDataReceived(wrappedInfo)
                }
            }
            // The cloud sync is not gated by the user config and receives the raw info, not the
            // wrapped payload.
            TaxiInfoSyncCloud.syncTaxiInfo(info)
        } else {
            LogUtils.d(TAG, "startListening:isAMapAuth = false")
        }
    }

    override fun setDataListener(listener: OnDataReceivedListener?) {
        dataListener = listener
    }

    override fun initialize() {
        LogUtils.d(TAG, "Initialized TaxiProvider")
        LogUtils.d(TAG, "init stateHashMap")
        stateMessages[101] = "正在派单"
        stateMessages[102] = "超时无应答"
        stateMessages[103] = "司机接单"
        stateMessages[104] = "司机到达"
        stateMessages[105] = "行程中"
        stateMessages[106] = "行程结束（待支付）"
        stateMessages[107] = "司机取消"
        stateMessages[108] = "订单改派"
        stateMessages[109] = "乘客取消"
        stateMessages[110] = "订单被运营公司取消"
        stateMessages[111] = "乘客取消，且有取消费用"
        stateMessages[112] = "行程结束（支付完成）"
        stateMessages[113] = "行程关单（客服）"
    }

    override fun startListening() {

        LogUtils.d(TAG, "startListening()")
        val amapService: NavigateService? = OService.getService(NavigateService::class.java)
        LogUtils.d(TAG, "startListening: service = $amapService")

        if (amapService != null) {
            LogUtils.d(TAG, "started listen: ")
            // The lambda captures this service instance, and the field keeps the listener so that
            // stopListening can unregister the same object.
            taxiInfoListener = OnTaxiInfoListener { onTaxiInfoChanged(amapService, it) }
            amapService.registerTaxiState(taxiInfoListener!!)
        }
    }

    override fun stopListening() {
        LogUtils.d(TAG, "Stopped listening to Taxi data")
        val amapService: NavigateService? = OService.getService(NavigateService::class.java)
        if (amapService != null) {
            // A local copy lets the mutable property smart-cast to non-null.
            val taxiInfoListener = taxiInfoListener
            if (taxiInfoListener != null) {
                amapService.unregisterTaxiState(taxiInfoListener)
            }
        }
        // Cleared even when the service lookup returns null.
        taxiInfoListener = null

    }
}

/*
 * Claims the newcomer gift pack with a GET mtop request carrying the uuid. When the response
 * grants the right, it posts an event to WowHomeEventService, unless a stored flag for this device
 * and account says the pack was already claimed. Each successful response first unregisters any
 * observer held in deviceChangeObserver from RuntimeAPI, while failures are only logged. The event
 * carries titles read from the current activity's resources and the server's right URL as its
 * target.
 */
package com.alibaba.wow.homeproxy.repository

import com.alibaba.wow.homeproxy.repository.NewcomerPackRepository.Companion.TAG
import com.alibaba.wow.homeproxy.repository.NewcomerPackRepository.Companion.uuidKey
import com.alibaba.wow.homeproxy.repository.NewcomerPackRepository.Companion.eventType
import com.alibaba.wow.homeproxy.repository.NewcomerPackRepository.Companion.businessId
import com.alibaba.wow.homeproxy.repository.NewcomerPackRepository.Companion.pageName
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.homeproxy.R
import com.alibaba.wow.homeproxy.bean.newcomer.NewcomerBean
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.data.MTopRequest
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.router.OService
import com.alibaba.wow.service.wowhome.WowHomeEventService
import com.taobao.tao.log.TLog
import com.tencent.mmkv.MMKV
import org.json.JSONObject

class NewcomerPackRepositoryImpl : NewcomerPackRepository {
    /**
     * Never assigned in this class. onSuccess unregisters it but does not clear it, so every later
     * success unregisters the same observer again.
     */
    var deviceChangeObserver: IDeviceChange? = null
    override fun claimNewcomerPack(uuid: String) {
        TLog.logd(pageName, TAG, "uuid = $uuid")
        val params = HashMap<String, Any>().apply {
            this[uuidKey] = uuid
        }
        Network.requestAsync(
            MTopRequest.Builder()
                .apiName(NewcomerPackRepository.apiName)
                .needEcode(false)
                .params(params)
                .method("GET")
                .build(),
            object : Callback<NewcomerBean> {
                override fun onSuccess(result: NewcomerBean?) {
                    deviceChangeObserver?.let {
                        RuntimeAPI.unRegisterDeviceObserve(it)
                    }
                    TLog.logd(pageName, TAG, " success:${result?.hasRight} url:${result?.rightUrl}")
                    // A null result, or hasRight false, ends the flow here and nothing is sent.
                    if (result != null && result.hasRight) {
                        //检测用户是否领取过新人礼包
                        val deviceId = OService.getService(DeviceService::class.java)?.getCurrentDeviceUuid() ?: ""
                        val userId = OService.getService(AccountService::class.java)?.uid ?: ""
                        var tag = false
                        if (deviceId.isNotEmpty() && userId.isNotEmpty()) {
                            tag = MMKV.defaultMMKV().decodeBool("$deviceId&$userId", false)
                        }
                        TLog.logd(pageName, TAG, " tag:$tag")
                        if (!tag) {
                            sendWowHomeEvent(result.rightUrl)
                        }
                    }
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    TLog.loge(pageName, TAG, " errorCode:$errorCode,errorMessage:$errorMessage")
                }
            }
        )
    }

    private fun sendWowHomeEvent(url: String) {
        val service = OneServiceProvider.getService(WowHomeEventService::class.java)
        // Without the event service nothing is posted, and the granted right from this response is
        // not kept anywhere.
        if (service == null) {
            TLog.loge(pageName, TAG, "WowHomeEventService is null")
            return
        }
        // With no current activity both titles become empty strings, but the event is still sent.
        val newcomerTitle = WowApp.getCurrentActivity()?.getString(R.string.new_user_gift_to_receive) ?: ""
        val normalTitle = WowApp.getCurrentActivity()?.getString(R.string.gift_to_receive) ?: ""
        service.eventDidHappened(JSONObject().apply {
            this.put("timestamp", System.currentTimeMillis())
            this.put("eventType", eventType)
            // The JSON key is spelled "businessID", and its value is the constant 15 from the
            // repository interface.
            this.put("businessID", businessId)
            this.put("title", newcomerTitle)
            this.put("titleMini", normalTitle)
            // The server's rightUrl goes into the event unchanged as targetPageRouterID.
            this.put("targetPageRouterID", url)
        })
    }

}

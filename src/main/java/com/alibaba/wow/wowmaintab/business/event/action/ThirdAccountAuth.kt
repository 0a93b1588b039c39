/*
 * Manages the account-binding guide card. existUnboundThirdPartyAccount asks the server whether an
 * unbound third-party account remains. When the answer is false, it clears the cached
 * authorization entry for the connected device and asks EventBus subscribers to delete the card.
 * showAccountBindCard builds the card and posts it on EventBus for subscribers to display. The two
 * paths share no state here and only meet through those subscribers.
 */
package com.alibaba.wow.wowmaintab.business.event.action

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.EventCardEvent
import com.alibaba.wow.wowmaintab.service.api.HomeMainTabApi
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.UrlTypeEnum
import com.alibaba.wow.wowmaintab.utils.getUrl
import org.greenrobot.eventbus.EventBus

object ThirdAccountAuth {


    fun deleteCard() {
        // Sends a fixed card id under a string tag; the actual removal happens only in whichever
        // subscriber listens for that tag.
        EventBus.f().p("EVENT_BUS_TAG_EVENT_DELETE_CARD", 14)
    }

    fun existUnboundThirdPartyAccount() {
        val params = mapOf<String, Any?>("sceneCode" to "quark_account_binding_guide")

        Network.getService(HomeMainTabApi::class.java).existUnboundThirdPartyAccount(params)
            .enqueue(object : Callback<Boolean> {

                override fun onSuccess(data: Boolean?) {
                    LogUtils.d("HomeMainTabViewModel", "existUnboundThirdPartyAccount onSuccess: $data")
                    val uuid = DeviceConnector.getDeviceUuid()
                    // Only an explicit false clears state; true, null or a failed request leave
                    // the cache and the card as they are.
                    if (data == false && uuid != null) {
                        // The key joins the getUtdid value and the device uuid, so only the entry
                        // for the current device is removed.
                        val key = "key_account_authorization" + WowApp.getUtdid() + uuid
                        LogUtils.d("HomeMainTabViewModel", "existUnboundThirdPartyAccount removeSp key: $key")
                        CacheHelper.removeValue(WowApp.getApplication(), key)
                        deleteCard()
                    }
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.e("HomeMainTabViewModel", "existUnboundThirdPartyAccount onFailure: $errorCode, $errorMessage")
                }
            })
    }

    fun showAccountBindCard(uuid: String) {
        val card = CardEventBean(
            businessID = InteractiveCardRVAdapter.BUSINESS_ID_ACCOUNT_BIND,
            title = WowApp.getApplication().getString(R.string.service_account_to_be_bound_long),
            titleMini = WowApp.getApplication().getString(R.string.service_account_to_be_bound_short),
            targetPageRouterID = UrlTypeEnum.ACCOUNT_AUTHORIZATION.getUrl()
        )
        val cardEvent = EventCardEvent(0, card)
        // Posted on EventBus for card subscribers.
        org.greenrobot.eventbus.EventBus.f().o(cardEvent)
    }

}

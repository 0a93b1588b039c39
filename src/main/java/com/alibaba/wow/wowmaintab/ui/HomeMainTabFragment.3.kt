package com.alibaba.wow.wowmaintab.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.baselibrary.base.BaseMvvmFragment
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.network.Network
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.ScreenRecordManager
import com.alibaba.wow.wowmaintab.business.DeviceStatus.CONNECTED
import com.alibaba.wow.wowmaintab.business.DeviceStatus.OTA_ING
import com.alibaba.wow.wowmaintab.business.menu.MainMenuManager
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.DeviceInfo
import com.alibaba.wow.wowmaintab.databinding.FragmentMainTabBinding
import com.alibaba.wow.wowmaintab.service.api.HomeDeviceApi
import com.alibaba.wow.wowmaintab.ui.adapter.DeviceFunctionRVAdapter
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.ui.viewmodel.HomeMainTabViewModel
import com.alibaba.wow.wowmaintab.utils.HomeLog
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 首页
 */
@TrackPage(pageName = "waoapp_page_home", spmId = "a1z26sd3.page_home")
@Route(path = "/home/main_tab")
class HomeMainTabFragment : BaseMvvmFragment<FragmentMainTabBinding, HomeMainTabViewModel>() {

    companion object {
        const val MSG_OTA_TIMEOUT = 0x65
        const val MSG_HIDE_CARD_BASE = 0x66
        const val KEY_VALUE = "value"
        private var sharedFlag = false
    }

    private lateinit var receiver: BroadcastReceiver
    private var gmaCommandObserver: IGMACommandObserve? = null
    private var screenRecordListener: ScreenRecordManager.OnScreenRecordListener? = null
    private var hasLoadedData = false
    /**
     * Created on first access with the activity attached at that time.
     */
    private val loadingDialog by lazy { DialogManager.createLoadingView(activity) }

    private var handler: SafeHandler? = null

    private fun resetBackground() {
        // 重置页面 UI 元素，提示先连接设备
        if (isDeviceConnected()) {
            //设备连接成功的情况下，隐藏提示
            getBinding()?.layoutTips?.visibility = View.GONE
            getBinding()?.layoutDeviceInfo?.clConfigListMode?.setBackgroundResource(R.drawable.bg_device_info)
        } else {
            getBinding()?.layoutDeviceInfo?.tvDeviceName?.text =
                requireContext().getString(com.alibaba.wow.wowmaintab.R.string.device_offline_title)
            getBinding()?.layoutDeviceInfo?.bgDimming?.visibility = View.VISIBLE
            getBinding()?.layoutDeviceInfo?.clConfigListMode?.visibility = View.VISIBLE
            getBinding()?.layoutDeviceInfo?.clConfigListMode?.setBackgroundResource(R.drawable.bg_device_info_unable)

            // 使用 LayoutInflater 来填充新布局
            val inflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With no parent the XML root's layout params are dropped, so full-size params are set
            // below.
            val tipsView = inflater.inflate(R.layout.layout_tip_connect_device, null)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            tipsView.layoutParams = layoutParams
            // 将填充好的布局添加到界面中的某个容器中
            getBinding()?.layoutTips?.addView(tipsView)

            // 更改提示文本
            val textView =
                tipsView.findViewById<TextView>(com.alibaba.wow.wowmaintab.R.id.tv_tip_title)
            textView.text = requireContext().getString(R.string.home_device_info_tip)

            // Tapping the state icon shows the tips container again after it has been hidden.
            getBinding()?.layoutDeviceInfo?.ivState?.setOnClickListener {
                getBinding()?.layoutTips?.visibility = View.VISIBLE
                UTrackEventTool.sendControlEventWithParams(
                    "waoapp_page_home", "clk_root",
                    "a1z26sd3.page_home.c0220250714002.d0220250714002001"
                )
            }
            UTrackEventTool.sendControlEventWithParams(
                "waoapp_page_home", "exp_device",
                "a1z26sd3.page_home.c0220250714002.d0220250714002001"
            )
            UTrackEventTool.sendControlEventWithParams(
                "waoapp_page_home", "exp_disconnected",
                "a1z26sd3.page_home.c1620250715001.d1620250715001001"
            )
        }
    }

    private fun updateUseState(canUse: Boolean, isAllNotUse: Boolean) {
        HomeLog.info("HomeMainTabFragment", "updateUseState: $canUse, $isAllNotUse")
        // If canUse is false but isAllNotUse is also false, the background and brightness state
        // stay as they were.
        if (!canUse) {
            getBinding()?.layoutDeviceInfo?.clConfigListMode?.visibility = View.VISIBLE
            getBinding()?.layoutDeviceInfo?.bgDimming?.isGone = true
            if (isAllNotUse) {
                getBinding()?.layoutDeviceInfo?.clConfigListMode?.setBackgroundResource(R.drawable.bg_device_info_unable)
                setBrightnessOnEnable(false)
            }
        } else {
            getBinding()?.layoutDeviceInfo?.clConfigListMode?.setBackgroundResource(
                R.drawable.bg_device_info
            )
            getBinding()?.layoutDeviceInfo?.bgDimming?.isGone = false
            setBrightnessOnEnable(true)
        }
    }

    private fun setBrightnessOnEnable(isEnable: Boolean) {
        val isBrightnessEnabled = mViewModel.canUseBrightness.value ?: false
        // When the cached status is not CONNECTED, brightness is always disabled at alpha 0.4
        // whatever isEnable is. When canUseBrightness is true, it is always enabled.
        if (mViewModel.deviceStatus.value != CONNECTED) {
            isEnabled = false
            alpha = 0.4f
        } else {
            if (!isBrightnessEnabled) {
                if (isEnable) {
                    HomeLog.info(
                        "HomeMainTabFragment",
                        "setBrightnessOnEnable: ${mViewModel.brightnessValue.value}"
                    )
                    isEnabled = true
                    alpha = 1f
                } else {
                    alpha = 0.4f
                    isEnabled = false
                }
            } else {
                alpha = 1f
                isEnabled = true
            }
        }
    }

    private fun refreshHomeData() {
        HomeLog.info("HomeMainTabFragment", "refreshHomeData: ${DeviceManager.deviceList}")
        getDeviceList()
        updateConnectionState()
        getHomeStatus()
    }

    private fun getHomeStatus() {
        HomeLog.info("HomeMainTabFragment", "getHomeStatus: ${DeviceManager.deviceList}")
        // With no devices the header, cards and task center keep their current contents.
        if (DeviceManager.deviceList.isEmpty()) {
            return
        }
        // The header is updated first, then the cards, then the task center, all for the same
        // current device.
        updateHomeUI(mViewModel.currentDevice.value)
        updateCardInfo()
        updateTaskCenter(mViewModel.currentDevice.value)
    }

    private fun updateCardInfo() {
        HomeLog.info(
            "HomeMainTabFragment",
            "updateCardInfo: DeviceStatus = ${mViewModel.deviceStatus.value}, brightnessValue: ${mViewModel.brightnessValue.value}"
        )
        // Screen recording and OS upgrade cards are checked only while the cached status is
        // CONNECTED.
        if (mViewModel.deviceStatus.value == CONNECTED) {
            checkScreenRecording()
            checkDeviceOSUpgrade()
        }
    }

    private fun notifyBusinessChanged(bizId: Int) {
        HomeLog.info("HomeMainTabFragment", "notifyBusinessChanged: $bizId")
        // The cached status is used here, so a device that was just set to CONNECTED counts before
        // DeviceManager catches up.
        if (!isDeviceConnected(true)) {
            return
        }
        mViewModel.loadFailureDismissCard(bizId)
    }

    /**
     * By default the live DeviceManager.isConnected is read. Passing true reads the view model's
     * cached status instead.
     */
    private fun isDeviceConnected(fromCache: Boolean = false): Boolean {
        val ret = if (fromCache) {
            mViewModel.deviceStatus.value == CONNECTED
        } else {
            DeviceManager.isConnected
        }
        if (!ret) {
            HomeLog.info("HomeMainTabFragment", "Device is not connected")
        }
        return ret
    }

    private fun hideLoadingDialog() {
        //在设备连接成功的时候，关闭老的单台选择的加载Dialog
        HomeLog.info("HomeMainTabFragment", "dismissDialog: connect success.")
        // The first call here creates the dialog if it was never shown.
        loadingDialog.dismiss()
    }

    @SuppressLint("SetTextI18n")
    private fun updateHomeUI(device: DeviceInfo?) {
        HomeLog.info("HomeMainTabFragment", "updateHomeUI device: ${device?.deviceInfo?.name}, DeviceManager.deviceList.size : ${DeviceManager.deviceList.size}")

        // 更新UI的代码
        if (device == null) {
            clearDeviceViews()
            getBinding()?.smartRefreshLayout?.visibility = View.GONE
            getBinding()?.layoutToolsBar?.tvWowName?.text =
                getString(R.string.device_default_title)
            getBinding()?.layoutToolsBar?.ivChangeDevice?.visibility = View.GONE
            MainMenuManager.updateDeviceState(false)
            return
        }
        resetBackground()
        updateConnectionState(isDeviceConnected())
        getBinding()?.smartRefreshLayout?.visibility = View.VISIBLE
        getBinding()?.layoutToolsBar?.tvWowName?.text = device.deviceInfo?.name
        // The switch button and its exposure event appear only when there is more than one device.
        getBinding()?.layoutToolsBar?.ivChangeDevice?.visibility =
            if (DeviceManager.deviceCount > 1) View.VISIBLE else View.GONE

        if (DeviceManager.deviceCount > 1) {
            UTrackEventTool.sendControlEventWithParams(
                "waoapp_page_home", "exp_home_switch",
                "a1z26sd3.page_home.c0320250714002.d0320250714002001"
            )
        }

        HomeLog.info(
            "HomeMainTabFragment",
            "updateHomeUI deviceListSize: ${DeviceManager.deviceCount}, DeviceManager.deviceList.size : ${DeviceManager.deviceList.size}"
        )
        MainMenuManager.exposeMenu(null)
        MainMenuManager.updateDeviceState(true)
        MainMenuManager.updateAvailable(isDeviceAvailable = isDeviceConnected())

        // Only an explicit false hides the slider. A null supportBrightness shows it.
        if (device.supportBrightness == false) {
            getBinding()?.layoutDeviceInfo?.seekbarBrightness?.visibility = View.GONE
        } else {
            getBinding()?.layoutDeviceInfo?.seekbarBrightness?.visibility = View.VISIBLE
        }
        // A null or empty entrance list leaves the function adapter's previous items in place.
        if (device.entrance.isNullOrEmpty()) {
            return
        }
        try {
            // A failed adapter cast is caught and logged, so the rest of the page still updates.
            getBinding()?.layoutDeviceInfo?.rvDeviceFunction?.adapter?.let {
                (it as DeviceFunctionRVAdapter).submitItems(device.entrance, isDeviceConnected())
            }
        } catch (e: Exception) {
            HomeLog.error("HomeMainTabFragment", "updateHomeUI: $e")
        }
    }

    private fun checkScreenRecording() {
        if (!isDeviceConnected()) {
            return
        }
        // With no record state nothing changes, and an existing card stays.
        val screenRecord = ScreenRecordManager.getRecordState() ?: return
        if (screenRecord.isRecording != 1) {
            deleteCardEvent2(16)
        } else {
            //更新一下数据
            val adapter = getBinding()?.rvCard?.adapter as? InteractiveCardRVAdapter
            // The card's extra info is replaced with the current record state before the duration
            // check.
            adapter?.updateItemExtraInfo(16, JSON.toJSONString(screenRecord))

            // A missing duration counts as 0 and a missing maxDuration as 600. The card goes only
            // when duration is strictly greater, so 601 against a null max removes it and 600
            // keeps it.
            if ((screenRecord.duration ?: 0) > (screenRecord.maxDuration ?: 600)) {
                deleteCardEvent2(16)
            }
        }
    }

    /**
     * The card is removed through deleteCardEvent and then from the adapter's list.
     */
    private fun deleteCardEvent2(businessID: Int) {
        deleteCardEvent(businessID)
        (getBinding()?.rvCard?.adapter as InteractiveCardRVAdapter).remove(businessID)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateCardEvent(cardEventBean: CardEventBean) {
        // The card list may be hidden, so it is shown before any card is added or updated.
        if (getBinding()?.rvCard?.visibility == View.GONE) {
            getBinding()?.rvCard?.visibility = View.VISIBLE
        }
        val bean =
            (getBinding()?.rvCard?.adapter as? InteractiveCardRVAdapter)?.items?.lastOrNull { it.businessID == cardEventBean.businessID }
        if (bean != null) {
            getBinding()?.rvCard?.post {
                (getBinding()?.rvCard?.adapter as? InteractiveCardRVAdapter)?.updateItem(cardEventBean)
            }
        } else {
            (getBinding()?.rvCard?.adapter as? InteractiveCardRVAdapter)?.insertItemAtTop(
                cardEventBean
            )
            // The scroll runs 200 ms after the insert and a full refresh 100 ms after that, about
            // 300 ms in total.
            getBinding()?.rvCard?.postDelayed({
                getBinding()?.rvCard?.smoothScrollToPosition(0)
                getBinding()?.rvCard?.postDelayed({
                    (getBinding()?.rvCard?.adapter as? InteractiveCardRVAdapter)?.notifyDataSetChanged()
                }, 100)
            }, 200)
        }
    }

    private fun checkDeviceOSUpgrade() {
        if (!isDeviceConnected()) {
            return
        }
        // Removing the pending message first keeps a single scheduled recheck, 1000 * 60 * 60 =
        // 3,600,000 ms (one hour) after the latest call.
        handler?.removeMessages(100)
        handler?.sendEmptyMessageDelayed(100, 1000 * 60 * 60)
        val d = CommandInfo<Byte>()
        d.namespace = 0x12
        d.command = 0xd0.toByte()
        d.dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
        HomeLog.info("HomeMainTabFragment", "checkDeviceOSUpgrade: sendGMACommand = $d")
        RuntimeAPI.sendGMACommand(d, object : IResponseCallback<Byte?> {
            override fun onFail() {
                HomeLog.error("HomeMainTabFragment", "checkDeviceOSUpgrade: onFail")
            }

            override fun onSuccess(data: CommandInfo<Byte?>?) {
                if (data == null) {
                    return
                }
                // An empty payload returns here because JSONObject cannot parse it.
                if (data.data == null || data.data.isNullOrEmpty()) {
                    return
                }
                try {
                    // If the payload is not JSON or lacks currentVersion, this throws into the
                    // catch below. No request is sent and the card stays as it was.
                    val jsonObject = JSONObject(data.data)
                    val currentOSVersion = jsonObject.getString("currentVersion")
                    val appVersionName = WowApp.getVersionName()
                    HomeLog.info(
                        "HomeMainTabFragment",
                        "checkDeviceOSUpgrade: onSuccess: $data, currentOSVersion = $currentOSVersion, appVersionName = $appVersionName"
                    )
                    // With no current device the uuid is sent as an empty string.
                    Network.getService(HomeDeviceApi::class.java)
                        .getDeviceOTAInfo(
                            mapOf(
                                "uuid" to (mViewModel.currentDevice.value?.deviceInfo?.uuid ?: ""),
                                "currentFirmwareVersion" to currentOSVersion,
                                "appVersion" to appVersionName
                            )
                        )
                        .enqueue(object : Callback<BaseResponse<OTAInfo>> {
                            override fun onResponse(
                                call: Call<BaseResponse<OTAInfo>>,
                                response: Response<BaseResponse<OTAInfo>>
                            ) {
                                HomeLog.info(
                                    "HomeMainTabFragment",
                                    "checkDeviceOSUpgrade: onResponse: $response"
                                )
                                // A null body or null data leaves the card untouched, but
                                // isForceUpgrade is still reset below.
                                response.body()?.data?.let {
                                    // Only the first upgradeInfos entry is compared with the
                                    // device's current version.
                                    if (!it.upgradeInfos.isNullOrEmpty() && ValueUtils.isNeedOsUpdate(
                                            it.upgradeInfos[0].hardwareFirmwareVersion,
                                            currentOSVersion
                                        )
                                    ) {
                                        //提升Card
                                        updateCardEvent(
                                            CardEventBean(
                                                CARD_TYPE_OS_UPGRADE,
                                                extraInfo = JSON.toJSONString(
                                                    it.upgradeInfos[0].apply {
                                                        // apply sets the subtitle on the response object
                                                        // itself before it is serialized into the card.
                                                        subtitle =
                                                            getString(com.alibaba.wow.wowmaintab.R.string.new_version_firmware)
                                                    }),
                                                position = requireContext().resources.getInteger(
                                                    R.integer.os_upgrade_weight
                                                )
                                            )
                                        )
                                        UTrackEventTool.sendControlEventWithParams(
                                            "waoapp_page_home",
                                            "exp_firmware",
                                            "a1z26sd3.page_home.c3520250714001.d3520250714001001",
                                            mapOf(KEY_VALUE to it.upgradeInfos[0].version)
                                        )
                                    } else {
                                        //移除
                                        deleteCardEvent2(CARD_TYPE_OS_UPGRADE)
                                    }
                                }
                                // Reset on both the response and the failure path, so it never
                                // stays true once the request ends.
                                CommonUtil.isForceUpgrade = false
                            }

                            override fun onFailure(call: Call<BaseResponse<OTAInfo>>, t: Throwable) {
                                HomeLog.error(
                                    "HomeMainTabFragment",
                                    "checkDeviceOSUpgrade: onFailure: $t"
                                )
                                // A failed OTA info request removes any shown upgrade card.
                                deleteCardEvent2(CARD_TYPE_OS_UPGRADE)
                                CommonUtil.isForceUpgrade = false
                            }
                        })
                } catch (e: Exception) {
                    // Parse errors are only printed, and the existing card stays unchanged.
                    e.printStackTrace()
                }
            }
        })
    }

    private fun checkDeviceOTA() {
        val gmaCommand = CommandInfo<Byte>()
        gmaCommand.namespace = 0x12
        gmaCommand.command = 0xd4.toByte()
        gmaCommand.dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
        // The payload asks the device for its upgrade result. The reply is parsed as a JSON object
        // below.
        gmaCommand.data = "{\"getUpgradeResult\": true}"
        HomeLog.info("HomeMainTabFragment", "checkDeviceOTA: sendGMACommand = $gmaCommand")
        RuntimeAPI.sendGMACommand(gmaCommand, object : IResponseCallback<Byte?> {
            override fun onFail() {
                HomeLog.info("HomeMainTabFragment", "checkDeviceOTA: onFail")
            }

            override fun onSuccess(data: CommandInfo<Byte?>?) {
                HomeLog.info("HomeMainTabFragment", "checkDeviceOTA: onSuccess: $data")
                data?.let {
                    try {
                        val str = JSON.parseObject((it.data))
                        // This return sits inside the inline let, so it leaves onSuccess. A null
                        // or empty object stops before any status change or report.
                        if (str.isNullOrEmpty()) {
                            return
                        }
                        val isInUpgrade = str.getBoolean("isInUpgrade")
                        var isNeedReport = false
                        var upgradeType = "idle"
                        var success = false
                        var reason = 0x09

                        if (isInUpgrade == true) {
                            HomeLog.info("HomeMainTabFragment", "checkDeviceOTA : DeviceStatus = OTA_ING")
                            mViewModel.changeDeviceStatus(OTA_ING)
                            // 10 * 1000 = 10,000 ms until MSG_OTA_TIMEOUT is handled.
                            handler?.sendEmptyMessageDelayed(MSG_OTA_TIMEOUT, 10 * 1000)
                        } else if (mViewModel.deviceStatus.value == OTA_ING) {
                            HomeLog.info(
                                "HomeMainTabFragment",
                                "checkDeviceOTA : DeviceStatus = OTA_ING Success DeviceStatus = CONNECTED"
                            )
                            mViewModel.changeDeviceStatus(CONNECTED)
                            notifyBusinessChanged(11)
                        }

                        // Absent keys keep their defaults: isNeedReport false, upgradeType "idle",
                        // success false, reason 0x09.
                        str.getBoolean("isNeedReport")?.let { isNeedReport = it }
                        str.getString("upgradeType")?.let { upgradeType = it }
                        str.getBoolean("success")?.let { success = it }
                        str.getInteger("reason")?.let { reason = it }

                        HomeLog.info(
                            "HomeMainTabFragment",
                            "checkDeviceOTA : isNeedReport = $isNeedReport, upgradeType = $upgradeType, success = $success, reason = $reason"
                        )

                        if (isNeedReport) {
                            // The third argument is "0" on success and otherwise the reason as
                            // text. With success false and no reason key it is "9". The last
                            // argument always carries the reason.
                            mViewModel.upgradeReportStatus(
                                WowApp.getVersionName(),
                                upgradeType,
                                if (success) "0" else reason.toString(),
                                mViewModel.currentDevice.value?.deviceInfo?.uuid ?: "",
                                reason.toString()
                            )
                        }
                    } catch (e: Exception) {
                        HomeLog.info("HomeMainTabFragment", "checkDeviceOTA : error=" + e.message)
                    }
                }
            }
        })
    }
}

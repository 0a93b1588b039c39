/*
 * Shows a non-cancelable bottom sheet that walks the user through volume sync setup. It shows two
 * step images and a step-one tip that names the Bluetooth device, plus buttons to open system
 * settings or close the sheet. When the view is set up, the tip is filled with an empty name. A
 * coroutine in the fragment's lifecycle scope then requests the device's bluetooth status detail
 * and reads pairName from the JSON reply. If the fragment is still attached, it rewrites the tip
 * with that name. A failed request or an unreadable reply gives null, so the empty-name tip stays.
 */
package com.alibaba.wow.wowmaintab.view

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.commonui.dialog.BaseBottomSheetUnifyDialog
import com.alibaba.wow.kotlin_extension.network.NetworkException
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.MtopCall
import com.alibaba.wow.router.OService
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.databinding.DialogVolumeSyncSettingBinding
import com.alibaba.wow.wowmaintab.service.api.HomeDeviceApi
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.json.JSONObject

class VolumeSyncSettingDialog : BaseBottomSheetUnifyDialog<DialogVolumeSyncSettingBinding>() {

    companion object {

        /**
         * A null activity shows nothing. Since isCancelable is false, back presses and outside
         * taps do not close the sheet, and only tvIKnow dismisses it.
         */
        fun show(activity: FragmentActivity?) {
            activity ?: return
            VolumeSyncSettingDialog()
                .setTitle(StringResUtils.getString(R.string.volume_set_tip_volume_sync_settings))
                .also { it.isCancelable = false }
                .show(activity.supportFragmentManager, "VolumeSyncSettingDialog")
        }

    }

    /**
     * A null name leaves the tip as initView set it, with an empty name.
     */
    private fun queryDeviceInfo() {
        lifecycleScope.launch {
            val btName = getBtName()
            btName?.let {
                updateStepOneTip(it)
            }
        }
    }

    private fun updateStepOneTip(btName: String) {
        // The request can finish after the dialog is gone, so the binding is only touched while
        // the fragment is added and not being removed or detached.
        if (!isAdded || isRemoving || isDetached) {
            return
        }
        with(HomeUITools) {
            binding.tvStepOneTip2.setTextWithImagePlaceholder(
                String.format(
                    getStringById(R.string.volume_set_step_one_tip2),
                    btName,
                ),
                "\u200b",
                R.drawable.icon_bluetooth_info,
            )
        }
    }

    /**
     * Turns the callback-based request into a suspending call and returns the pair name, or null
     * on any failure.
     */
    private suspend fun getBtName(): String? {
        // With no current device the uuid is empty, but the request is still sent with it.
        val uuid = OService.getService(DeviceService::class.java).currentDeviceUuid.orEmpty()
        val call = Network.getService(HomeDeviceApi::class.java)
            .getDeviceStatusDetail(
                map = mapOf("key" to "bluetooth", "uuid" to uuid),
            )
        if (call is MtopCall) {
            // Await the call; failures and cancellation end up in the Result
            return runCatching {
                suspendCancellableCoroutine<String> { cont ->
                    cont.invokeOnCancellation {
                        call.abort()
                    }
                    call.enqueue(
                        object : Callback<String> {
                            override fun onSuccess(data: String) {
                                cont.resume(data)
                            }

                            override fun onFailure(code: String?, msg: String?) {
                                cont.resumeWithException(NetworkException(code, msg))
                            }
                        },
                    )
                }
            }.run {
                when {
                    isSuccess -> {
                        getOrThrow().also {
                            HomeLog.info("HomeMainTabViewModel", "setBTName onSuccess: $it")
                        }.let {
                            try {
                                // A reply of {"pairName":"Car"} gives "Car". A missing key or a
                                // reply that is not JSON throws, and that is caught here as null.
                                JSONObject(it).getString("pairName")
                            } catch (e: Exception) {
                                null
                            }
                        }
                    }
                    isFailure -> {
                        (exceptionOrNull() as? NetworkException).also {
                            HomeLog.error("HomeMainTabViewModel", "setBTName onFailure: ${it?.errorCode}, ${it?.errorMessage}")
                        }
                        null
                    }
                    else -> {
                        null
                    }
                }
            }
        } else {
            throw RuntimeException("not support yet")
        }
    }

    override fun initView() {
        // Posting waits until the view is attached before drag is turned off on the sheet.
        binding.tvStepOneTip2.post {
            // 禁用拖动
            setDraggable(false)
        }
        context?.also {
            // Fills the tip right away so it is visible before the network reply comes in.
            updateStepOneTip("")
            GlideUtil.loadPlainUrl(
                it,
                "https://images.example/volume_sync/step_one.png",
                binding.ivStepOne,
            )
            GlideUtil.loadPlainUrl(
                it,
                "https://images.example/volume_sync/step_two.png",
                binding.ivStepTwo,
            )
        }
        binding.tvToSet.setOnClickListener {
            AppUtils.openSystemSettings()
        }
        binding.tvIKnow.setOnClickListener {
            dismiss()
        }
        // Runs last, after the tip and the click listeners are set up.
        queryDeviceInfo()
    }
}

/*
 * Shows a bottom sheet for picking between the first two entries of DeviceManager.deviceList. The
 * static show puts the connected flag into the fragment arguments and sets the selection listener
 * directly on the instance. initView reads the flag, fills both device rows, wires the click
 * handlers and sends an exposure tracking event listing every device uuid. Tapping a row that is
 * not already current sends a click event, reports that entry to the listener and closes the
 * sheet.
 */
package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.data.DeviceInfo
import com.alibaba.wow.wowmaintab.databinding.DialogDeviceSelectBinding
import android.os.Bundle

class DeviceSelectSheetDialog : BaseBottomSheetDialog<DialogDeviceSelectBinding>() {

    /**
     * Callback reporting which DeviceManager entry the user picked; it is not called when the
     * tapped entry is already current.
     */
    interface OnDeviceChangeListener {
        fun onDeviceSelected(selectDevice: DeviceInfo)
    }

    private var listener: OnDeviceChangeListener? = null

    /**
     * Copied from the arguments in initView; it only decides which icon the current device shows.
     */
    private var connected: Boolean = false

    companion object {
        private const val connectedKey = "is_connected"
        fun show(
            activity: FragmentActivity,
            isConnected: Boolean,
            onDeviceChangeListener: OnDeviceChangeListener?
        ) {
            // Any failure while building or showing the dialog is logged, and the caller gets no
            // error back.
            try {
                val bundle = Bundle().apply {
                    putBoolean(connectedKey, isConnected)
                }
                val dialog = DeviceSelectSheetDialog()
                dialog.arguments = bundle
                dialog.listener = onDeviceChangeListener
                dialog.show(activity.supportFragmentManager, "DeviceSelectSheetDialog")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("DeviceSelectSheetDialog", "show: ${e.message}")
            }
        }
    }

    override fun initView() {
        // With no arguments, or no stored key, the flag falls back to false.
        connected = arguments?.getBoolean(connectedKey) ?: false
        bindDevices()
        binding.flCancel.setOnClickListener {
            onCancelClick(it)
        }
        binding.flDeviceOne.setOnClickListener {
            onDeviceOneClick(it)
        }
        binding.flDeviceTwo.setOnClickListener {
            onDeviceTwoClick(it)
        }
        // Null uuids stay in the list, so entries "a" and a missing uuid give "[a, null]".
        val uuidList = DeviceManager.deviceList.map { it.deviceInfo?.uuid }.toTypedArray().contentToString()
        UTrackEventTool.sendControlEventWithParams(
            "waoapp_page_home",
            "exp_home_devicelist",
            "a1z26sd3.page_home.c0320250714003.d0320250714003001",
            params = mutableMapOf(
                "uuid_list" to uuidList
            )
        )
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onDeviceOneClick(view: View) {
        try {
            // With no devices the tap just closes the sheet, with no event and no callback.
            if (DeviceManager.deviceList.isEmpty()) {
                dismiss()
                return
            }
            // Tapping the device that is already current does nothing and leaves the sheet open.
            if (DeviceManager.deviceList[0].isCurrentDevice) {
                return
            }
            // A missing uuid is reported as an empty string.
            val clickUUID = DeviceManager.deviceList[0].deviceInfo?.uuid ?: ""
            UTrackEventTool.sendPageEventWithParams(
                "waoapp_page_home",
                "clk_home_devicelist",
                "a1z26sd3.page_home.c0320250714003.d0320250714003002",
                params = mutableMapOf(
                    "clk_uuid" to clickUUID
                )
            )
            // With a null listener the selection only sends the event and closes the sheet.
            listener?.onDeviceSelected(DeviceManager.deviceList[0])
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            dismiss()
            LogUtils.e("DeviceSelectSheetDialog", "show: ${e.message}")
        }
    }

    private fun onDeviceTwoClick(view: View) {
        try {
            // The second row needs at least two entries; otherwise the tap just closes the sheet.
            if (DeviceManager.deviceList.size < 2) {
                dismiss()
                return
            }
            if (DeviceManager.deviceList[1].isCurrentDevice) {
                return
            }
            val clickUUID = DeviceManager.deviceList[1].deviceInfo?.uuid ?: ""
            UTrackEventTool.sendPageEventWithParams(
                "waoapp_page_home",
                "clk_home_devicelist",
                "a1z26sd3.page_home.c0320250714003.d0320250714003002",
                params = mutableMapOf(
                    "clk_uuid" to clickUUID
                )
            )
            listener?.onDeviceSelected(DeviceManager.deviceList[1])
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            dismiss()
            LogUtils.e("DeviceSelectSheetDialog", "show: ${e.message}")
        }
    }

    /**
     * A selected row gets the selected background and shows its current-device label; otherwise
     * GONE also removes that label from the layout.
     */
    private fun updateSelectionState(
        isSelected: Boolean,
        view: View,
        tipsView: View
    ) {
        if (isSelected) {
            view.setBackgroundResource(R.drawable.bg_device_selected)
            tipsView.visibility = View.VISIBLE
        } else {
            view.setBackgroundResource(R.drawable.bg_device_unselected)
            tipsView.visibility = View.GONE
        }
    }

    /**
     * Index 0 fills row one, and every later index writes into row two, so with three or more
     * entries row two shows the last one. The connected icon appears only when the entry is
     * current and the flag is true, so a current device with connected false still shows its
     * disconnected icon.
     */
    private fun bindDevices() {
        DeviceManager.deviceList.forEachIndexed { index, deviceInfo ->
            if (index == 0) {
                updateSelectionState(deviceInfo.isCurrentDevice, binding.deviceImageOne, binding.tvCurrentDeviceOne)
                binding.tvDeviceNameOne.text = deviceInfo.deviceInfo?.name
                GlideUtil.loadPlainUrl(activity,
                    if (deviceInfo.isCurrentDevice && connected)
                    deviceInfo.deviceInfo?.iconMap?.connectedIcon else deviceInfo.deviceInfo?.iconMap?.disconnectedIcon,
                    binding.deviceImageOne)

            } else {
                updateSelectionState(deviceInfo.isCurrentDevice, binding.deviceImageTwo, binding.tvCurrentDeviceTwo)
                binding.tvDeviceNameTwo.text = deviceInfo.deviceInfo?.name
                GlideUtil.loadPlainUrl(activity,
                    if (deviceInfo.isCurrentDevice && connected)
                        deviceInfo.deviceInfo?.iconMap?.connectedIcon else deviceInfo.deviceInfo?.iconMap?.disconnectedIcon,
                    binding.deviceImageTwo)
            }
        }
    }
}

/*
 * Shows a bottom sheet with three illustrated steps for getting a device to connect, plus a cancel
 * button and a manual-add button. The static show copies three image URLs from the device's
 * unconnected-hint map into the fragment's arguments. initView reads them back to load the step
 * images, builds each step's multi-colored label, and wires both buttons. Cancel only dismisses,
 * while manual add routes elsewhere first and then dismisses.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.data.DeviceInfo
import com.alibaba.wow.wowmaintab.databinding.DialogDeviceConnectTipsBinding
import com.alibaba.wow.wowmaintab.utils.HomeUITools

class DeviceConnectTipsSheetDialog : BaseBottomSheetDialog<DialogDeviceConnectTipsBinding>() {

    /**
     * Argument keys shared by show, which writes them, and initView, which reads them back.
     */
    companion object {
        private const val startUpKey = "startUp"
        private const val bleAuthKey = "bleAuth"
        private const val shutDownKey = "shutDown"

        fun show(
            activity: FragmentActivity,
            deviceInfo: DeviceInfo?
        ) {
            // A null deviceInfo, or any null link in the chain, stores a null string, and initView
            // then skips that image.
            val bundle = Bundle().apply {
                putString(startUpKey, deviceInfo?.deviceInfo?.unconnectHintMap?.startUp)
                putString(bleAuthKey, deviceInfo?.deviceInfo?.unconnectHintMap?.bleAuth)
                putString(shutDownKey, deviceInfo?.deviceInfo?.unconnectHintMap?.shutDown)
            }
            val dialog = DeviceConnectTipsSheetDialog()

            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, "DeviceConnectTipsSheetDialog")
        }
    }

    override fun initView() {
        // The keys map out of write order: bleAuth fills step one, startUp step two and shutDown
        // step three.
        arguments?.let { bundle ->
            bundle.getString(bleAuthKey)?.let {
                GlideUtil.loadPlainUrl(context, it, binding.ivStep1)
            }
            bundle.getString(startUpKey)?.let {
                GlideUtil.loadPlainUrl(context, it, binding.ivStep2)
            }
            bundle.getString(shutDownKey)?.let {
                GlideUtil.loadPlainUrl(context, it, binding.ivStep3)
            }
        }
        // Styling needs a Context to resolve colors, so it is skipped when the fragment has none;
        // each pair is a text segment and its color, and the middle segment takes the second color
        // resource.
        context?.let { context ->
            HomeUITools.setColoredText(
                binding.tvStep1,
                getString(R.string.device_connect_tips_one_1) to ContextCompat.getColor(context, R.color.color_ff1f1f1f),
                getString(R.string.device_connect_tips_one_2) to ContextCompat.getColor(context, R.color.color_FF20D49F),
                getString(R.string.device_connect_tips_one_3) to ContextCompat.getColor(context, R.color.color_ff1f1f1f)
            )
            // Step two has only two segments, so its second, differently colored part ends the
            // label.
            HomeUITools.setColoredText(
                binding.tvStep2,
                getString(R.string.device_connect_tips_two_1) to ContextCompat.getColor(context, R.color.color_ff1f1f1f),
                getString(R.string.device_connect_tips_two_2) to ContextCompat.getColor(context, R.color.color_FF20D49F)
            )
            HomeUITools.setColoredText(
                binding.tvStep3,
                getString(R.string.device_connect_tips_three_1) to ContextCompat.getColor(context, R.color.color_ff1f1f1f),
                getString(R.string.device_connect_tips_three_2) to ContextCompat.getColor(context, R.color.color_FF20D49F),
                getString(R.string.device_connect_tips_three_3) to ContextCompat.getColor(context, R.color.color_ff1f1f1f)
            )
        }
        binding.ivCancel.setOnClickListener {
            onCancelClick(it)
        }
        binding.tvTipsButton.setOnClickListener {
            onManualAddClick(it)
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Navigation uses the fragment's context and runs before dismiss, so the route is started
     * before the sheet closes.
     */
    private fun onManualAddClick(view: View) {
        ORouter.with(context).navigate("wowai://gma_manual_add")
        dismiss()
    }


}

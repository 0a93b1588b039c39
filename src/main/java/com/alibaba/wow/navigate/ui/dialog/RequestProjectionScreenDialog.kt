/*
 * Shows a bottom sheet asking the user to agree to screen casting, and reports each button click
 * through UTrackEventTool. On agree it gets task info from the runtime and starts screen casting
 * only when AgentManager allows navigation for that info. Otherwise it shows the info's
 * recommandDesc in a toast. Every button closes the sheet, and onDismissBlock runs from onDismiss
 * after the base class has handled it.
 */
package com.alibaba.wow.navigate.ui.dialog

import android.content.DialogInterface
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.databinding.DialogRequestProjectionScreenBinding
import com.alibaba.wow.navigate.utils.setFontWeight

class RequestProjectionScreenDialog(
    val onDismissBlock: () -> Unit,
) : BaseBottomSheetDialog<DialogRequestProjectionScreenBinding>() {

    override fun initView() {
        binding.tvTitle.setFontWeight(600)
        binding.tvMsg.setFontWeight(500)
        binding.tvAgree.setFontWeight(500)

        binding.ivCancel.setOnClickListener {
            dismiss()
        }

        binding.tvAgree.setOnClickListener {
            val info = RuntimeAPI.catStartTask("Amap-Navigation")
            // A null info is passed to isCanStartNavi as is. If that check fails and info is null,
            // no toast is shown and the sheet simply closes.
            if (AgentManager.instance.isCanStartNavi(info)) {
                NavigateManager.instance.aguiController.startScreenCast(
                    AgentManager.instance.TYPE_CHANNEL_AMAP
                )
            } else {
                info?.let {
                    ToastUtils.showToast("${info.recommandDesc}")
                }
            }
            // Dismissal happens on both branches, after the cast attempt or the toast.
            dismiss()
            UTrackEventTool.sendPageEventWithParams(
                "page_amap_disp",
                "clk_amap_disp_confirm",
                "a1z26sd3.page_amap_disp.c0320250813002.d0320250813002001",
                mutableMapOf("spm-cnt" to "a1z26sd3.page_amap_disp.c0320250813002.d0320250813002001")
            )
        }

        binding.tvDisagree.setOnClickListener {
            dismiss()
            UTrackEventTool.sendPageEventWithParams(
                "page_amap_disp",
                "clk_amap_disp_cancel",
                "a1z26sd3.page_amap_disp.c0320250813002.d0320250813002002",
                mutableMapOf("spm-cnt" to "a1z26sd3.page_amap_disp.c0320250813002.d0320250813002002")
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissBlock()
    }
}

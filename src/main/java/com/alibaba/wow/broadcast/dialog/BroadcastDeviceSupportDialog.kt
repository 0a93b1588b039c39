/*
 * Shows a bottom dialog that cannot be cancelled by back press or an outside touch. The close icon
 * and the main button both dismiss it and finish the host activity.
 */
package com.alibaba.wow.broadcast.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.wow.broadcast.databinding.DialogBroadcastDeviceSupportBinding
import com.alibaba.wow.commonui.dialog.BaseBottomDialog

/**
 * 设备支持直播开播弹窗
 */
class BroadcastDeviceSupportDialog(context: Context) :
    BaseBottomDialog<DialogBroadcastDeviceSupportBinding>(context) {
    /**
     * This is null when the context is not an Activity, and then closing only dismisses the
     * dialog.
     */
    private val activity: Activity? = context as? Activity

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun onCloseClick(v: View) {
        dismiss()
        activity?.finish()
    }

    private fun onButtonClick(v: View) {
        dismiss()
        activity?.finish()
    }

    override fun initView() {
        binding.ivClose.setOnClickListener(::onCloseClick)
        binding.tvButton.setOnClickListener(::onButtonClick)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun show() {
        super.show()
        setDraggable(false)
    }
}

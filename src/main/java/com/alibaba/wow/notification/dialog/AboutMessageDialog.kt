/*
 * Shows a bottom sheet about message sync in one of two modes, chosen by the isFirst argument.
 * newInstance puts the flag in the fragment arguments, and initView reads it back to set the
 * button text, to decide whether the continue button fires onFirstDismiss, and to hide or wire up
 * the help section.
 */
package com.alibaba.wow.notification.dialog

import android.os.Bundle
import android.view.View
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.notification.common.Constants
import com.alibaba.wow.notification.databinding.DialogAboutMessageSyncBinding
import com.alibaba.wow.notification.util.setDebouncedClickListener
import com.alibaba.wow.router.ORouter

/**
 * ---------------------------------------------------------------------------
 * 关于消息同步
 * ---------------------------------------------------------------------------
 */
class AboutMessageDialog : BaseBottomSheetDialog<DialogAboutMessageSyncBinding>() {

    /**
     * Set by the host after creation and kept only in memory, not in the arguments.
     */
    var onFirstDismiss: (() -> Unit)? = null

    /**
     * 点击关闭。
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }

    companion object {
        const val ARG_IS_FIRST = "isFirst"

        fun newInstance(
            isFirst: Boolean
        ): AboutMessageDialog {
            val dialog = AboutMessageDialog()
            val args = Bundle()
            args.putBoolean(ARG_IS_FIRST, isFirst)
            dialog.arguments = args
            return dialog
        }
    }

    override fun initView() {
        // A missing argument counts as first-time mode.
        val isFirst = arguments?.getBoolean(ARG_IS_FIRST) ?: true
        binding.tvContinue.text = if (isFirst) "继续" else "我知道了"

        binding.ivClose.setOnClickListener(::onCloseClick)
        binding.tvContinue.setDebouncedClickListener {
            // Only the continue button fires the callback; the close icon dismisses without it.
            if (isFirst){
                onFirstDismiss?.invoke()
            }
            dismiss()
        }

        if (isFirst){
            binding.layoutFunctionHelp.root.visibility = View.GONE
        }else{
            binding.layoutFunctionHelp.tvSolution.setDebouncedClickListener{
                ORouter.with(context).navigate(Constants.dynamicPageUrl)
            }
        }
    }
}

/*
 * Shows a bottom sheet hint about keeping the app alive, with a no-remind checkbox. Close and
 * cancel dismiss without calling back; only confirm reports the checkbox state and then dismisses.
 */
package com.alibaba.wow.notification.dialog

import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.notification.databinding.DialogEnableUnduplicationHintBinding
import com.alibaba.wow.notification.util.setDebouncedClickListener

class KeepAppAliveHintDialog : BaseBottomSheetDialog<DialogEnableUnduplicationHintBinding>() {
    /**
     * The caller sets this before the user confirms. It receives true when the no-remind box is
     * ticked, and while it is null, confirm only dismisses.
     */
    var callback: ((Boolean) -> Unit)? = null

    override fun initView() {
        binding.ivClose.setOnClickListener {
            onCloseClicked()
        }
        binding.tvCancel.setOnClickListener {
            onCancelClicked()
        }
        binding.tvConfirm.setDebouncedClickListener {
            callback?.invoke(binding.cbNoRemind.isChecked)
            dismiss()
        }
    }

    // region 事件
    private fun onCloseClicked() {
        dismiss()
    }

    private fun onCancelClicked() {
        dismiss()
    }
    // endregion
}

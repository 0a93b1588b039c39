/*
 * Shows a bottom sheet that guides the user to this app's system settings page. Close and cancel
 * only dismiss the sheet; confirm, wired through the debounced listener, opens the app-details
 * settings screen and then dismisses.
 */
package com.alibaba.wow.notification.dialog

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.notification.databinding.DialogGrantAppListGuideBinding
import com.alibaba.wow.notification.util.setDebouncedClickListener

class GrantAppListGuideDialog : BaseBottomSheetDialog<DialogGrantAppListGuideBinding>() {
    override fun initView() {
        binding.ivClose.setOnClickListener {
            onCloseClicked()
        }
        binding.tvCancel.setOnClickListener {
            onCancelClicked()
        }
        binding.tvConfirm.setDebouncedClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The URI takes the form package:<this app's package name>, which tells the
                // settings screen which app's details to show.
                data = Uri.fromParts("package", context?.packageName, null)
            }
            startActivity(intent)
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

/*
 * Bottom sheet that sends the user to the system notification-listener settings screen, with a
 * close icon and a help link opened through ORouter; once the settings activity has started, it
 * tells the host through onSettingsOpened and dismisses itself.
 */
package com.alibaba.wow.notification.dialog

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.notification.common.Constants
import com.alibaba.wow.notification.databinding.DialogAuthorizationGuideBinding
import com.alibaba.wow.notification.util.setDebouncedClickListener
import com.alibaba.wow.router.ORouter

class AuthorizationGuideDialog : BaseBottomSheetDialog<DialogAuthorizationGuideBinding>() {

    var onSettingsOpened: (() -> Unit)? = null

    override fun initView() {
        binding.ivClose.setOnClickListener(::onCloseClick)

        binding.tvContinue.setDebouncedClickListener { openNotificationListenerSettings() }

        binding.layoutFunctionHelp.tvSolution.setDebouncedClickListener {
            ORouter.with(context).navigate(Constants.dynamicPageUrl)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun openNotificationListenerSettings() {
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        // If the context is gone or no activity handles the intent, nothing happens: the dialog
        // stays open and onSettingsOpened is not fired.
        if (context?.let { intent.resolveActivity(it.packageManager) } != null) {
            startActivity(intent)
            // 通知宿主页面：已打开系统设置
            onSettingsOpened?.invoke()
            dismiss()
        }
    }
}

/*
 * Shows a bottom sheet with two permission steps, notification-listener access and background
 * running. Each step has a button whose label, text color and background show whether it is done.
 * initView wires the actions, while onResume re-reads both states each time the dialog resumes, so
 * the buttons update after the user returns from a settings screen.
 */
package com.alibaba.wow.notification.dialog

import android.content.Intent
import android.provider.Settings
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.notification.NotificationConfigDataManager
import com.alibaba.wow.notification.R
import com.alibaba.wow.notification.databinding.DialogNotificationNewGuideBinding
import com.alibaba.wow.notification.util.setDebouncedClickListener
import com.alibaba.wow.router.ORouter

class PermissionCheckDialog : BaseBottomSheetDialog<DialogNotificationNewGuideBinding>() {
    private val TAG = "PermissionCheckDialog"
    var completeCallback: (() -> Unit)? = null
    /**
     * Runs just before the notification-access settings are opened, whatever the current grant
     * state.
     */
    var grantListeningCallback: (() -> Unit)? = null

    override fun initView() {
        binding.ivClose.setOnClickListener {
            onCloseClicked()
        }
        binding.tvComplete.setDebouncedClickListener {
            completeCallback?.invoke()
            dismiss()
        }
        binding.tvGrantListening.setDebouncedClickListener {
            // Unlike complete, this path does not dismiss, so the dialog is still shown when the
            // user comes back, and onResume can refresh the label.
            grantListeningCallback?.invoke()
            openNotificationAccessSettings()
        }
        binding.tvGrantBackground.setDebouncedClickListener {
            ORouter.with(context).open("wowai://flutter/permission_guide_primary_page")
        }
    }

    /**
     * Runs on first show and again whenever the host resumes, for example after the user leaves
     * the settings screens opened from here.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "onResume: ")
        val isGranted =
            NotificationConfigDataManager.getInstance().isNotificationServiceEnabled(context)
        // A granted step turns into a gray "done" button, and an ungranted one stays as a green
        // call to action. The background step below follows the same scheme.
        binding.tvGrantListening.text = if (isGranted) "已授权" else "去授权"
        binding.tvGrantListening.setTextColor(
            context?.resources?.getColor(if (isGranted) R.color.color_1f1f1f else R.color.color_20D49F)
                ?: R.color.color_1f1f1f
        )
        binding.tvGrantListening.setBackgroundResource(if (isGranted) R.drawable.semi_gray_button_bg else R.drawable.semi_green_button_bg)

        // The background step counts as done when AppUtils reports that the app ignores battery
        // optimizations.
        val grantBackground = AppUtils.isIgnoringBatteryOptimizations()
        LogUtils.d(TAG, "grantBackground: $grantBackground")
        binding.tvGrantBackground.text = if (grantBackground) "已完成" else "去完成"
        binding.tvGrantBackground.setTextColor(
            context?.resources?.getColor(if (grantBackground) R.color.color_1f1f1f else R.color.color_20D49F)
                ?: R.color.color_1f1f1f
        )
        binding.tvGrantBackground.setBackgroundResource(if (grantBackground) R.drawable.semi_gray_button_bg else R.drawable.semi_green_button_bg)
    }

    // region 事件
    private fun onCloseClicked() {
        dismiss()
    }
    // endregion

    // region 读取消息权限引导
    private fun openNotificationAccessSettings() {
        val intentGranted = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        // The check is non-null only when context exists and some activity can handle the intent.
        // Otherwise the code writes a log line and does not call startActivity, which would throw
        // ActivityNotFoundException for an unhandled intent.
        if (context?.let { intentGranted.resolveActivity(it.packageManager) } != null) {
            startActivity(intentGranted)
        } else {
            LogUtils.d(TAG, "No intent can handle openNotificationAccessSettings")
        }
    }
    // endregion
}

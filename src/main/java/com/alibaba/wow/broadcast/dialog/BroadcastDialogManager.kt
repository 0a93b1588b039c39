/*
 * Shows a user guide dialog over the current activity, with its title and tip text taken from
 * string resources and a tip image. One shared instance is reached through the companion object.
 * When doAction is true, the dialog has a primary button that runs the action and then dismisses,
 * plus a cancel button. Otherwise it has a single acknowledge button that only dismisses.
 */
package com.alibaba.wow.broadcast.dialog

import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.R

/**
 * 直播开播弹窗管理器
 */
class BroadcastDialogManager {

    companion object {
        private const val TAG = "PublisherDialogManager"
        /**
         * The instance is created once, on the first read of instance, and the synchronized mode
         * gives concurrent first reads the same object.
         */
        private val instanceLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BroadcastDialogManager() }
        val instance by instanceLazy
    }

    @UiThread
    fun showUserGuide(
        @StringRes titleId: Int,
        @StringRes tipStringId: Int,
        tipImage: Int,
        doAction: Boolean,
        action: () -> Unit
    ) {
        val act = WowApp.currentActivity
        // Showing needs a FragmentActivity's fragment manager, so without one the call only logs
        // an error and shows nothing.
        if (act == null || act !is FragmentActivity) {
            LogUtils.e(TAG, "show activity is null or not FragmentActivity")
            return
        }
        val tipString = act.getString(tipStringId)
        val title = act.getString(titleId)
        LogUtils.i(TAG, "show title: $title, tipString: $tipString doAction: $doAction")
        val dialog = UserGuideDialog(tipString, tipImage)
        dialog.setTitle(title)
        // The action runs before the dismiss, so it runs while the dialog is still showing.
        if (doAction) {
            dialog.setPrimaryText(act.getString(R.string.broadcast_dialog_open_settings)).setPrimaryListener {
                action()
                dialog.dismiss()
            }
            dialog.setSecondary2Text(act.getString(R.string.broadcast_dialog_btn_cancel)).setSecondary2Listener {
                dialog.dismiss()
            }
        } else {
            dialog.setPrimaryText(act.getString(R.string.broadcast_dialog_btn_known)).setPrimaryListener {
                dialog.dismiss()
            }
        }
        dialog.show(act.supportFragmentManager, "")
    }

}

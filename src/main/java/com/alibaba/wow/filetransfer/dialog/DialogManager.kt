/*
 * Shows a guide bottom sheet on whatever activity is currently in the foreground. It resolves the
 * title and tip from string resource ids, passes the tip image through to the dialog, and picks
 * the buttons by whether an action is offered. A single lazily created instance is shared by
 * callers.
 */
package com.alibaba.wow.filetransfer.dialog

import androidx.annotation.UiThread
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.file_transfer.R
import com.alibaba.wow.filetransfer.utils.WowLog

class DialogManager {

    companion object {
        private const val TAG = "DialogManager"

        /**
         * Created on first access; SYNCHRONIZED means concurrent first callers all get the same
         * instance.
         */
        val instance: DialogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DialogManager() }
    }

    @UiThread
    fun showGuideDialog(titleId:Int, tipStringId: Int, tipImageId:Int, tipImageUrl:String, doAction: Boolean, action: () -> Unit) {
        val activity = WowApp.getCurrentActivity()
        // The `!is` check also catches null, so a missing activity or one without a support
        // fragment manager ends the call after logging.
        if(activity !is FragmentActivity) {
            WowLog.e(TAG, "show activity is null or not FragmentActivity")
            return
        }

        val tipString: String = activity.getString(tipStringId)
        val title = activity.getString(titleId)
        WowLog.i(TAG, "show title: $title, tipString: $tipString doAction: $doAction")
        UserGuideDialog.newInstance(tipString, tipImageId, tipImageUrl).let { dialog ->
            dialog.setTitle(title)

            // When true, the dialog gets an open-settings button that runs action and then
            // dismisses, plus a cancel button. When false, it gets one acknowledge button that
            // only dismisses.
            if (doAction) {
                dialog.setPrimaryText(activity.getString(R.string.file_transfer_guide_dialog_open_settings)).setPrimaryListener {
                    action()
                    dialog.dismiss()
                }
                dialog.setSecondary2Text(activity.getString(R.string.file_transfer_guide_dialog_btn_cancel)).setSecondary2Listener {
                    dialog.dismiss()
                }
            } else {
                dialog.setPrimaryText(activity.getString(R.string.file_transfer_guide_dialog_btn_known)).setPrimaryListener {
                    dialog.dismiss()
                }
            }
            dialog.show(activity.supportFragmentManager, "")
        }
    }
}

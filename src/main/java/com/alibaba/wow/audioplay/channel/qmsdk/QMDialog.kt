/*
 * Shows two modal QQ-Music dialogs: one that asks the user to bind an account and reports the
 * choice through a callback, and one that offers to install the app. Both dialogs share one
 * companion flag. The show listener sets it and the dismiss listener clears it, so while either
 * dialog is up a new request opens nothing. Each button handler logs, acts, then dismisses, which
 * clears the flag.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import android.content.Context
import android.content.DialogInterface
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKError
import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.commonui.dialog.MessageDialog
import java.util.concurrent.atomic.AtomicBoolean

class QMDialog(val context: Context) {

    companion object {

        /**
         * Lives in the companion, so it is shared by every QMDialog instance and by both dialog
         * kinds.
         */
        private val dialogShowing: AtomicBoolean = AtomicBoolean(false)

        /**
         * The auth and install handlers write the same flag, so an open dialog of one kind also
         * blocks the other.
         */
        private fun onAuthShown(di: DialogInterface) {
            dialogShowing.set(true)
        }

        private fun onAuthDismissed(di: DialogInterface) {
            dialogShowing.set(false)
        }

        private fun onInstallShown(di: DialogInterface) {
            dialogShowing.set(true)
        }

        private fun onInstallDismissed(di: DialogInterface) {
            dialogShowing.set(false)
        }

    }

    fun showAuth(emitter: (result: Result<Boolean>) -> Unit) {
        AudioPlayApm.logInfo("QMDialog", "打开IPC授权弹窗, 等待用户点击「授权」按钮")
        // When another dialog is up, the caller gets this failure and no dialog; otherwise only
        // the buttons give the result.
        if (dialogShowing.get()) {
            emitter.invoke(QMSDKError.REQUEST_CONNECTING_QM.failure())
            return
        }

        MessageDialog(this@QMDialog.context).apply {
            setTitleText(StringResUtils.getString(R.string.bind_account_tip))
            setMessage(StringResUtils.getString(R.string.bind_title))
            // Success is emitted before dismiss(), so the caller sees the result while the flag is
            // still true.
            setConfirmButton(StringResUtils.getString(R.string.bind)) {
                AudioPlayApm.logInfo("QMDialog", "用户点击:绑定按钮")
                emitter.invoke(Result.success(true))
                dismiss()
            }
            setCancelButton(StringResUtils.getString(R.string.cancel)) {
                AudioSLSLogUtils.reportAccountBind(AudioSLSLogUtils.BindResult.CANCEL)
                AudioPlayApm.logError("QMDialog", "用户点击:取消按钮")
                emitter.invoke(QMSDKError.CANCEL.failure())
                dismiss()
            }
            // Back-key cancel is turned off below, so these buttons lead to the dismiss that
            // resets the flag.
            setOnDismissListener { onAuthDismissed(it) }
            setOnShowListener { onAuthShown(it) }
            setDismissible(false)
            setCancelable(false)
        }.show()
    }

    fun showInstall() {
        AudioPlayApm.logInfo("QMDialog", "打开QQ音乐安装弹窗")
        // Unlike showAuth, a busy flag returns with no feedback, since this method takes no
        // callback.
        if (dialogShowing.get()) {
            return
        }

        MessageDialog(this@QMDialog.context).apply {
            setTitleText(StringResUtils.getString(R.string.bind_account_tip))
            setMessage(StringResUtils.getString(R.string.install_qm))
            setConfirmButton(StringResUtils.getString(R.string.install)) {
                AudioPlayApm.logInfo("QMDialog", "用户点击:安装按钮")
                // Opens the app through the application context rather than the context the dialog
                // was built with.
                AudioPlayUtils.openQqMusic(WowApp.getApplication())
                dismiss()
            }
            setCancelButton(StringResUtils.getString(R.string.cancel)) {
                AudioSLSLogUtils.reportAccountBind(AudioSLSLogUtils.BindResult.CANCEL)
                AudioPlayApm.logError("QMDialog", "用户点击:取消按钮")
                // There is no callback here, so the only feedback on cancel is the toast and the
                // bind report.
                AudioPlayUtils.showBindFailedToast()
                dismiss()
            }
            setOnDismissListener { onInstallDismissed(it) }
            setOnShowListener { onInstallShown(it) }
            setDismissible(false)
            setCancelable(false)
        }.show()
    }

}

/*
 * A process-wide singleton that holds at most one dialog. showDeviceBondedDialog closes any
 * showing dialog and builds a new DeviceBondedDialog whose listener forwards to the given lambdas.
 * It then shows the dialog only if the activity is neither finishing nor destroyed.
 */
package com.alibaba.ailabs.gma.dialog

import android.app.Activity
import android.util.Log

class DialogHelper {

    companion object {

        const val TAG = "DialogHelper"

        /**
         * SYNCHRONIZED builds the helper exactly once even if several threads touch instance
         * first.
         */
        private val lazyInstance: Lazy<DialogHelper> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DialogHelper() }

        val instance: DialogHelper
            get() = lazyInstance.value
    }

    private var dialog: BaseAlterDialog? = null

    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }

    private fun showDialog(activity: Activity) {
        try {
            if (dialog != null && dialog!!.isShowing) {
                dialog?.dismiss()
            }
            // A dialog shown for a finishing or destroyed activity has no live window to attach
            // to, so it is skipped.
            if (!activity.isFinishing && !activity.isDestroyed) {
                dialog?.show()
            }
        } catch (e: Exception) {
            // On failure the error is logged and the reference dropped, so later dismiss calls
            // skip this dialog.
            e.run {
                Log.e(TAG, "showDialog error:$this")
                dialog = null
            }
        }
    }

    fun showDeviceBondedDialog(
        activity: Activity,
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {}
    ) {
        dismissDialog()
        dialog = DeviceBondedDialog(activity)
        dialog?.assignClickListener(object : BaseAlterDialog.ClickListener {
            override fun onConfirm() {
                onConfirm.invoke()
            }

            override fun onCancel() {
                onCancel.invoke()
            }
        })
        showDialog(activity)
    }
}

/*
 * Wraps a MessageDialog as a prompt that cannot be cancelled and shows only a confirm button.
 * Callers construct it, then call showDialog, and can close it with dismissDialog.
 */
package com.alibaba.wow.login.intercept

import android.content.Context
import com.alibaba.wow.commonui.dialog.MessageDialog

class LoginInterceptDialog(
    context: Context,
    interceptTitle: String,
    interceptContent: String,
    interceptBtnText: String,
    onConfirm: () -> Unit
) {

    private val dialog = MessageDialog(context)

    init {
        dialog.setCancelable(false)
        dialog.setCancelButtonVisible(false)
        dialog.setTitleText(interceptTitle)
        dialog.setMessage(interceptContent)
        // The confirm handler runs onConfirm first and only then dismisses the dialog.
        dialog.setConfirmButton(interceptBtnText) {
            onConfirm()
            dialog.dismiss()
        }
    }

    fun dismissDialog() {
        dialog.dismiss()
    }

    fun showDialog() {
        dialog.show()
    }
}

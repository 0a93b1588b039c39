/*
 * Shows a message dialog built from JSON settings and reports how it was closed. showDialog reads
 * and trims the text and flag fields, then hands the UI work to OneServiceThreadManager.
 * showDialogOnUi builds a MessageDialog on the current activity. The button and close handlers
 * record a dismissType before dismissing, and the one dismiss listener turns that value into the
 * result passed to callback.success.
 */
package com.alibaba.wow.oneservice.core.plugins.dialog

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.button.WowSmartButton
import com.alibaba.wow.commonui.dialog.MessageDialog
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.oneservice.core.thread.OneServiceThreadManager
import org.json.JSONObject

class CommonDialogOneServiceProxy : ICommonDialogOneService {

    private val TAG: String = "CommonDialogOneServiceProxy"
    private val resultKey: String = "result"

    override fun showDialog(params: JSONObject?, callback: OneServiceCallback) {
        if (null == params) {
            LogUtils.e(TAG, "params is null")
            callback.failed("-1", "params is null", "showDialog")
            return
        }
        LogUtils.e(TAG, "params = $params")
        // optString yields an empty string for a missing key, so every text field is non-null; an
        // empty cancel later hides the cancel button.
        val title = params.optString("title").trim()
        val content = params.optString("content").trim()
        val cancel = params.optString("cancel").trim()
        val confirm = params.optString("confirm").trim()
        val style = params.optString("style").trim()

        // The close button defaults to visible, while isCancelable defaults to false.
        val showCloseButton = params.optBoolean("showCloseButton", true)
        val cancelable = params.optBoolean("isCancelable")
        OneServiceThreadManager.postDelayed(Runnable {
            showDialogOnUi(
                this, callback, title, content,
                style, showCloseButton, cancelable, cancel, confirm
            )
        })
    }

    companion object {
        /**
         * It lives in the companion object, so the proxy is passed in to reach its TAG and
         * resultKey.
         */
        private fun showDialogOnUi(
            proxy: CommonDialogOneServiceProxy,
            callback: OneServiceCallback,
            title: String,
            content: String,
            style: String,
            showCloseButton: Boolean,
            cancelable: Boolean,
            cancel: String,
            confirm: String
        ) {
            val currentActivity = WowApp.getCurrentActivity()
            // An absent, finishing or destroyed activity fails the callback instead of showing a
            // dialog.
            if (null == currentActivity || currentActivity.isFinishing || currentActivity.isDestroyed) {
                LogUtils.e(proxy.TAG, "activity is invalid")
                callback.failed("-1", "activity is invalid", "showDialog")
                return
            }
            val dialog = MessageDialog(currentActivity)
            // 0 = close, 1 = cancel, 2 = confirm
            var dismissType = 0

            dialog.apply {
                setTitleText(title)
                setMessage(content)
                // Only the exact text RED, after trimming, picks the red confirm style; any other
                // value, including an empty one, uses the default filled style.
                setConfirmButtonType(if (style == "RED") WowSmartButton.ButtonType.PRIMARY_FILLED_RED else WowSmartButton.ButtonType.PRIMARY_FILLED)
                setCloseButtonVisible(showCloseButton)
                setCancelable(cancelable)
                // This also runs for a dismissal that no handler marked, such as a cancel when
                // cancelable is true; that leaves dismissType at 0, so it reports close.
                setOnDismissListener {
                    when (dismissType) {
                        1 -> callback.success(
                            JSONObject().put(
                                proxy.resultKey,
                                "cancel"
                            )
                        )
                        2 -> callback.success(
                            JSONObject().put(
                                proxy.resultKey,
                                "confirm"
                            )
                        )
                        0 -> callback.success(
                            JSONObject().put(
                                proxy.resultKey,
                                "close"
                            )
                        )
                    }
                }
                setCloseListener {
                    dismissType = 0
                    this.dismiss()
                }
                setCancelButton(cancel) {
                    dismissType = 1
                    this.dismiss()
                }
                setConfirmButton(confirm) {
                    dismissType = 2
                    this.dismiss()
                }
                setCancelButtonVisible(cancel.isNotEmpty())
                show()
            }
        }
    }
}

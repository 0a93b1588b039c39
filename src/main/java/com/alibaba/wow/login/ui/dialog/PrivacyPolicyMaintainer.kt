/*
 * Holds an action back until the user consents to the privacy policy. checkPolicyThen runs the
 * continuation at once with true when consent is recorded; otherwise it stores the continuation
 * and shows the one PrivacyPolicyDialog built at construction. The agree and disagree callbacks
 * set the flag, run the matching block, pass true or false to the stored continuation, clear it
 * and send a tracking event. A dismissal that still finds a continuation passes it false. Because
 * the field is cleared, each continuation runs at most once: agreeing passes true, and the
 * dismissal that follows finds null.
 */
package com.alibaba.wow.login.ui.dialog

import android.text.SpannableString
import androidx.fragment.app.FragmentManager
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.utils.LogUtils

class PrivacyPolicyMaintainer(
        private val initialStatus: Boolean,
        private val privacyPolicyText: SpannableString?,
        private val onAgreeBlock: () -> Unit,
    private val onDisagreeBlock: () -> Unit
) {

    private var agreed = initialStatus
    private val policyDialog = PrivacyPolicyDialog.newInstance(
        privacyPolicyText = privacyPolicyText,
        onAgree = {
            agreed = true
            onAgreeBlock()
            pendingContinuation?.invoke(true)
            pendingContinuation = null

            /** 协议确认上报
             * eventId: login_legal_pop_confirm
             */
            UTrackEventTool.sendCustomEventWithParams(
                "wao_page_login",
                "login_legal_pop_confirm",
                "a1z26sd3.page_login.c00320250721006.d00320250721006002"
            )
        },
        onDisagree = {
            agreed = false
            onDisagreeBlock()
            pendingContinuation?.invoke(false)
            pendingContinuation = null

            /** 协议取消上报
             * eventId: login_legal_pop_cancel
             */
            UTrackEventTool.sendCustomEventWithParams(
                "wao_page_login",
                "login_legal_pop_cancel",
                "a1z26sd3.page_login.c00320250721006.d00320250721006003"
            )
        },
        onDismiss = {
            pendingContinuation?.invoke(false)
            pendingContinuation = null
        }
    )

    /**
     * This is declared after policyDialog, but its lambdas read the field only when they are
     * invoked, which happens after construction.
     */
    private var pendingContinuation: ((Boolean) -> Unit)? = null

    private fun showDialog(fragmentManager: FragmentManager?) {
        try {
            val dialog = policyDialog
            if (dialog == null || fragmentManager == null) {
                LogUtils.d(
                    TAG,
                    "showDialog fragmentManager is null",
                )
                return
            }
            val isAdded =
                fragmentManager.findFragmentByTag("PrivacyPolicyDialog")
            // Checking both the instance and the tag skips a second show while the dialog is
            // attached.
            if (dialog.isAdded || isAdded != null) {
                LogUtils.d(
                    TAG,
                    "showDialog mDialog is added",
                )
                return
            }
            dialog.showNow(fragmentManager, "PrivacyPolicyDialog")
        } catch (throwable: Throwable) {
            // After a caught failure, control falls through to the exposure report below, while
            // the early returns above skip that report.
            LogUtils.e(TAG, "showDialog failed: ${throwable.message}")
        }

        /** 协议弹窗展示上报
         * eventId: login_legal_pop
         */
        UTrackEventTool.sendExposureWithParams(
            "wao_page_login",
            "login_legal_pop",
            "a1z26sd3.page_login.c00320250721006.d00320250721006001"
        )
    }

    /**
     * 检查用户是否已同意政策的协议，若有，则继续之前被阻塞的操作；若无，则弹出协议
     */
    fun checkPolicyThen(fragmentManager: FragmentManager?, continueAction: (Boolean) -> Unit) {
        //是否已经同意
        if (isAgreed()) {
            continueAction(true)
        } else {
            // This replaces any continuation already waiting; if the dialog is still showing,
            // showDialog returns early and the replaced continuation is never invoked.
            pendingContinuation = continueAction
            showDialog(fragmentManager)
        }
    }

    fun isAgreed(): Boolean = agreed

    fun setAgreed(isAgree: Boolean) {
        // Changes only the flag and runs no callback, continuation or event.
        agreed = isAgree
    }

    companion object {
        private const val TAG: String = "PrivacyPolicyMaintainer"
    }
}

/*
 * Runs a two-step consent flow for the user agreement and privacy policy. showDialog opens a
 * non-cancelable SignPolicyDialogV2 whose agree button records consent, while its disagree and
 * close listeners open a MessageDialog that asks the user to confirm. In that second dialog,
 * confirming agrees and cancelling disagrees, and either button dismisses both dialogs. onAgree
 * and onDisagree update the agreed flag, run the matching constructor block and hand the outcome
 * to resultCallback once. Both dialogs are created lazily on first use and reused on later calls.
 */
package com.alibaba.wow.login.ui.dialog

import android.content.Context
import android.text.SpannableString
import androidx.fragment.app.FragmentManager
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.dialog.MessageDialog
import com.alibaba.wow.login.R
import com.alibaba.wow.login.utils.LoginUserTrackUtils

/**
 * 签署协议弹窗管理器
 *
 * @param privacyPolicyText 用户协议和隐私政策提示
 * @param updateDetailText 协议更新明细文本
 */
class SignPolicyMaintainer(
    private val context: Context,
    private val initialStatus: Boolean,
    private val privacyPolicyText: SpannableString?,
    private val updateDetailText: String?,
    private val onAgreeBlock: () -> Unit,
    private val onDisagreeBlock: () -> Unit,
) {

    /**
     * Built on first access; onDismiss is passed as the third constructor argument, and calling it
     * reports false without touching agreed or either block.
     */
    private val simpleDialog: SignPolicyDialogV2 by lazy {
        SignPolicyDialogV2(
            privacyPolicyText,
            updateDetailText,
            ::onDismiss,
        )
    }
    private val secondDialog: MessageDialog by lazy {
        MessageDialog(context)
    }
    /**
     * Starts from initialStatus and changes only through onAgree, onDisagree or the isAgreed
     * setter.
     */
    private var agreed: Boolean = initialStatus
    private var resultCallback: ((Boolean) -> Unit)? = null

    /**
     * Setting this only overwrites the flag; it does not show or dismiss any dialog or run
     * onAgreeBlock or onDisagreeBlock.
     */
    var isAgreed: Boolean
        get() = agreed
        set(value) {
            agreed = value
        }

    private fun onAgree() {
        agreed = true
        onAgreeBlock()
        resultCallback?.invoke(true)
        // Cleared after one call so a later agree, disagree or dismiss cannot deliver a second
        // result to the same callback.
        resultCallback = null
    }

    /**
     * 拒绝接口，仅二跳确定拒绝时回调
     */
    private fun onDisagree() {
        agreed = false
        onDisagreeBlock()
        resultCallback?.invoke(false)
        resultCallback = null
    }

    private fun onDismiss() {
        resultCallback?.invoke(false)
        resultCallback = null
    }

    fun dismissDialogs() {
        simpleDialog.dismissAllowingStateLoss()
        secondDialog.dismiss()
    }

    /**
     * 展示简单弹窗
     */
    fun showDialog(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) {
            LogUtils.d(TAG, "showDialog fragmentManager is null")
            return
        }
        // Showing an already added DialogFragment again, or committing after the FragmentManager
        // has saved its state, would throw IllegalStateException, so both cases log and return.
        if (simpleDialog.isAdded || fragmentManager.isStateSaved) {
            LogUtils.d(TAG, "showDialog mSimpleDialog is added or fragmentManager.isStateSaved")
            return
        }
        LogUtils.d(TAG, "[showDialog]")
        simpleDialog.setDraggable(false)
        simpleDialog.setCancelable(false)
        simpleDialog
            .setTitle(context.getString(R.string.warm_tips))
            .setCloseVisible(false)
            .setPrimaryText(context.getString(R.string.agree))
            .setPrimaryListener {
                dismissAllowingStateLoss()
                onAgree()
                LoginUserTrackUtils.trackConfirmLegalPop()
            }
            .setSecondary2Text(context.getString(R.string.disagree_and_quit))
            .setSecondary2Listener {
                showSecondDialog(fragmentManager)
                LoginUserTrackUtils.trackCancelLegalPop()
            }
            .setCloseListener {
                // The close button is hidden by setCloseVisible(false), but if it does fire it
                // takes the same route as disagree, to the confirmation dialog.
                showSecondDialog(fragmentManager)
            }
        simpleDialog.show(fragmentManager, "SignPolicyDialogV2")
        LoginUserTrackUtils.trackShowLegalPop()
    }

    /**
     * 展示二次弹窗
     */
    fun showSecondDialog(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) {
            LogUtils.d(TAG, "showSecondDialog fragmentManager is null")
            return
        }
        // isShowing keeps a second copy from stacking when disagree is tapped again while the
        // confirmation is already open.
        if (secondDialog.isShowing || fragmentManager.isStateSaved) {
            LogUtils.d(TAG, "showSecondDialog mSecondDialog is show or fragmentManager.isStateSaved")
            return
        }
        LogUtils.d(TAG, "[showSecondDialog]")
        secondDialog.setCancelable(false)
        secondDialog.setTitleText(context.getString(R.string.sign_policy_second_dialog_title))
        secondDialog.setMessage(context.getString(R.string.sign_policy_second_dialog_message))
        secondDialog.setConfirmButton(context.getString(R.string.agree_and_continue)) {
            // Agreeing from here also closes the policy dialog underneath, so the user is not left
            // on it.
            simpleDialog.dismissAllowingStateLoss()
            secondDialog.dismiss()
            onAgree()
        }
        secondDialog.setCancelButton(context.getString(R.string.persist_quit)) {
            secondDialog.dismiss()
            simpleDialog.dismissAllowingStateLoss()
            // Only this path calls onDisagree; dismissing the first dialog by itself never does.
            onDisagree()
        }
        secondDialog.show()
    }

    companion object {
        private const val TAG = "SignPolicyMaintainer"
    }
}

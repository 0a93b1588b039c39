/*
 * Bottom-sheet dialog showing the policy text with tappable links, plus a scrollable update note
 * whose label and body are hidden when no note is given. createContentView inflates the layout for
 * the base sheet, and onContentAdded looks the views up on the fragment's view and fills them in.
 * onDismiss forwards to the optional callback.
 */
package com.alibaba.wow.login.ui.dialog

import android.content.DialogInterface
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.dialog.SimpleBottomSheetDialog
import com.alibaba.wow.login.R

class SignPolicyDialogV2(
    private val privacyPolicyText: SpannableString?,
    private val updateDetailText: String?,
    private val onDismiss: (() -> Unit)? = null
) : SimpleBottomSheetDialog() {

    /**
     * On recreation this leaves the policy text empty and hides the update note, and no dismiss
     * callback runs.
     */
    constructor() : this(null, null, null) {
        LogUtils.d(TAG, "no param constructor")
    }

    override fun createContentView(root: FrameLayout): View {
        // attachToRoot is false, so the view is returned to the caller to add instead of being
        // attached here.
        return LayoutInflater.from(context).inflate(R.layout.dialog_sign_policy, root, false)
    }

    override fun onContentAdded() {
        val policyTextView = view?.findViewById<TextView>(R.id.tv_policy_text)
        val policySuffixTextView = view?.findViewById<TextView>(R.id.tv_policy_suffix_text)
        val updateDetailView = view?.findViewById<TextView>(R.id.tv_update_detail)
        policyTextView?.movementMethod = LinkMovementMethod.getInstance()
        policyTextView?.text = privacyPolicyText
        if (updateDetailText.isNullOrEmpty()) {
            policySuffixTextView?.visibility = View.GONE
            updateDetailView?.visibility = View.GONE
        }
        updateDetailView?.text = updateDetailText
        updateDetailView?.movementMethod = ScrollingMovementMethod()
        // Asks the parent not to intercept touch events, so drags can reach the detail text's
        // scrolling.
        updateDetailView?.parent?.requestDisallowInterceptTouchEvent(true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    companion object {
        private const val TAG: String = "SignPolicyDialogV2"
    }
}

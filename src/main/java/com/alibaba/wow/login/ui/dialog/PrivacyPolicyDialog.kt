/*
 * Bottom-sheet privacy dialog built through newInstance, which puts the styled policy text in the
 * arguments and keeps the agree, disagree and dismiss callbacks as plain fields. initView puts the
 * text on screen, sets font weights and wires the close, agree and disagree taps. Agree and
 * disagree run their callback before dismissing, and the dismissal then reaches onDismiss and its
 * callback.
 */
package com.alibaba.wow.login.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.databinding.DialogPrivacyPolicyBinding
import com.alibaba.wow.login.ui.dialog.base.BaseBottomSheetDialog
import com.alibaba.wow.login.utils.setFontWeight

class PrivacyPolicyDialog : BaseBottomSheetDialog<DialogPrivacyPolicyBinding>() {

    private var onDisagree: (() -> Unit)? = null
    private var onAgree: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    companion object {

        private const val PRIVACY_TEXT_KEY = "privacy_text"

        fun newInstance(
            privacyPolicyText: SpannableString?,
            onAgree: (() -> Unit),
            onDisagree: (() -> Unit),
            onDismiss: (() -> Unit)? = null
        ): PrivacyPolicyDialog? {
            // Any throwable while building is logged and returned as null, so callers have to
            // handle a null dialog.
            try {
                val bundle = Bundle().apply {
                    putCharSequence(PRIVACY_TEXT_KEY, privacyPolicyText)
                }
                return PrivacyPolicyDialog().apply {
                    arguments = bundle
                    this.onAgree = onAgree
                    this.onDisagree = onDisagree
                    this.onDismiss = onDismiss
                }
            } catch (throwable: Throwable) {
                LogUtils.e("PrivacyPolicyDialog", "newInstance failed: ${throwable.message}")
                LogUtils.e("PrivacyPolicyDialog", "newInstance failed:null")
                return null
            }

        }
    }

    override fun initView() {
        try {
            val privacy =
                arguments?.getCharSequence(PRIVACY_TEXT_KEY) as? SpannableString
            binding.tvPolicyText.text = privacy
            binding.tvTitle.setFontWeight(600)
            binding.tvPolicyText.setFontWeight(400)
            binding.tvAgree.setFontWeight(500)
            binding.tvDisagree.setFontWeight(500)
            binding.ivCancel.setOnClickListener { onCancelClicked() }
            binding.tvAgree.setOnClickListener { onAgreeClicked() }
            binding.tvDisagree.setOnClickListener { onDisagreeClicked() }
            setupPolicyLinks()
        } catch (throwable: Throwable) {
            LogUtils.e("PrivacyPolicyDialog", "initView failed: ${throwable.message}")
        }

    }

    //让协议文本中的链接可点击
    private fun setupPolicyLinks() {
        // Without LinkMovementMethod, clickable spans in the policy text would not react to taps.
        binding.tvPolicyText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun onCancelClicked() {
        // The close icon skips both answer callbacks, so only the dismiss callback runs.
        dismiss()
    }

    private fun onAgreeClicked() {
        onAgree?.let { it() }
        dismiss()
    }

    private fun onDisagreeClicked() {
        onDisagree?.let { it() }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.let { it() }
    }
}

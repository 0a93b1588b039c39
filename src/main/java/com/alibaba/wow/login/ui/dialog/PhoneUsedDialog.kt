/*
 * Bottom-sheet dialog with two actions about a phone number: the primary button reopens the login
 * page with that number in a fresh task, and the secondary one runs the caller's callback and
 * closes the sheet. The number is written into the fragment arguments at construction and read
 * back in onAttach, which also fills in the texts. The button listener reads the property when
 * clicked, so it sees the restored value.
 */
package com.alibaba.wow.login.ui.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.wow.commonui.dialog.SimpleBottomSheetDialog
import com.alibaba.wow.login.R
import com.alibaba.wow.login.utils.PhoneUtils
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.router.config.PageConfig

class PhoneUsedDialog(
    //点击次要按钮的回调
    private val onConfirm: () -> Unit,
    private var phoneNumber: String,
) : SimpleBottomSheetDialog() {
    /**
     * For the fragment manager when it recreates the dialog: the number comes back from the
     * arguments, and the callback is gone with the page that passed it.
     */
    constructor() : this({}, "")

    init {
        // With the no-argument constructor this first stores an empty number, and the arguments
        // the fragment manager restores replace it before onAttach reads them.
        arguments = Bundle().apply { putString(ARG_PHONE_NUMBER, phoneNumber) }
        this.setPrimaryListener {
            // 带着手机号打开新页面，并清空当前任务栈
            ORouter.with(activity)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withParams(mapOf(
                    "phone_number" to phoneNumber
                ))
                .open(PageConfig.getLoginPageUrl())
            // Passing 0 for both animations turns off the transition between activities.
            activity?.overridePendingTransition(0, 0)
        }
        this.setSecondary2Listener {
            onConfirm()
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An absent key gives an empty string.
        phoneNumber = requireArguments().getString(ARG_PHONE_NUMBER, "")
        this.setContentText(getString(R.string.phone_used_dialog_content))
            .setTitle(getString(R.string.phone_used_dialog_title))
            .setPrimaryText(
                getString(
                    R.string.phone_used_dialog_primary,
                    PhoneUtils.maskPhoneNumber(phoneNumber)
                )
            )
            .setSecondary2Text(getString(R.string.phone_used_dialog_secondary))
    }

    companion object {
        private const val ARG_PHONE_NUMBER = "phoneNumber"
    }
}

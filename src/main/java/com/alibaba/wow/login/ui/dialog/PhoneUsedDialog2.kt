package com.alibaba.wow.login.ui.dialog

import android.content.Context
import com.alibaba.wow.commonui.dialog.SimpleBottomSheetDialog
import com.alibaba.wow.login.R

class PhoneUsedDialog2(
    private val onConfirm: () -> Unit
) : SimpleBottomSheetDialog() {
    /** For the fragment manager when it recreates the dialog: the callback is gone with the page that passed it. */
    constructor() : this({})

    init {
        setPrimaryListener {
            onConfirm()
            dismiss()
        }
    }

    /**
     * Texts are set here because getString needs the fragment to be attached. The single button
     * reuses the secondary label from PhoneUsedDialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        setContentText(getString(R.string.phone_used_dialog_content2))
            .setTitle(getString(R.string.phone_used_dialog_title))
            .setPrimaryText(getString(R.string.phone_used_dialog_secondary))
    }
}

/*
 * Shows a DialogFragment by adding it in a fragment transaction committed with
 * commitAllowingStateLoss, so the commit still goes ahead after the host's state is saved.
 */
package com.alibaba.wow.commonui.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun DialogFragment.showDialog(fm: FragmentManager, tag: String? = null) {
    // With a tag, the dialog is skipped if a fragment with that tag already exists; a null tag
    // always adds it.
    tag?.let {
        if (fm.findFragmentByTag(tag) != null) {
            return
        }
    }
    val transaction = fm.beginTransaction()
    transaction.add(this, tag)
    transaction.commitAllowingStateLoss()
}

fun DialogFragment.showDialogInTransaction(transaction: FragmentTransaction, tag: String? = null) {
    // No duplicate check here, and this commits the caller's transaction, so it must not be
    // committed again.
    transaction.add(this, tag)
    transaction.commitAllowingStateLoss()
}

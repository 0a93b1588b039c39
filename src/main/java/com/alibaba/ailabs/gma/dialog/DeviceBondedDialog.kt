/*
 * A bonded-device dialog with three actions. Close only dismisses it. Cancel and reset dismiss it
 * and then call onCancel or onConfirm on the listener, if one is assigned.
 */
package com.alibaba.ailabs.gma.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.ailabs.genie.gma.business.R

class DeviceBondedDialog(
            context: Context
        ) : BaseAlterDialog(context, R.layout.gma_dialog_device_bonded) {

    companion object {
        private const val TAG = "DeviceBondedDialog"
    }

    private fun onCloseClicked(v: View) {
        this.dismiss()
    }

    private fun onCancelClicked(v: View) {
        this.dismiss()
        clickListener?.onCancel()
    }

    /**
     * Dismissal starts before the listener is told, so a callback that opens another dialog does
     * not stack on this one.
     */
    private fun onResetClicked(v: View) {
        this.dismiss()
        clickListener?.onConfirm()
    }

    override fun bindViews() {
        // The non-null assertions make construction throw a NullPointerException if the layout
        // lacks any of these ids.
        val close = findViewById<ImageView>(R.id.iv_close)!!
        val title = findViewById<TextView>(R.id.tv_title)
        val content = findViewById<TextView>(R.id.tv_content)
        val reset = findViewById<TextView>(R.id.tv_reset)!!
        val cancel = findViewById<TextView>(R.id.tv_cancel)!!

        close.setOnClickListener {
            onCloseClicked(it)
        }

        cancel.setOnClickListener {
            onCancelClicked(it)
        }

        reset.setOnClickListener {
            onResetClicked(it)
        }
    }
}

/*
 * Fills BaseDialog's content container with a message layout, and centers the message when it fits
 * on one line or aligns it top-start otherwise.
 */
package com.alibaba.wow.commonui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.wow.commonui.databinding.DialogMessageBinding

class MessageDialog(context: Context) : BaseDialog(context) {
    private lateinit var binding: DialogMessageBinding
    private var message: String? = null

    private fun adjustGravity() {
        if (binding.tvMessage.lineCount == 1) {
            binding.tvMessage.gravity = Gravity.CENTER
        } else {
            binding.tvMessage.gravity = Gravity.START or Gravity.TOP
        }
    }

    /**
     * inflateContent must have run first, since binding is lateinit; the gravity check is posted
     * because lineCount is only known after layout.
     */
    fun setMessage(message: String): MessageDialog {
        this.message = message
        binding.tvMessage.text = message
        binding.tvMessage.post {
            adjustGravity()
        }
        return this
    }

    override fun inflateContent(container: ViewGroup) {
        val inflater = LayoutInflater.from(context)
        binding = DialogMessageBinding.inflate(inflater, null, false)
        container.addView(binding.root)
    }

}

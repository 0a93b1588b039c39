/*
 * Shows a full-screen, non-dimming loading dialog whose icon and message the caller sets after
 * construction. The window attributes are modified to match parent in both directions and then
 * assigned back, because a window applies changed layout params only when they are set again.
 */
package com.alibaba.wow.navigate.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.DialogNavLoadingBinding
import com.alibaba.wow.navigate.utils.loadWebpIcon
import com.alibaba.wow.navigate.utils.setFontWeight

class NavLoadingDialog(context: Context) :
    Dialog(context, R.style.NavNoDimDialogStyle) {
    private val binding = DialogNavLoadingBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        window?.let {
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    // 设置加载的图标
    fun setIconResId(redId: Int, isWebp: Boolean = false) {
        // When isWebp is true the resource goes through loadWebpIcon; otherwise it is set directly
        // on the image view.
        if (isWebp) {
            binding.ivError.loadWebpIcon(redId)
        } else {
            binding.ivError.setImageResource(redId)
        }
    }

    fun setText(text: String) {
        binding.tvMsg.text = text
        binding.tvMsg.setFontWeight(500)
    }
}

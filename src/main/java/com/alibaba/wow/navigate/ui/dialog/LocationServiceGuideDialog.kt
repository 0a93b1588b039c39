/*
 * Shows a bottom-anchored dialog with a static picture asking the user to turn on location
 * service. It is laid out like the permission guide but has no video or lifecycle handling. The
 * init block sizes and positions the window and wires the buttons in initView. Only after that
 * does it install a dismiss listener that forwards to onDismiss, which is read at dismiss time, so
 * it may be set after construction.
 */
package com.alibaba.wow.navigate.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.DialogLocationServiceGuideBinding
import com.alibaba.wow.navigate.utils.setFontWeight

class LocationServiceGuideDialog(
    private val context: Context,
    private val onAgree: (() -> Unit)? = null,
    private val onDisagree: (() -> Unit)? = null,
    var onDismiss: (() -> Unit)? = null
) : AppCompatDialog(context, R.style.BaseNavDialogStyle) {
    private val binding =
        DialogLocationServiceGuideBinding.inflate(LayoutInflater.from(context), null, false)
    private val guideImageUrl =
        "https://images.example/guide/location-service-guide.png"

    init {
        setContentView(binding.root)

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)

        window?.setWindowAnimations(R.style.BottomDialogAnimationStyle)
        initView()
        setOnDismissListener { onDismiss?.invoke() }
    }

    fun initView() {
        binding.tvTitle.setFontWeight(600)
        binding.tvToOpen.setFontWeight(500)
        binding.tvCancel.setFontWeight(400)

        // 引导图
        GlideUtil.loadPlainUrl(context, guideImageUrl, binding.ivPic)

        binding.ivCancel.setOnClickListener { dismiss() }
        // The agree and disagree buttons run their callback first and then dismiss. The cancel
        // icon only dismisses, so it triggers onDismiss but neither of the other callbacks.
        binding.tvToOpen.setOnClickListener {
            onAgree?.invoke()
            dismiss()
        }
        binding.tvCancel.setOnClickListener {
            onDisagree?.invoke()
            dismiss()
        }
    }

    /**
     * Does nothing when the dialog has no window, but still returns this for chaining.
     */
    fun setWidth(width: Int): LocationServiceGuideDialog {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = width
            it.attributes = layoutParams
        }
        return this
    }

    fun setHeight(height: Int): LocationServiceGuideDialog {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.height = height
            it.attributes = layoutParams
        }
        return this
    }

    fun setGravity(gravity: Int) {
        window?.setGravity(gravity)
    }
}

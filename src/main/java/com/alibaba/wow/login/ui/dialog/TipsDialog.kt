/*
 * Provides a small two-button tip dialog built on AppCompatDialog with a view-binding layout. The
 * constructor inflates the layout, sets it as the content, fixes the window width to 270dp and
 * wires both buttons to click handlers. Each button runs the listener given to setLeftText or
 * setRightText, or simply dismisses the dialog when none was given. The remaining setters adjust
 * the dialog window and return the dialog so calls can be chained; they do nothing when the window
 * is null.
 */
package com.alibaba.wow.login.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDialog
import com.alibaba.wow.login.R
import com.alibaba.wow.login.databinding.DialogTipsBinding
import com.alibaba.wow.login.utils.ScreenUtils

class TipsDialog(context: Context) : AppCompatDialog(context, R.style.TipsDialogStyle) {

    private var cancelable: Boolean = true
    private var leftListener: ((TipsDialog) -> Unit)? = null
    private var rightListener: ((TipsDialog) -> Unit)? = null

    /**
     * Inflated with no parent because the root is handed straight to setContentView in init.
     */
    private val binding = DialogTipsBinding.inflate(LayoutInflater.from(context), null, false)

    init {
        setContentView(binding.root)
        initView()
    }

    private fun handleLeftClick(view: View) {
        // Reading the property into a local lets the null check and the call use one value; with a
        // listener set, the dialog stays open unless the listener dismisses it.
        val currentLeftListener = leftListener
        if (currentLeftListener != null) {
            currentLeftListener.invoke(this)
        } else {
            dismiss()
        }
    }

    private fun handleRightClick(view: View) {
        val currentRightListener = rightListener
        if (currentRightListener != null) {
            currentRightListener.invoke(this)
        } else {
            dismiss()
        }
    }

    private fun initListeners() {
        binding.tvLeft.setOnClickListener { handleLeftClick(it) }
        binding.tvRight.setOnClickListener { handleRightClick(it) }
    }

    /**
     * Runs from init, so the 270dp width is in place before any caller setters; a later setWidth
     * or setSize overrides it.
     */
    private fun initView() {
        // default width
        setWidth(ScreenUtils.dpToPx(context, 270f))
        initListeners()
    }

    /** Configuration APIs.  */
    fun setCancelableOnTouchOutside(cancelable: Boolean): TipsDialog {
        this.cancelable = cancelable
        setCanceledOnTouchOutside(cancelable)
        return this
    }

    /** Configuration APIs.  */
    fun setGravity(gravity: Int): TipsDialog {
        val window = window
        if (window != null) window.setGravity(gravity)
        return this
    }

    fun setHeight(height: Int): TipsDialog {
        val window = window
        if (window != null) {
            // The attributes are read, changed and assigned back; the assignment is what makes the
            // window apply the new height, and the width is left as it was.
            val lp = window.attributes
            lp.height = height
            window.attributes = lp
        }
        return this
    }

    /**
     * Passing no listener clears any earlier one, so the left button falls back to dismissing the
     * dialog; a null textColor keeps the current color.
     */
    fun setLeftText(
        text: String,
        @ColorInt textColor: Int? = null,
        listener: ((TipsDialog) -> Unit)? = null
    ): TipsDialog {
        binding.tvLeft.text = text
        if (textColor != null) binding.tvLeft.setTextColor(textColor)
        leftListener = listener
        return this
    }

    fun setRightText(
        text: String,
        @ColorInt textColor: Int? = null,
        listener: ((TipsDialog) -> Unit)? = null
    ): TipsDialog {
        binding.tvRight.text = text
        if (textColor != null) binding.tvRight.setTextColor(textColor)
        rightListener = listener
        return this
    }

    /**
     * Overrides both dimensions at once, including the 270dp default width; for example,
     * setSize(600, 400) gives a 600 by 400 pixel window.
     */
    fun setSize(width: Int, height: Int): TipsDialog {
        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.width = width
            lp.height = height
            window.attributes = lp
        }
        return this
    }

    fun setTipsText(text: String, @ColorInt textColor: Int? = null): TipsDialog {
        binding.tvTips.text = text
        if (textColor != null) binding.tvTips.setTextColor(textColor)
        return this
    }

    fun setWidth(width: Int): TipsDialog {
        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.width = width
            window.attributes = lp
        }
        return this
    }

    fun setWindowAnimation(animationRes: Int): TipsDialog {
        val window = window
        if (window != null) {
            window.setWindowAnimations(animationRes)
        }
        return this
    }

    fun setAlpha(alpha: Float): TipsDialog {
        val window = window
        if (window != null) {
            val lp = window.attributes
            // The alpha applies to the whole window, from 0.0 for fully transparent to 1.0 for
            // opaque.
            lp.alpha = alpha
            window.attributes = lp
        }
        return this
    }
}

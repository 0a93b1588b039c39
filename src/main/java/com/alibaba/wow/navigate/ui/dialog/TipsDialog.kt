/*
 * Shows a tips dialog 270 dp wide with a title, a tips text and two buttons, using a binding on an
 * AppCompatDialog. Each setter changes a view or the window and returns the dialog, so calls can
 * be chained after construction. A button with a callback leaves closing to that callback. A
 * button without one dismisses the dialog. Buttons are never hidden, whatever text they get.
 */
package com.alibaba.wow.navigate.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.annotation.GravityInt
import androidx.appcompat.app.AppCompatDialog
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.DialogNavTipsBinding
import com.alibaba.wow.navigate.utils.ScreenUtils
import com.alibaba.wow.navigate.utils.setFontWeight

class TipsDialog : AppCompatDialog {

    /**
     * Property initializers and the init block run after this super call, so the binding can use
     * the dialog's context.
     */
    constructor(context: Context) : super(context, R.style.BaseNavDialogStyle)

    /**
     * Inflated with no parent and not attached; init makes its root the content view.
     */
    private val binding = DialogNavTipsBinding.inflate(LayoutInflater.from(context), null, false)

    private var canceledOnTouchOutside = true

    private var onLeftClickListener: ((TipsDialog) -> Unit)? = null
    private var onRightClickListener: ((TipsDialog) -> Unit)? = null

    init {
        super.setContentView(binding.root)
        initView()
    }


    private fun initListeners() {
        // A set listener takes over dismissing; without one the button just closes the dialog.
        binding.tvLeft.setOnClickListener {
            // The callback gets this dialog and must call dismiss() itself if the dialog should
            // close.
            if (onLeftClickListener != null) {
                onLeftClickListener?.invoke(this)
            } else {
                dismiss()
            }
        }

        binding.tvRight.setOnClickListener {
            if (onRightClickListener != null) {
                onRightClickListener?.invoke(this)
            } else {
                dismiss()
            }
        }
    }

    /**
     * Fixes the width at 270 dp at construction; setWidth or setSize can change it later.
     */
    private fun initView() {
        setWidth(ScreenUtils.dp2px(context, 270f))
        initListeners()
    }

    /**
     * Records the value in the field and applies it to the dialog through the superclass.
     */
    fun setCanCanceledOnTouchOutside(cancelable: Boolean): TipsDialog {
        canceledOnTouchOutside = cancelable
        super.setCanceledOnTouchOutside(cancelable)
        return this
    }

    /**
     * A null textColor keeps the current color; unlike SimpleDialog, blank text does not hide the
     * view.
     */
    fun setCustomTips(text: String, @ColorInt textColor: Int? = null): TipsDialog {
        binding.tvTips.apply {
            this.text = text
            if (null != textColor) {
                setTextColor(textColor)
            }
        }
        return this
    }

    /**
     * Weight 600 is applied again on every call.
     */
    fun setCustomTitle(text: String, @ColorInt textColor: Int? = null): TipsDialog {
        binding.tvTitle.apply {
            this.text = text
            if (null != textColor) {
                setTextColor(textColor)
            }
            setFontWeight(600)
        }
        return this
    }


    fun setGravity(@GravityInt g: Int): TipsDialog {
        window?.setGravity(g)
        return this
    }

    fun setHeight(height: Int): TipsDialog {
        window?.apply {
            val attr = attributes
            attr.height = height
            attributes = attr
        }
        return this
    }

    /**
     * Passing no callback clears any earlier one, so the button goes back to just dismissing the
     * dialog.
     */
    fun setLeftButton(
        text: String,
        @ColorInt textColor: Int? = null,
        onClickListener: ((TipsDialog) -> Unit)? = null
    ): TipsDialog {
        binding.tvLeft.apply {
            this.text = text
            if (null != textColor) {
                setTextColor(textColor)
            }
        }
        onLeftClickListener = onClickListener
        return this
    }

    /**
     * Same as setLeftButton: a null callback brings back dismiss-on-click.
     */
    fun setRightButton(
        text: String,
        @ColorInt textColor: Int? = null,
        onClickListener: ((TipsDialog) -> Unit)? = null
    ): TipsDialog {
        binding.tvRight.apply {
            this.text = text
            if (null != textColor) {
                setTextColor(textColor)
            }
        }
        onRightClickListener = onClickListener
        return this
    }

    /**
     * The attributes are read, changed and assigned back so the window applies the new size;
     * nothing happens without a window.
     */
    fun setSize(width: Int, height: Int): TipsDialog {
        window?.apply {
            val attr = attributes
            attr.width = width
            attr.height = height
            attributes = attr
        }
        return this
    }

    fun setWidth(width: Int): TipsDialog {
        window?.apply {
            val attr = attributes
            attr.width = width
            attributes = attr
        }
        return this
    }

    fun setWindowAnimation(animationResId: Int): TipsDialog {
        window?.setWindowAnimations(animationResId)
        return this
    }

    /**
     * Sets the opacity of the whole window, from 0.0 to 1.0.
     */
    fun setWindowBackgroundAlpha(alpha: Float): TipsDialog {
        window?.apply {
            val attr = attributes
            attr.alpha = alpha
            attributes = attr
        }
        return this
    }
}

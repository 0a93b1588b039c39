/*
 * Shows a centered confirmation dialog that is 292 dp wide, with a title, an optional message, a
 * close icon and up to two buttons, all built from a view binding. Callers either set it up
 * directly through its setters or collect values in the nested Builder, whose build() creates a
 * new dialog and passes every stored value through the matching setter. A button click runs the
 * stored callback and then dismisses the dialog. The close listener runs from the dismiss
 * listener, so it also fires after button clicks and the close icon. Window setters change the
 * dialog window's attributes and do nothing when there is no window.
 */
package com.alibaba.wow.navigate.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.GravityInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.DialogSimpleBinding
import com.alibaba.wow.navigate.utils.ScreenUtils
import com.alibaba.wow.navigate.utils.setFontWeight

class SimpleDialog(
    context: Context
) : Dialog(context, R.style.BaseNavDialogStyle) {

    /**
     * Declared before the init block, so the binding already exists when init calls setContentView
     * with its root.
     */
    private val binding: DialogSimpleBinding = DialogSimpleBinding.inflate(layoutInflater)
    private var mOnLeftClick: ((SimpleDialog) -> Unit)? = null
    private var mOnRightClick: ((SimpleDialog) -> Unit)? = null
    private var mOnCloseListener: ((SimpleDialog) -> Unit)? = null

    /**
     * The content view is set before the window is sized and centered; the listeners are wired
     * last.
     */
    init {
        setContentView(binding.root)
        setWidth(ScreenUtils.dp2px(context, 292f))
        setGravity(Gravity.CENTER)
        initView()
    }

    /**
     * Title weight 600 and button weight 500 go through the setFontWeight extension.
     */
    private fun initView() {
        binding.tvTitle.setFontWeight(600)
        binding.tvLeft.setFontWeight(500)
        binding.tvRight.setFontWeight(500)
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        // The callback runs while the dialog is still showing; dismiss() then also fires
        // mOnCloseListener, so a left click calls both the left callback and the close listener.
        binding.tvLeft.setOnClickListener {
            mOnLeftClick?.invoke(this)
            dismiss()
        }
        binding.tvRight.setOnClickListener {
            mOnRightClick?.invoke(this)
            dismiss()
        }
        // Every dismiss of this dialog reaches the close listener here, so a later call to
        // setOnDismissListener on this dialog would replace it and mOnCloseListener would never
        // run.
        setOnDismissListener {
            mOnCloseListener?.invoke(this)
        }
    }

    fun setCanCanceledOnTouchOutside(cancelable: Boolean) {
        setCanceledOnTouchOutside(cancelable)
    }

    /**
     * The message view is hidden for null, empty or whitespace-only text; for example, "  " hides
     * it.
     */
    fun setCustomMessage(msg: String?) {
        binding.tvMsg.text = msg
        binding.tvMsg.isGone = msg.isNullOrBlank()
    }

    /**
     * The title is never hidden; null shows an empty title.
     */
    fun setCustomTitle(text: String?) {
        binding.tvTitle.text = text
    }


    fun setGravity(@GravityInt g: Int) {
        window?.setGravity(g)
    }

    /**
     * The attributes are read, changed and assigned back, because assigning them is what makes the
     * window apply the change.
     */
    fun setHeight(height: Int) {
        window?.apply {
            val attr = attributes
            attr.height = height
            attributes = attr
        }
    }

    /**
     * The background is always replaced, and a null textColor keeps the current color. Null or
     * blank text hides the button, so a Builder that only sets the right button gives a one-button
     * dialog. A null callback still leaves the click dismissing the dialog.
     */
    fun setLeftButton(
        text: String?,
        @ColorInt textColor: Int? = null,
        @DrawableRes backgroundId: Int,
        onLeftClick: ((SimpleDialog) -> Unit)? = null
    ) {
        binding.tvLeft.apply {
            setBackgroundResource(backgroundId)
            this.text = text
            textColor?.let { setTextColor(it) }
            isGone = text.isNullOrBlank()
        }
        mOnLeftClick = onLeftClick
    }

    /**
     * Runs from the dismiss listener that initView installs, once per dismissal.
     */
    fun setOnCloseListener(listener: ((SimpleDialog) -> Unit)?) {
        mOnCloseListener = listener
    }

    fun setRightButton(
        text: String?,
        @ColorInt textColor: Int? = null,
        @DrawableRes backgroundId: Int,
        onRightClick: ((SimpleDialog) -> Unit)? = null
    ) {
        binding.tvRight.apply {
            setBackgroundResource(backgroundId)
            this.text = text
            textColor?.let { setTextColor(it) }
            isGone = text.isNullOrBlank()
        }
        mOnRightClick = onRightClick
    }

    /**
     * Sets width and height in one attribute update, where setWidth and setHeight each do a
     * separate update.
     */
    fun setSize(width: Int, height: Int) {
        window?.apply {
            val attr = attributes
            attr.width = width
            attr.height = height
            attributes = attr
        }
    }

    fun setWidth(width: Int) {
        window?.apply {
            val attr = attributes
            attr.width = width
            attributes = attr
        }
    }

    fun setWindowAnimation(animationResId: Int) {
        window?.setWindowAnimations(animationResId)
    }

    /**
     * Sets the opacity of the whole dialog window, from 0.0 (transparent) to 1.0 (opaque).
     */
    fun setWindowBackgroundAlpha(alpha: Float) {
        window?.apply {
            val attr = attributes
            attr.alpha = alpha
            attributes = attr
        }
    }

    /**
     * Holds values until build(). Both buttons start with the color1F1F1F text color and the same
     * background drawable, and both have null text, so a button that is never set stays hidden.
     * Each build() makes a new dialog from the current values.
     */
    class Builder(private val context: Context) {

        private var mMessage: String? = null
        private var mTitle: String? = null
        private var mLeftText: String? = null
        private var mLeftTextColor: Int =
            ContextCompat.getColor(context, R.color.color1F1F1F)
        private var mLeftBackgroundId: Int = R.drawable.shape_nav_bg_r20_0d1f1f1f
        private var mLeftOnClick: ((SimpleDialog) -> Unit)? = null
        private var mOnCloseListener: ((SimpleDialog) -> Unit)? = null
        private var mRightText: String? = null
        private var mRightTextColor: Int = ContextCompat.getColor(context, R.color.color1F1F1F)
        private var mRightBackgroundId: Int = R.drawable.shape_nav_bg_r20_0d1f1f1f
        private var mRightOnClick: ((SimpleDialog) -> Unit)? = null

        /**
         * The resource is resolved to a string at once, using the builder's context.
         */
        fun setMessage(@StringRes titleId: Int): Builder {
            this.mMessage = context.getString(titleId)
            return this
        }

        fun setTitle(@StringRes titleId: Int): Builder {
            this.mTitle = context.getString(titleId)
            return this
        }

        fun setMessage(title: String): Builder {
            this.mMessage = title
            return this
        }

        fun setTitle(title: String): Builder {
            this.mTitle = title
            return this
        }

        /**
         * Every setter is called even for values that were never set, so a null message hides the
         * message view and null button text hides that button.
         */
        fun build(): SimpleDialog {
            return SimpleDialog(context).apply {
                setCustomTitle(mTitle)
                setCustomMessage(mMessage)
                setLeftButton(
                    mLeftText,
                    mLeftTextColor,
                    mLeftBackgroundId,
                    mLeftOnClick
                )
                setRightButton(
                    mRightText,
                    mRightTextColor,
                    mRightBackgroundId,
                    mRightOnClick
                )
                setOnCloseListener(mOnCloseListener)
            }
        }


        /**
         * A null textColor or backgroundId keeps the earlier or default value, but text and
         * callback are always overwritten. For example, setLeftButton("OK", red) followed by
         * setLeftButton("Yes") keeps red and leaves no callback.
         */
        fun setLeftButton(
            text: String?,
            @ColorInt textColor: Int? = null,
            @DrawableRes backgroundId: Int? = null,
            onLeftClick: ((SimpleDialog) -> Unit)? = null
        ): Builder {
            this.mLeftText = text
            this.mLeftTextColor = textColor ?: mLeftTextColor
            if (null != backgroundId) {
                this.mLeftBackgroundId = backgroundId
            }
            this.mLeftOnClick = onLeftClick
            return this
        }

        fun setOnCloseListener(listener: ((SimpleDialog) -> Unit)?): Builder {
            mOnCloseListener = listener
            return this
        }

        /**
         * Same merge rules as setLeftButton: a null color or background keeps the old value, while
         * text and callback are replaced.
         */
        fun setRightButton(
            text: String?,
            @ColorInt textColor: Int? = null,
            @DrawableRes backgroundId: Int? = null,
            onRightClick: ((SimpleDialog) -> Unit)? = null
        ): Builder {
            this.mRightText = text
            this.mRightTextColor = textColor ?: mRightTextColor
            if (null != backgroundId) {
                this.mRightBackgroundId = backgroundId
            }
            this.mRightOnClick = onRightClick
            return this
        }
    }
}

/*
 * Provides an abstract AppCompatDialog that inflates a shared layout with a title row, close icon,
 * content slot and cancel/confirm buttons, and lets subclasses fill the slot through
 * inflateContent. The init block sets up the window and then the view, so inflateContent runs from
 * the base constructor, before any subclass property initializer has run. Public setters change
 * binding views or window attributes and return this for chaining. Button clicks go to the stored
 * close, cancel and confirm actions, and close and cancel fall back to dismiss when no action is
 * set.
 */
package com.alibaba.wow.commonui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.commonui.R
import com.alibaba.wow.commonui.button.WowSmartButton
import com.alibaba.wow.commonui.databinding.DialogBaseBinding

abstract class BaseDialog(context: Context) :
    AppCompatDialog(context, R.style.BaseDialog) {

    /**
     * Holds the value last passed to setDismissible.
     */
    private var cancelable = true

    /**
     * Called once, during construction, with flContent as the container; subclass fields are still
     * uninitialized at that point.
     */
    protected abstract fun inflateContent(container: ViewGroup)

    /**
     * Assigned in initView during init, so every public setter sees an initialized binding.
     */
    private lateinit var binding: DialogBaseBinding

    /**
     * A null close or cancel action makes that button dismiss the dialog; a null confirm action
     * makes its click do nothing.
     */
    private var closeAction: (() -> Unit)? = null
    private var confirmAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null
    /**
     * Declared above the init block so this initializer runs before initWindow reads it; declared
     * below it, the dim would be 0f.
     */
    private var dimAmount: Float = 0.55f

    init {
        initWindow()
        initView()
    }

    private fun initWindow() {
        window?.apply {
            setDimAmount(dimAmount)
            // Replaces the theme window background with a transparent one, so what shows around
            // the content comes from the inflated layout and the dim.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent; setContentView then makes the root the dialog's content.
        binding = DialogBaseBinding.inflate(inflater, null, false)
        setContentView(binding.root)

        val contentContainer = binding.flContent
        inflateContent(contentContainer)

        initListeners()
        // Sets the default content width to 292dp after the subclass content is added; later
        // setContentWidth or setContentSize calls override it.
        setContentWidth(DPUtil.dp2px(292f))
    }

    private fun initListeners() {
        binding.ivClose.setOnClickListener { onCloseClick(it) }
        binding.tvCancel.setOnClickListener { onCancelClick(it) }
        binding.tvConfirm.setOnClickListener { onConfirmClick(it) }
    }

    private fun onCloseClick(view: View) {
        // invoke returns Unit, which is never null, so dismiss runs only when no close action is
        // set; a set action must dismiss the dialog itself if needed.
        closeAction?.invoke() ?: dismiss()
    }

    private fun onCancelClick(view: View) {
        cancelAction?.invoke() ?: dismiss()
    }

    private fun onConfirmClick(view: View) {
        // There is no dismiss fallback here: the dialog stays open unless the listener closes it.
        confirmAction?.invoke()
    }

    fun setTitleText(title: String): BaseDialog {
        binding.tvTitle.apply {
            text = title
            visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE
        }
        // An empty title hides both the text and its whole row.
        binding.llTitle.visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE
        return this
    }

    fun setContentSize(width: Int, height: Int): BaseDialog {
        // The cast requires dialogContent's parent to be a ConstraintLayout; assigning
        // layoutParams back triggers a new layout pass.
        binding.dialogContent.layoutParams =
            (binding.dialogContent.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    this.width = width
                    this.height = height
                }
        return this
    }

    fun setContentWidth(width: Int): BaseDialog {
        binding.dialogContent.layoutParams =
            (binding.dialogContent.layoutParams as ConstraintLayout.LayoutParams).apply { this.width = width }
        return this
    }

    fun setContentHeight(height: Int): BaseDialog {
        binding.dialogContent.layoutParams =
            (binding.dialogContent.layoutParams as ConstraintLayout.LayoutParams).apply { this.height = height }
        return this
    }

    fun setWindowSize(width: Int, height: Int): BaseDialog {
        window?.apply {
            // The attributes are reassigned so the window applies the change; if there is no
            // window, the call does nothing.
            attributes = attributes.apply {
                this.width = width
                this.height = height
            }
        }
        return this
    }

    fun setWindowWidth(width: Int): BaseDialog {
        window?.apply {
            attributes = attributes.apply {
                this.width = width
            }
        }
        return this
    }

    fun setWindowHeight(height: Int): BaseDialog {
        window?.apply {
            attributes = attributes.apply {
                this.height = height
            }
        }
        return this
    }

    fun setCancelButton(text: String, listener: (() -> Unit)? = null): BaseDialog {
        binding.tvCancel.setTips(text)
        // The button is made visible before updateButtonsVisibility runs, so the button row is
        // shown too.
        binding.tvCancel.visibility = View.VISIBLE
        this.cancelAction = listener
        updateButtonsVisibility()
        return this
    }

    fun setConfirmButton(text: String, listener: (() -> Unit)? = null): BaseDialog {
        binding.tvConfirm.setTips(text)
        binding.tvConfirm.visibility = View.VISIBLE
        this.confirmAction = listener
        updateButtonsVisibility()
        return this
    }

    /**
     * Returns Unit, so unlike the other setters it cannot be chained.
     */
    fun setConfirmButtonType(btnType: WowSmartButton.ButtonType?) {
        binding.tvConfirm.applyButtonType(btnType)
    }

    fun setCloseListener(listener: (() -> Unit)?): BaseDialog {
        closeAction = listener
        return this
    }

    fun setCloseButtonVisible(visible: Boolean): BaseDialog {
        binding.ivClose.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setDividerVisible(visible: Boolean): BaseDialog {
        binding.divider.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setCancelButtonVisible(visible: Boolean): BaseDialog {
        binding.tvCancel.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setDismissible(cancelable: Boolean): BaseDialog {
        this.cancelable = cancelable
        // Controls whether the back key and a touch outside the window cancel the dialog.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        return this
    }

    fun setWindowAlpha(alpha: Float): BaseDialog {
        window?.apply {
            // Sets the opacity of the whole dialog window, separate from the dim behind it.
            attributes = attributes.apply { this.alpha = alpha }
        }
        return this
    }

    fun setAnimationRes(animationResId: Int): BaseDialog {
        window?.setWindowAnimations(animationResId)
        return this
    }

    fun setContentGravity(gravity: Int): BaseDialog {
        // dialogView is the root ConstraintLayout that holds the positioned content.
        applyContentGravity(gravity, binding.dialogView, binding.dialogContent)
        return this
    }

    fun setButtonOrientation(orientation: Int): BaseDialog {
        binding.llButtons.orientation = orientation
        // Horizontal layout gives both buttons width 0 and weight 1, so they split the row evenly
        // after the 8dp gap: at 3px per dp, a 600px row gives each button (600 - 24) / 2 = 288px.
        if (orientation == LinearLayout.HORIZONTAL) {
            // set btn's layoutWidth to `0`, weight to `1f`, confirm's marginStart to 8dp and marginTop to `0`
            (binding.tvCancel.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1f
                binding.tvCancel.layoutParams = this
            }
            (binding.tvConfirm.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1f
                marginStart = DPUtil.dp2px(8f)
                topMargin = 0
                binding.tvConfirm.layoutParams = this
            }
        } else {
            // set btn's layoutWidth to match parent, confirm's marginStart to `0` and marginTop to 8dp
            (binding.tvCancel.layoutParams as LinearLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                binding.tvCancel.layoutParams = this
            }
            (binding.tvConfirm.layoutParams as LinearLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                marginStart = 0
                topMargin = DPUtil.dp2px(8f)
                binding.tvConfirm.layoutParams = this
            }
        }
        return this
    }

    /**
     * 通过 ConstraintSet 设置内容视图（content）的位置约束，
     * 实现内容在父容器（cl）中的不同对齐方式。
     *
     * @param gravity 对齐方式，可选值：
     *   - Gravity.LEFT: 左侧垂直居中
     *   - Gravity.RIGHT: 右侧垂直居中
     *   - Gravity.BOTTOM: 底部居中
     *   - Gravity.CENTER: 居中对齐
     * @param cl 根布局视图（ConstraintLayout），即对话框的主容器
     * @param content 需要设置位置的内容视图
     */
    private fun applyContentGravity(
        gravity: Int,
        cl: ConstraintLayout,
        content: View,
    ) {
        // clone copies the current constraints of the children of cl, and clear drops all
        // constraints of content, so none from an earlier gravity remain.
        val cs = ConstraintSet()
        cs.clone(cl)
        cs.clear(content.id)

        // Values are matched exactly: Gravity.START or a combination such as LEFT or
        // CENTER_VERTICAL matches no branch and leaves content with all its constraints cleared.
        when (gravity) {
            Gravity.LEFT -> {
                // 左侧垂直居中
                cs.connect(content.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                cs.connect(content.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(content.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            Gravity.RIGHT -> {
                // 右侧垂直居中
                cs.connect(content.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cs.connect(content.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(content.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            Gravity.BOTTOM -> {
                // 底部居中
                cs.connect(content.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                cs.connect(content.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cs.connect(content.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            Gravity.CENTER -> {
                // 居中
                cs.connect(content.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                cs.connect(content.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                cs.connect(content.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                cs.connect(content.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }

        // Writes the edited constraints back to the layout; until then the changes exist only in
        // the ConstraintSet.
        cs.applyTo(cl)
    }

    /**
     * Shows the button row when either button is visible; only setCancelButton and
     * setConfirmButton call this.
     */
    private fun updateButtonsVisibility() {
        binding.llButtons.visibility =
            if (binding.tvCancel.visibility == View.VISIBLE || binding.tvConfirm.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }
}

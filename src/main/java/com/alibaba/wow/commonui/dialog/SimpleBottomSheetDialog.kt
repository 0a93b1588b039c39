/*
 * Configures a bottom sheet's content area and button bar through chained setters that only store
 * values. The views are built from those values when renderContent and renderControls run, which
 * this class does from initView. The content is either the view returned by createContentView or a
 * default text view. The button layout is picked from which listeners are set, and each button is
 * then shown, labelled and wired from its own visible flag, text and listener. Subclasses can
 * override the open create and render methods and onContentAdded.
 */
package com.alibaba.wow.commonui.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.R
import com.alibaba.wow.commonui.button.WowSmartButton
import com.alibaba.wow.commonui.databinding.SimpleBottomSheetDialogBinding

/**
 * 简易底部弹窗，或者基于此弹窗进一步扩展
 */
open class SimpleBottomSheetDialog(
    backListener: ((View?) -> Unit)? = null,
    closeListener: ((View?) -> Unit)? = null,
) : BaseBottomSheetUnifyDialog<SimpleBottomSheetDialogBinding>(backListener, closeListener) {

    /**
     * Both roots are null until initView assigns them from the binding, and the render methods
     * return early while they are null.
     */
    private var contentRoot: FrameLayout? = null
    /**
     * When false, the content root is set GONE, though its children are still rebuilt.
     */
    private var contentVisible: Boolean = true
    private var contentText: CharSequence? = null

    private var controlRoot: FrameLayout? = null
    private var controlVisible: Boolean = true

    // 主要按钮展示水平方向或者垂直方向
    private var orientation: Int = LinearLayout.VERTICAL

    // primary
    private var primaryVisible: Boolean = true
    private var primaryText: String? = null
    /**
     * Listeners run with the dialog as receiver, so a block can call this dialog's methods
     * directly.
     */
    private var primaryListener: (SimpleBottomSheetDialog.() -> Unit)? = null

    // critical
    private var criticalVisible: Boolean = true
    private var criticalText: String? = null
    private var criticalListener: (SimpleBottomSheetDialog.() -> Unit)? = null

    // secondary
    private var secondaryVisible: Boolean = true
    private var secondaryText: String? = null
    private var secondaryListener: (SimpleBottomSheetDialog.() -> Unit)? = null

    // secondary2
    private var secondary2Visible: Boolean = true
    private var secondary2Text: String? = null
    private var secondary2Listener: (SimpleBottomSheetDialog.() -> Unit)? = null

    /**
     * Overridden only to narrow the return type, so the chain keeps SimpleBottomSheetDialog's
     * setters available.
     */
    override fun setBackVisible(show: Boolean): SimpleBottomSheetDialog {
        super.setBackVisible(show)
        return this
    }

    /**
     * Setting this together with a primary listener makes createControlView return null, which
     * leaves the button bar empty.
     */
    fun setCriticalListener(listener: SimpleBottomSheetDialog.() -> Unit): SimpleBottomSheetDialog {
        this.criticalListener = listener
        return this
    }

    override fun setCloseVisible(show: Boolean): SimpleBottomSheetDialog {
        super.setCloseVisible(show)
        return this
    }

    fun setContentText(content: CharSequence): SimpleBottomSheetDialog {
        this.contentText = content
        return this
    }

    fun setContentVisible(show: Boolean): SimpleBottomSheetDialog {
        this.contentVisible = show
        return this
    }

    fun setControlVisible(show: Boolean): SimpleBottomSheetDialog {
        this.controlVisible = show
        return this
    }

    /**
     * Read only when secondary is set without secondary2; LinearLayout.HORIZONTAL picks the
     * horizontal layout and any other value picks the vertical one.
     */
    fun setOrientation(orientation: Int): SimpleBottomSheetDialog {
        this.orientation = orientation
        return this
    }

    fun setCriticalText(text: String): SimpleBottomSheetDialog {
        this.criticalText = text
        return this
    }

    fun setCriticalVisible(show: Boolean): SimpleBottomSheetDialog {
        this.criticalVisible = show
        return this
    }

    fun setPrimaryVisible(show: Boolean): SimpleBottomSheetDialog {
        this.primaryVisible = show
        return this
    }

    fun setSecondaryVisible(show: Boolean): SimpleBottomSheetDialog {
        this.secondaryVisible = show
        return this
    }

    fun setSecondary2Visible(show: Boolean): SimpleBottomSheetDialog {
        this.secondary2Visible = show
        return this
    }

    override fun setTitleVisible(show: Boolean): SimpleBottomSheetDialog {
        super.setTitleVisible(show)
        return this
    }

    override fun setSubTitle(subTitle: CharSequence?): SimpleBottomSheetDialog {
        super.setSubTitle(subTitle)
        return this
    }

    override fun setTitle(title: CharSequence?): SimpleBottomSheetDialog {
        super.setTitle(title)
        return this
    }

    protected open fun createContentView(root: FrameLayout): View? {
        return null
    }

    /**
     * Clears old children first, so calling it again rebuilds the content instead of stacking
     * views.
     */
    protected open fun renderContent() {
        val root = contentRoot ?: return
        root.visibility = if (contentVisible) View.VISIBLE else View.GONE
        if (root.childCount != 0) {
            root.removeAllViews()
        }

        val contentView = createContentView(root)
        if (contentView == null) {
            // Inflated with attachToRoot true, so the default text view is already inside root
            // when findViewById looks for it; a null contentText leaves it empty.
            layoutInflater.inflate(R.layout.simple_bottom_sheet_content_tv, root, true)
            val textView = root.findViewById<TextView>(R.id.simple_dialog_content_tv)
            textView.text = contentText
            // Posted so that lineCount reflects the laid-out text; before layout it reads 0, which
            // would take the multi-line branch.
            textView.post {
                adjustGravity(textView)
            }
        } else {
            root.addView(contentView, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            // This hook runs only for custom content, not for the default text view.
            onContentAdded()
        }
    }

    protected open fun renderControls() {
        val root = controlRoot ?: return
        root.visibility = if (controlVisible) View.VISIBLE else View.GONE
        if (root.childCount != 0) root.removeAllViews()

        // A null layout, from conflicting or missing primary and critical listeners, leaves the
        // cleared root empty.
        val contentView = createControlView(root) ?: return

        root.addView(contentView, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        // These lookups return null for buttons the chosen layout lacks, and the ?.run calls below
        // skip those.
        val primaryButton =
            root.findViewById<WowSmartButton>(R.id.simple_dialog_control_primary)
        val secondaryButton =
            root.findViewById<WowSmartButton>(R.id.simple_dialog_control_secondary)
        val secondary2Button =
            root.findViewById<WowSmartButton>(R.id.simple_dialog_control_secondary2)
        val criticalButton =
            root.findViewById<WowSmartButton>(R.id.simple_dialog_control_critical)

        primaryButton?.run {
            setupButton(this, primaryVisible, primaryText, primaryListener)
        }
        secondaryButton?.run {
            setupButton(this, secondaryVisible, secondaryText, secondaryListener)
        }
        secondary2Button?.run {
            setupButton(this, secondary2Visible, secondary2Text, secondary2Listener)
        }
        criticalButton?.run {
            setupButton(this, criticalVisible, criticalText, criticalListener)
        }
    }

    private fun setupButton(
        button: WowSmartButton,
        isShow: Boolean,
        text: String?,
        listener: (SimpleBottomSheetDialog.() -> Unit)?,
    ) {
        // A button shows only when it has a listener and its flag is true; for example,
        // secondaryVisible true with no secondaryListener still gives GONE.
        button.visibility = if (listener == null || isShow.not()) View.GONE else View.VISIBLE
        // Null text is passed as an empty string.
        button.setTips(text ?: "")
        button.setOnClickListener {
            // this here is the dialog, not the button, because the lambda is written inside a
            // member of the dialog.
            invokeListener(listener, this)
        }
    }

    /**
     * Picks one layout from the listeners. If primary and critical are both set, or neither is, it
     * logs a warning and returns null. With one of them set: no secondary listeners gives a
     * single-button layout; a secondary2 listener gives the three-button vertical layout even if
     * secondary is unset; secondary alone gives the two-button layout chosen by orientation. For
     * example, primary plus secondary with HORIZONTAL gives
     * simple_bottom_sheet_control_primary_horizontal.
     */
    protected open fun createControlView(root: FrameLayout): View? {
        val resId: Int?
        if (primaryListener != null && criticalListener != null) {
            LogUtils.w(TAG, "primaryClickListener and criticalClickListener 不能同时设置！")
            resId = null
        } else if (primaryListener != null) {
            resId = if (secondaryListener == null && secondary2Listener == null) {
                R.layout.simple_bottom_sheet_control_btn_primary
            } else if (secondary2Listener != null) {
                R.layout.simple_bottom_sheet_control_primary_vertical_3
            } else {
                if (orientation == LinearLayout.HORIZONTAL)
                    R.layout.simple_bottom_sheet_control_primary_horizontal
                else R.layout.simple_bottom_sheet_control_primary_vertical
            }
        } else if (criticalListener != null) {
            resId = if (secondaryListener == null && secondary2Listener == null) {
                R.layout.simple_bottom_sheet_control_btn_critical
            } else if (secondary2Listener != null) {
                R.layout.simple_bottom_sheet_control_critical_vertical_3
            } else {
                if (orientation == LinearLayout.HORIZONTAL)
                    R.layout.simple_bottom_sheet_control_critical_horizontal
                else R.layout.simple_bottom_sheet_control_critical_vertical
            }
        } else {
            LogUtils.w(TAG, "primaryClickListener and criticalClickListener 不能同时为null！")
            resId = null
        }

        // attachToRoot is false because renderControls adds the view itself with MATCH_PARENT
        // width.
        return resId?.let { layoutInflater.inflate(it, root, false) }
    }


    /**
     * Empty hook for subclasses, called right after a custom content view is added.
     */
    protected open fun onContentAdded() {
    }

    fun setPrimaryListener(listener: SimpleBottomSheetDialog.() -> Unit): SimpleBottomSheetDialog {
        this.primaryListener = listener
        return this
    }

    fun setPrimaryText(text: String): SimpleBottomSheetDialog {
        this.primaryText = text
        return this
    }

    fun setSecondaryListener(listener: SimpleBottomSheetDialog.() -> Unit): SimpleBottomSheetDialog {
        this.secondaryListener = listener
        return this
    }

    fun setSecondary2Listener(listener: SimpleBottomSheetDialog.() -> Unit): SimpleBottomSheetDialog {
        this.secondary2Listener = listener
        return this
    }

    fun setSecondaryText(text: String): SimpleBottomSheetDialog {
        this.secondaryText = text
        return this
    }

    fun setSecondary2Text(text: String): SimpleBottomSheetDialog {
        this.secondary2Text = text
        return this
    }

    private fun invokeListener(
        block: (SimpleBottomSheetDialog.() -> Unit)?,
        dialog: SimpleBottomSheetDialog,
    ) {
        // A null block makes the click do nothing; setupButton also hides such buttons.
        val fn = block ?: return
        fn(dialog)
    }

    /**
     * One line is centered; more lines align to the top-start.
     */
    private fun adjustGravity(textView: TextView) {
        if (textView.lineCount == 1) {
            textView.gravity = Gravity.CENTER
        } else {
            textView.gravity = Gravity.START or Gravity.TOP
        }
    }

    /**
     * Both roots must be assigned before rendering, because each render method returns early on a
     * null root.
     */
    override fun initView() {
        contentRoot = binding.simpleDialogContentRoot
        controlRoot = binding.simpleDialogControlRoot

        // render contents
        renderContent()
        // render control buttons
        renderControls()
    }

    companion object {
        /**
         * Log tag for the listener warnings in createControlView.
         */
        private const val TAG: String = "SimpleBottomSheetDialog"
    }
}

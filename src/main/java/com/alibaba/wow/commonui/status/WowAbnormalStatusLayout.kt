/*
 * Shows a full-size error page inside a FrameLayout that starts hidden. showState picks the
 * no-network or custom variant, inflates one status view with icon, message, up to two buttons and
 * a back image, and swaps it in for any earlier one. Button clicks reach the callbacks stored by
 * the set...Listener methods. Those callbacks are read at click time, so they may be set before or
 * after a state is shown. The layout's own visibility is copied onto the shown child.
 */
package com.alibaba.wow.commonui.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.StatusBarUtil
import com.alibaba.wow.commonui.R
import com.alibaba.wow.commonui.button.WowSmartButton

class WowAbnormalStatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The only status child this layout tracks; showView replaces it and removeCurrentView
     * detaches it, so at most one is attached at a time.
     */
    private var currentView: View? = null
    /**
     * Callbacks stay null until set; a click with no callback set does nothing.
     */
    private var retryListener: (() -> Unit)? = null
    private var backListener: (() -> Unit)? = null
    private var rightListener: (() -> Unit)? = null

    init {
        // Stays hidden until showView runs or visibility is set directly.
        visibility = GONE
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // 可以在这里处理自定义属性
    }

    private fun removeCurrentView() {
        currentView?.let { view ->
            removeView(view)
            currentView = null
        }
    }

    private fun createStatusView(
        iconRes: Int,
        message: String,
        retry: WowAbnormalStatusBean,
        right: WowAbnormalStatusBean,
        showBack: Boolean = false
    ): View {
        // Inflated with attachToRoot false, so the parent's layout params apply but showView
        // decides when the view is added.
        val view = LayoutInflater.from(context).inflate(R.layout.common_ui_state_layout, this, false)
        // Pads this layout, not the child, by the status bar height so the content starts below
        // it; this is repeated for every state shown.
        setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)
        val imgNoNetwork = view.findViewById<ImageView>(R.id.img_no_network)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        val btnLeft = view.findViewById<WowSmartButton>(R.id.content_button_left)
        val btnRight = view.findViewById<WowSmartButton>(R.id.content_button_right)
        val imgBackground = view.findViewById<ImageView>(R.id.img_background)
        imgNoNetwork.setImageResource(iconRes)
        tvMessage.text = message
        if (retry.show) {
            btnLeft.visibility = VISIBLE
            btnLeft.setPadding(DPUtil.dp2px(28f),0, DPUtil.dp2px(28f),0)
            // A null text falls back to the refresh string; the right button below does the same.
            btnLeft.setTips(retry.message ?: context.getString(R.string.common_ui_e_refresh))
            // Here this is the layout, and the callback is looked up only on click, so a retry
            // callback set after showing still fires.
            btnLeft.setOnClickListener{onRetryClicked(this)}
        } else {
            btnLeft.visibility = GONE
        }
        if (right.show) {
            btnRight.visibility = VISIBLE
            btnRight.setPadding(DPUtil.dp2px(28f),0, DPUtil.dp2px(28f),0)
            btnRight.setTips(right.message ?: context.getString(R.string.common_ui_e_refresh))
            btnRight.setOnClickListener{onRightClicked(this)}
        } else {
            btnRight.visibility = GONE
        }
        // With showBack false the image is gone, so the back callback cannot fire from this view.
        if (showBack) {
            imgBackground.visibility = VISIBLE
            imgBackground.setOnClickListener{onBackClicked(this)}
        } else {
            imgBackground.visibility = GONE
        }
        return view
    }

    private fun showView(view: View) {
        // Detaching the old view first keeps a single status child; setting VISIBLE then also
        // shows the new child through the setVisibility override.
        removeCurrentView()
        currentView = view
        addView(view)
        visibility = VISIBLE
    }

    /**
     * 隐藏页面
     */
    fun hide(): WowAbnormalStatusLayout {
        // The child stays attached but hidden; the next showState detaches it.
        currentView?.visibility = GONE
        visibility = GONE
        return this
    }

    /**
     * 设置返回按钮点击事件
     * @param listener 点击事件
     */
    fun setBackListener(listener: () -> Unit): WowAbnormalStatusLayout {
        this.backListener = listener
        return this
    }

    /**
     * 设置重试按钮点击事件
     * @param listener 点击事件
     */
    fun setRetryListener(listener: () -> Unit): WowAbnormalStatusLayout {
        this.retryListener = listener
        return this
    }

    /**
     * 设置右侧按钮点击事件
     * @param listener 点击事件
     */
    fun setRightListener(listener: () -> Unit): WowAbnormalStatusLayout {
        this.rightListener = listener
        return this
    }

    /**
     * 显示自定义异常页面
     * @param message 文案
     * @param retry 重试按钮
     * @param right 右侧按钮
     * @param showBack 显示返回按钮
     */
    private fun showCustom(
        message: String? = null,
        retry: WowAbnormalStatusBean,
        right: WowAbnormalStatusBean,
        showBack: Boolean = false,
        iconRes: Int = 0
    ): WowAbnormalStatusLayout {
        // A null message falls back to the generic error string; iconRes is passed through
        // unchanged, including 0.
        val view = createStatusView(
            iconRes,
            message ?: context.getString(R.string.common_ui_error_message),
            retry,
            right,
            showBack
        )
        showView(view)
        return this
    }

    /**
     * 显示无网络异常页面
     * @param message 文案
     * @param retry 重试按钮
     * @param right 右侧按钮
     * @param showBack 显示返回按钮
     */
    private fun showNoNetwork(
        message: String? = null,
        retry: WowAbnormalStatusBean,
        right: WowAbnormalStatusBean,
        showBack: Boolean = false
    ): WowAbnormalStatusLayout {
        // Always uses the network-exception drawable; this path takes no icon parameter.
        val view = createStatusView(
            R.drawable.wow_network_exception,
            message ?: context.getString(R.string.common_ui_no_network_message),
            retry,
            right,
            showBack
        )
        showView(view)
        return this
    }


    /**
     * 显示对应异常页面
     * @param state 异常状态
     * @param message 文案
     * @param retry 重试按钮
     * @param right 右侧按钮
     * @param showBack 显示返回按钮
     */
    fun showState(
        state: WowAbnormalStatusType,
        message: String? = null,
        retry: WowAbnormalStatusBean? = null,
        right: WowAbnormalStatusBean? = null,
        showBack: Boolean = false,
        iconRes: Int = 0
    ): WowAbnormalStatusLayout {
        try {
            // The old view is cleared before the new one is built, so if inflation throws, the old
            // page is already gone and the error is only logged.
            removeCurrentView()
            when (state) {
                WowAbnormalStatusType.CUSTOM -> {
                    // For CUSTOM, a missing bean hides that button.
                    showCustom(message, retry?:WowAbnormalStatusBean(false, null), right?:WowAbnormalStatusBean(false, null), showBack,iconRes)
                }
                WowAbnormalStatusType.NO_NETWORK -> {
                    // For NO_NETWORK, a missing retry bean still shows retry with the refresh
                    // text, while a missing right bean hides that button; iconRes is not used.
                    showNoNetwork(message, retry?:WowAbnormalStatusBean(true, null), right?:WowAbnormalStatusBean(false, null), showBack)
                }
            }
        } catch (e: Exception) {
            LogUtils.e("WowState,Layout: showState error = $e")
        }
        return this
    }

    /**
     * Keeps the current child's visibility matching the layout's, so both hide and showView reach
     * it.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        currentView?.visibility = visibility
    }

    companion object {
        /**
         * These companion helpers read the layout's private callbacks and return quietly when none
         * is set.
         */
        private fun onRetryClicked(layout: WowAbnormalStatusLayout) {
            layout.retryListener?.invoke()
        }

        private fun onRightClicked(layout: WowAbnormalStatusLayout) {
            layout.rightListener?.invoke()
        }

        private fun onBackClicked(layout: WowAbnormalStatusLayout) {
            layout.backListener?.invoke()
        }
    }

}

/*
 * Shows custom icon-and-text toasts by posting the display step to a main-looper Handler. Every
 * public show method goes through showToastView, which fills a view from toast_layout, then
 * showDelayed, which drops the request if the app is in the background and otherwise posts
 * showToast after 200 ms. showToast cancels the previous toast and its pending hide, shows a new
 * Toast with the view and schedules hideToast after 3500 ms. The toast, hideRunnable and view
 * cache are shared object state touched only by these steps.
 */
package com.alibaba.wow.login.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import java.lang.ref.WeakReference

/**
 * 自定义 Toast 工具类
 *
 * 支持显示错误、普通、成功三种类型的 Toast
 */
object LoginToastUtils {
    private val handler = Handler(Looper.getMainLooper())
    private var toast: Toast? = null
    private var hideRunnable: Runnable? = null
    private const val DELAY_MS = 200L
    /**
     * Computed once, on first use of this object, as 116 dp in pixels, so the application must
     * already be available then.
     */
    private val DEFAULT_Y_OFFSET = ScreenUtils.dpToPx(WowApp.getApplication(), 116f)
    private const val DEFAULT_X_OFFSET = 0

    /**
     * toast view 缓存
     */
    private var toastViewRef: WeakReference<View>? = null
    /**
     * -1 means no layout is cached; it is reset whenever cancelToast drops the cached view.
     */
    private var cachedLayoutId: Int = -1

    /**
     * 取消当前显示的 Toast
     */
    private fun cancelToast() {
        try {
            // Detaching the view and clearing the cache means the next show inflates a fresh view
            // instead of reusing one still held by an old Toast.
            toast?.cancel()
            // 解除 Toast 对 View 的引用
            toast?.setView(null)
            toast = null
            // 清除缓存的 View，下次 inflate 新视图
            toastViewRef?.clear()
            toastViewRef = null
            cachedLayoutId = -1
        } catch (e: Exception) {
            LogUtils.e("LoginToastUtils", "cancel error: ${e.message}")
        }
    }

    /**
     * 延时显示 Toast
     */
    private fun showDelayed(
        view: View,
        gravity: Int = Gravity.CENTER,
        duration: Int = Toast.LENGTH_LONG,
        xOffset: Int = 0,
        yOffset: Int = 0,
    ) {
        //前台显示，后台直接消失
        if (isAppInBackground()) return
        // Requests made while the app is in the background are dropped, not queued; the posted
        // lambda is not kept, so cancelImmediately cannot remove it.
        handler.postDelayed({ showToast(view, duration, gravity, xOffset, yOffset) }, DELAY_MS)
    }

    /**
     * 显示 Toast 视图
     */
    private fun showToast(
        view: View,
        duration: Int,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
    ) {
        // 取消之前的隐藏任务和 Toast
        hideRunnable?.let { handler.removeCallbacks(it) }
        // Each show replaces the previous toast, so rapid calls leave only the latest one visible.
        cancelToast()

        toast =
            Toast(WowApp.getApplication()).apply {
                this.view = view
                this.duration = duration
                this.setGravity(gravity, xOffset, yOffset)
                show()
            }

        hideRunnable = Runnable { hideToast() }
        // The hide runs 3500 ms after showing, whatever duration was set, and it is the only step
        // that clears this toast besides a newer show or cancelImmediately.
        handler.postDelayed(hideRunnable!!, 3500L)
    }

    /**
     * 隐藏 Toast
     */
    private fun hideToast() {
        cancelToast()
    }

    /**
     * 获取或创建 toast view
     * layoutId 与缓存相同且缓存可用时直接复用，否则 inflate 并缓存
     */
    private fun inflateToastView(
        @LayoutRes
        layoutId: Int,
    ): View {
        // 如果传入相同的 layoutId 且缓存可用，直接复用
        if (cachedLayoutId == layoutId) {
            // Because every showToast clears the cache, a hit happens only when a second request
            // arrives before the first delayed show runs; both requests then share one view, which
            // carries the later call's text.
            val cached = toastViewRef?.get()
            if (cached != null) {
                return cached
            }
        }

        val inflater = WowApp.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so layout params from the root of toast_layout are not applied.
        val view = inflater.inflate(layoutId, null)
        toastViewRef = WeakReference(view)
        cachedLayoutId = layoutId
        return view
    }

    /**
     * 检查应用是否在后台
     */
    private fun isAppInBackground(): Boolean {
        return AppUtils.isAppBackground(WowApp.getApplication())
    }

    /**
     * 通用 Toast 显示方法
     *
     * @param drawableRes 图标资源ID，0 表示不显示图标
     * @param isShowShort 是否显示短时间
     * @param msg 提示信息
     * @param gravity Toast 位置
     * @param xOffset x 轴偏移量
     * @param yOffset y 轴偏移量
     */
    private fun showToastView(
        drawableRes: Int,
        isShowShort: Boolean,
        msg: String,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
    ) {
        val toastView =
            inflateToastView(R.layout.toast_layout)

        // Both ids must exist in toast_layout, otherwise the not-null assertions throw.
        val ivError = toastView.findViewById<ImageView>(R.id.iv_error)!!
        val tvMsg = toastView.findViewById<TextView>(R.id.tv_msg)!!.apply {
            setFontWeight(500)
        }

        // 根据 drawableRes 决定是否显示图标
        ivError.visibility = if (drawableRes != 0) View.VISIBLE else View.GONE
        // A drawableRes of 0 hides the icon, which the plain toast methods rely on.
        ivError.setImageResource(drawableRes)

        tvMsg.text = msg

        // Both branches pass the same arguments; isShowShort only changes the Toast duration, not
        // the 3500 ms hide.
        val duration = if (isShowShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
        if (isShowShort) {
            showDelayed(toastView, gravity, duration, xOffset, yOffset)
        } else {
            showDelayed(toastView, gravity, duration, xOffset, yOffset)
        }
    }

    /**
     * 立即取消当前显示的 Toast，并移除待执行的隐藏任务
     */
    fun cancelImmediately() {
        try {
            // Removes the pending hide before cancelling; a show already posted by showDelayed
            // within the last 200 ms is not removed and still appears.
            hideRunnable?.let { handler.removeCallbacks(it) }
            hideRunnable = null
            cancelToast()
        } catch (e: Exception) {
            LogUtils.e("LoginToastUtils", "cancelImmediately error: ${e.message}")
        }
    }

    /**
     * 显示错误提示 Toast
     */
    fun showErrorToast(msg: String) {
        // Top-aligned, 116 dp down with no x shift; the non-Short variants use LENGTH_LONG and the
        // Short ones LENGTH_SHORT.
        showToastView(R.drawable.ic_toast_error, false, msg, Gravity.TOP, DEFAULT_X_OFFSET, DEFAULT_Y_OFFSET)
    }

    /**
     * 显示错误提示 Toast（带位置）
     */
    fun showErrorToastAt(
        msg: String,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
    ) {
        showToastView(R.drawable.ic_toast_error, false, msg, gravity, xOffset, yOffset)
    }

    /**
     * 显示普通 Toast（无图标）
     */
    fun showPlainToast(msg: String) {
        showToastView(0, false, msg, Gravity.TOP, DEFAULT_X_OFFSET, DEFAULT_Y_OFFSET)
    }

    /**
     * 显示普通 Toast（无图标，带位置）
     */
    fun showPlainToastAt(
        msg: String,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
    ) {
        showToastView(0, false, msg, gravity, xOffset, yOffset)
    }

    /**
     * 显示成功 Toast
     */
    fun showSuccessToast(msg: String) {
        showToastView(R.drawable.ic_toast_success, false, msg, Gravity.TOP, DEFAULT_X_OFFSET, DEFAULT_Y_OFFSET)
    }

    /**
     * 显示成功 Toast（带位置）
     */
    fun showSuccessToastAt(
        msg: String,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
    ) {
        showToastView(R.drawable.ic_toast_success, false, msg, gravity, xOffset, yOffset)
    }

    /**
     * 显示短时间错误提示
     */
    fun showShortErrorToast(msg: String) {
        showToastView(R.drawable.ic_toast_error, true, msg, Gravity.TOP, DEFAULT_X_OFFSET, DEFAULT_Y_OFFSET)
    }

    /**
     * 显示短时间错误提示（带位置）
     */
    fun showShortErrorToastAt(
        msg: String,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
    ) {
        showToastView(R.drawable.ic_toast_error, true, msg, gravity, xOffset, yOffset)
    }

    /**
     * 显示短时间普通 Toast（无图标）
     */
    fun showShortPlainToast(msg: String) {
        showToastView(0, true, msg, Gravity.TOP, DEFAULT_X_OFFSET, DEFAULT_Y_OFFSET)
    }

    /**
     * 显示短时间普通 Toast（无图标，带位置）
     */
    fun showShortPlainToastAt(
        msg: String,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
    ) {
        showToastView(0, true, msg, gravity, xOffset, yOffset)
    }

    /**
     * 显示短时间成功提示
     */
    fun showShortSuccessToast(msg: String) {
        showToastView(R.drawable.ic_toast_success, true, msg, Gravity.TOP, DEFAULT_X_OFFSET, DEFAULT_Y_OFFSET)
    }

    /**
     * 显示短时间成功提示（带位置）
     */
    fun showShortSuccessToastAt(
        msg: String,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
    ) {
        showToastView(R.drawable.ic_toast_success, true, msg, gravity, xOffset, yOffset)
    }
}

/*
 * Provides a themis title bar that registers a back action and a title action, then sizes its
 * content view and styles the hosting activity's window. The init block runs these steps once, in
 * that order, at construction. When b is invoked for a page, a plain white background drawable is
 * swapped for the same light grey used as the window background, so the bar and the window match.
 */
package com.alibaba.wow.webview.ui.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.WindowManager

import com.alibaba.wow.baseutil.utils.StatusBarUtil
import com.alibaba.wow.webview.themis.action.ThemisBackAction
import com.alibaba.wow.webview.themis.action.ThemisTitleAction
import com.taobao.themis.container.title.titlebar.TMSBaseTitleBar
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.solution.TMSSolutionType
import com.taobao.themis.kernel.utils.TMSConfigUtils
import com.taobao.themis.utils.TMSCommonUtils
import com.taobao.themis.utils.TMSScreenUtils

class ThemisTitleBar(context: Context, page: ITMSPage) : TMSBaseTitleBar(context) {

    /**
     * Parsed with Color.parseColor at each use, so it must stay a valid color string or parsing
     * throws IllegalArgumentException.
     */
    private val backgroundColor = "#F2F2F7"

    init {
        this.F().i(ThemisBackAction())
        this.F().l(ThemisTitleAction(), 2)
        adjustLayout(context, page)
        setupWindowStyle()
    }

    // 设置背景颜色
    private fun setupWindowStyle() {
        // Window styling applies only when C() returns an Activity; for any other context nothing
        // about the window changes.
        if (this.C() is Activity) {
            val mActivity = this.C() as Activity
            val window = mActivity.window
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor has no effect; the
            // transparent bar then shows the grey window background behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.TRANSPARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor(backgroundColor)))
            StatusBarUtil.setStatusBarMode(window, true)
        }
    }

    private fun adjustLayout(context: Context, page: ITMSPage){
        // With no content view, the layout is left unchanged.
        val contentView = contentView ?: return
        val configuration = context.resources.configuration
        val orientation = configuration.orientation

        // 调整布局
        if (TMSConfigUtils.W0() && page.getInstance().p0() == TMSSolutionType.MINIGAME
            && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val v: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                TMSScreenUtils.a(context, 56f) + TMSScreenUtils.a(context, 12f))
            contentView.layoutParams = v
            contentView.setPadding(0, TMSScreenUtils.a(context, 12f), 0, 0)
        } else {
            val vp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                TMSScreenUtils.a(context, 56f) + TMSScreenUtils.e(context)
            )
            contentView.layoutParams = vp

            // Landscape and most portrait cases pad by e(context); portrait subtracts a(context,
            // 3f) only when h returns "1" for that key.
            val paddingTop = if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                TMSScreenUtils.e(context)
            } else {
                // 竖屏下单独调整
                if("1" == TMSCommonUtils.h("ro.miui.notch")){
                    TMSScreenUtils.e(context) - TMSScreenUtils.a(context,3f)
                } else {
                    TMSScreenUtils.e(context)
                }
            }

            contentView.setPadding(0, paddingTop, 0, 0)
        }
    }

    override fun b(page: ITMSPage) {
        super.b(page)
        val drawable = this.F().getBackgroundDrawable()
        // Only an exact white ColorDrawable is replaced; any other color or drawable type is left
        // as it is.
        if (drawable is ColorDrawable && drawable.color == Color.WHITE) {
            u(Color.parseColor(backgroundColor))
        }
    }
}

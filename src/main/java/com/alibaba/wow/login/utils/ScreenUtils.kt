/*
 * Converts dp to pixels and reads screen size and navigation bar height for login layouts. Width
 * and height come from the application context's WindowManager, not from an activity, and both
 * return -1 when that service is not a WindowManager.
 */
package com.alibaba.wow.login.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alibaba.wireless.security.aopsdk.replace.android.view.Display
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils

object ScreenUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dpToPx(context: Context, dpVal: Float): Int {
        // toInt truncates: 3dp at density 1.5 is 4.5 and becomes 4.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * 获取屏幕宽度
     * @return 屏幕宽度（px）
     */
    fun getScreenWidth(): Int {
        return (WowApp.getApplication().getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let {
            val point = Point()
            // getRealSize fills the point with the full display size, and the x or y is read back
            // through the same wrapper package.
            Display.getRealSize(it.defaultDisplay, point)
            com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(point)
        } ?: -1
    }

    /**
     * 获取屏幕高度
     * @return 屏幕高度（px）
     */
     fun getScreenHeight(): Int {
        return (WowApp.getApplication().getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let {
            val point = Point()
            Display.getRealSize(it.defaultDisplay, point)
            com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(point)
        } ?: -1
    }

    /**
     * 获取 距离底部虚拟安全区大小
     */
    fun getNavigationBarHeight(activity: Activity?): Int {
        // Stays 0 when the activity is null, the decor view has no insets yet (not attached) or
        // reading the insets throws.
        var navigationBarHeight = 0
        try {
            val rootWindowInsets = activity?.let {
                ViewCompat.getRootWindowInsets(it.window.decorView)
            }
            val insets = rootWindowInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())
            if (insets != null) {
                navigationBarHeight = insets.bottom
            }
        } catch (e: Exception) {
            LogUtils.e("getNavigationBarHeight", "getInsets error" + e.message)
        }
        return navigationBarHeight
    }

}

/*
 * Drives the home screen's bottom tab bar: setTabs builds one HomeTabItemView per tab into
 * navView, setSelectedIndex moves the highlight, and setBottomBarVisible shows or hides the whole
 * homeTabContainer. Flutter pages can also switch visibility through the "hideBottomBar" and
 * "showBottomBar" FlutterBoost events. The removers for those events are held in hideListener and
 * showListener, and removeListeners drops both.
 */
package com.alibaba.wow.homeproxy.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.wow.homeproxy.HomeTabConfig
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarItemBean
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.ListenerRemover

/**
 * 首页底导显示和隐藏Flutter监听器
 */
class HomeBottomBarController(
    private val context: Context,
    private val homeTabContainer: View,
    private val navView: LinearLayout,
    private val onTabSelected: (Int) -> Unit
) {

    companion object {
        private const val TAG = "HomeBottomBarController"
    }

    /**
     * Each remover is non-null only while its event is registered; calling remove on it
     * unregisters that callback.
     */
    private var hideListener: ListenerRemover? = null
    private var showListener: ListenerRemover? = null

    /**
     * 注册底导显示/隐藏监听器
     */
    fun registerListeners() {
        // Clearing any earlier registration first keeps repeated calls from adding a second
        // callback for the same event.
        removeListeners()
        try {
            hideListener = FlutterBoost.instance().addEventListener("hideBottomBar") { _, _ ->
                setBottomBarVisible(false)
            }
            showListener = FlutterBoost.instance().addEventListener("showBottomBar") { _, _ ->
                setBottomBarVisible(true)
            }
            HomeProxyLog.logDebug(TAG, "add bottom bar show hide listener success")
        } catch (e: Exception) {
            HomeProxyLog.logError(TAG, "FlutterBoost addEventListener e: $e")
        }
    }

    /**
     * 更新底部 Tab 栏内容
     */
    fun setTabs(tabList: List<BottomTabBarItemBean>, currentIndex: Int?) {
        if (navView.childCount > 0) {
            navView.removeAllViews()
        }
        val size = tabList.size
        // With weightSum equal to the tab count and each item weighted 1f, the leftover width is
        // split equally, so with four tabs each gets a quarter.
        navView.weightSum = size.toFloat()
        tabList.forEachIndexed { index, item ->
            val itemView = HomeTabItemView(context)
            itemView.bind(item)
            // A null or out-of-range currentIndex leaves every tab unselected.
            itemView.setItemSelected(currentIndex != null && index == currentIndex)
            itemView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, HomeTabConfig.tabBarHeight, 1f
            )
            itemView.setOnClickListener {
                // The click only reports the index; the highlight changes when the caller calls
                // setSelectedIndex.
                onTabSelected(index)
            }
            navView.addView(itemView)
        }
    }

    /**
     * 移除底导显示/隐藏监听器
     */
    fun removeListeners() {
        hideListener?.remove()
        hideListener = null
        showListener?.remove()
        showListener = null
    }

    /**
     * 设置底部导航栏可见性
     */
    fun setBottomBarVisible(show: Boolean) {
        HomeProxyLog.logDebug(TAG, "[setBottomBarVisible] show: $show")
        homeTabContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 更新选中状态
     */
    fun setSelectedIndex(selectedIndex: Int) {
        val childCount = navView.childCount
        for (childIndex in 0 until childCount) {
            // The cast relies on navView holding only the items that setTabs added.
            val itemView = navView.getChildAt(childIndex) as HomeTabItemView
            itemView.setItemSelected(childIndex == selectedIndex)
        }
    }
}

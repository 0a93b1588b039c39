/*
 * Renders one bottom-bar tab from a BottomTabBarItemBean: an icon, a title and an indicator
 * inflated from a layout. bind stores the bean and calls refresh, which redraws all three parts
 * from the current selected flag, and then preloads both icon images with Glide. setItemSelected
 * changes that flag and refreshes only when the value actually changes. Until bind has set
 * tabItem, refresh draws nothing.
 */
package com.alibaba.wow.homeproxy.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.wow.homeproxy.R
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarItemBean
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import com.bumptech.glide.Glide

/**
 * 首页 TabItem
 */
@SuppressLint("ViewConstructor")
class HomeTabItemView @JvmOverloads constructor(private val context: Context, attr: AttributeSet? = null): LinearLayout(context, attr) {
    companion object {
        const val TAG = "HomeTabItemView"
        const val SELECTED_COLOR = "#181D2E"
        const val UNSELECTED_COLOR = "#4C515F"
    }

    private var tabItem: BottomTabBarItemBean? = null

    private var titleView: TextView? = null
    private var iconView: ImageView? = null
    private var indicatorView: TextView? = null

    /**
     * Starts false, so a freshly bound item renders unselected until setItemSelected(true) is
     * called.
     */
    private var selected = false

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_home_tab_item, this)
        titleView = findViewById(R.id.tab_item_name)
        iconView = findViewById(R.id.tab_item_icon)
        indicatorView = findViewById(R.id.tab_indicator)
        gravity = Gravity.CENTER
    }

    /**
     * 更新Icon
     */
    private fun loadIcon(imgUrl: String) {
        // The icon is requested at the dp_22 dimension in pixels, the same size that preloadImages
        // uses.
        val size = context.resources.getDimension(R.dimen.dp_22).toInt()
        iconView?.let {
            Glide.with(this)
                .load(imgUrl)
                .override(size, size)
                .fitCenter()
                .into(it)
        }
    }

    /**
     * 提前预加载资源
     */
    private fun preloadImages(tabItem: BottomTabBarItemBean) {
        // Both the selected and unselected images are requested at the size loadIcon uses, so a
        // later selection change asks Glide for an image already requested at that size.
        val size = context.resources.getDimension(R.dimen.dp_22).toInt()
        Glide.with(this)
            .load(tabItem.img)
            .preload(size, size)
        Glide.with(this)
            .load(tabItem.bgImg)
            .preload(size, size)
    }

    /**
     * 根据当前状态更新标题、图标、指示器
     */
    private fun refresh() {
        tabItem?.let {
            updateTitle(it)
            updateIndicator()
            updateIcon(it)
            updateTitleColor(it)
        }
    }

    /**
     * 更新图标
     */
    private fun updateIcon(item: BottomTabBarItemBean) {
        (if (selected) item.img else item.bgImg)?.let { loadIcon(it) }
    }

    /**
     * 更新指示器
     */
    private fun updateIndicator() {
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout does not shift
        // when the selection changes.
        indicatorView?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 更新标题
     */
    private fun updateTitle(item: BottomTabBarItemBean) {
        // A null title clears the text instead of keeping the previous one.
        titleView?.text = item.title ?: ""
    }

    /**
     * 更新标题文字颜色
     */
    private fun updateTitleColor(tabItem: BottomTabBarItemBean) {
        // The selected state uses selectedTitleColour and falls back to SELECTED_COLOR when it is
        // null; the unselected pair works the same way.
        val colorString = if (selected) tabItem.selectedTitleColour else tabItem.unSelectedTitleColour
        val defaultColor = if (selected) SELECTED_COLOR else UNSELECTED_COLOR
        // A non-null but unparsable colour string makes parseColor throw; the error is logged and
        // the title keeps its previous colour, with no fallback to the default.
        try {
            val color = if (colorString != null) {
                Color.parseColor(colorString)
            } else {
                Color.parseColor(defaultColor)
            }
            titleView?.setTextColor(color)
        } catch (e: Exception) {
            HomeProxyLog.logError(TAG, "bottom tab set ${if (selected) "selected" else "unselected"}TitleColor error:${e.message}")
        }
    }

    /**
     * 绑定底部 Tab 数据项
     */
    fun bind(tabItem: BottomTabBarItemBean) {
        this.tabItem = tabItem
        refresh()
        preloadImages(tabItem = tabItem)
    }

    /**
     * 设置选中状态
     */
    fun setItemSelected(selected: Boolean) {
        // Skipping unchanged states avoids reloading the icon through Glide on every
        // setSelectedIndex pass.
        if (selected == this.selected) {
            return
        }
        this.selected = selected
        refresh()
    }
}

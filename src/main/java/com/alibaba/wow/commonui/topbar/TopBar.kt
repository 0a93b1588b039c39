/*
 * A ConstraintLayout subclass that inflates a top navigation bar with a left slot, a centre title
 * or tab strip, and a right row of items. Callers configure it through chained setters that return
 * the bar itself. Image beans go through loadImage and button beans through bindButton; each shows
 * one child of an inflated item and hides the other. A slot whose root is GONE, whether from
 * setLeftVisible or from being replaced by addLeftView or addRightView, ignores later
 * setLeftButton or setRightButtons calls, so call order matters.
 */
package com.alibaba.wow.commonui.topbar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.R
import com.alibaba.wow.commonui.button.WowSmartButton
import com.alibaba.wow.commonui.databinding.LayoutTopbarBinding
import com.alibaba.wow.commonui.databinding.TopBarItemBinding
import com.alibaba.wow.commonui.model.TopBarBean
import com.alibaba.wow.commonui.model.TopBarButtonBean
import com.alibaba.wow.commonui.model.TopBarImageBean
import com.alibaba.wow.commonui.model.TopBarTabLayoutModel
import com.alibaba.wow.commonui.utlis.applyTopBarImage
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Objects

/**
 * 名称：TopBar
 * 概述：通用顶部导航栏
 */
class TopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned once in init before any other member runs; every method reaches the left, centre
     * and right containers through it.
     */
    private lateinit var viewBinding: LayoutTopbarBinding

    /**
     * 右侧按钮最大个数
     */
    private val maxRightButtonCount = 3

    init {
        // Passing true attaches the inflated layout directly to this bar, so its views become this
        // view's children.
        viewBinding = LayoutTopbarBinding.inflate(LayoutInflater.from(context), this, true)
        val leftIconDrawable =
            ContextCompat.getDrawable(context, R.drawable.ic_common_arrow_left)
        val topbarBean = TopBarImageBean(
            ::emptyClick, leftIconDrawable
        )
        // setLeftButton installs the bean's no-op action as the root's click listener, so the back
        // handler must be set after this call or it would be overwritten.
        setLeftButton(topbarBean)
        viewBinding.topBarLeft.root.setOnClickListener { view: View? ->
            onBackClicked(
                context, view
            )
        }
    }


    /**
     * 默认的空点击事件
     */
    private fun emptyClick(view: View) {}

    /**
     * 后退点击事件
     */
    private fun onBackClicked(context: Context, view: View?) {
        // Only a context that is itself an Activity reacts; any other context, such as a wrapper
        // around one, makes the tap do nothing.
        if (context is Activity) {
            context.onBackPressed()
        }
    }

    /**
     * 重置标题布局，使标题与父布局对齐
     */
    private fun resetTitleLayout() {
        // Pins the title's top and start edges to the parent and clears its start margin, then
        // reassigns the params so the change is applied.
        val titleLp =
            (viewBinding.topBarCenter.tvTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = LayoutParams.PARENT_ID
                topToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                marginStart = DPUtil.dpToPx(0F)
            }
        viewBinding.topBarCenter.tvTitle.layoutParams = titleLp
    }

    /**
     * 加载图标
     */
    private fun loadImage(image: ImageView, topBarImageBean: TopBarImageBean) {
        // The image view is made visible even when the bean has no icon; then only the deferred
        // styling below is applied to it.
        image.visibility = VISIBLE
        val iconDrawable = topBarImageBean.icon
        if (iconDrawable != null) {
            GlideUtil.loadDrawableIfAlive(context, iconDrawable, image)
        }
        // Posting defers the styling to a later pass of the main thread, after the caller has
        // added the item to its parent and after the Glide load has been requested.
        image.post {
            bindImage(image, topBarImageBean)
        }
    }

    /**
     * 初始化图标填充
     */
    private fun bindImage(image: ImageView, topBarImageBean: TopBarImageBean) {
        image.applyTopBarImage(topBarImageBean)
    }

    /**
     * 通过样式初始化按钮
     */
    private fun bindButton(button: WowSmartButton, topBarButtonBean: TopBarButtonBean) {
        button.visibility = VISIBLE
        // A null type leaves whatever style the button already has.
        val buttonType = topBarButtonBean.buttonType
        if (buttonType != null) {
            button.applyButtonType(buttonType)
        }
        val text = topBarButtonBean.text
        // Padding and text are applied only together; a bean without text keeps the button's
        // existing padding and tips.
        if (text != null) {
            button.setPadding(
                topBarButtonBean.widthPadding,
                topBarButtonBean.heightPadding,
                topBarButtonBean.widthPadding,
                topBarButtonBean.heightPadding
            )
            button.setTips(text)
        }
    }

    /**
     * 新增左侧View
     *
     * @param view 如果为空则不加入
     * @return TopBar
     */
    fun addLeftView(view: View?): TopBar {
        if (view != null) {
            try {
                // Hiding the built-in left item also makes later setLeftButton calls no-ops until
                // setLeftVisible(true). removeAllViews keeps at most one custom left view; if
                // addView throws, for example because the view already has a parent, the error is
                // logged and the built-in item stays hidden.
                viewBinding.topBarLeft.root.visibility = GONE
                viewBinding.topBarAddLeft.visibility = VISIBLE
                viewBinding.topBarAddLeft.removeAllViews()
                viewBinding.topBarAddLeft.addView(view)
            } catch (throwable: Throwable) {
                LogUtils.i("TopBar", "addLeftView error: ${throwable.message}")
            }
        }
        return this
    }

    /**
     * 获取可见的LeftVIew
     *
     * @return 可见的LeftVIew 不存在为null
     */
    fun getLeftView(): View? {
        val linearLayout = viewBinding.topBarLeft.root
        if (linearLayout != null) {
            for (index in 0 until linearLayout.childCount) {
                val nodeView = linearLayout.getChildAt(index)
                // Returns the first visible child in layout order: the button after a button bean,
                // or the image after an image bean.
                if (nodeView.visibility == VISIBLE) {
                    return nodeView
                }
            }
        }
        return null
    }

    /**
     * 获取TitleTextView
     *
     * @return TitleTextView
     */
    fun getTitleView(): TextView? {
        return viewBinding.topBarCenter.tvTitle
    }

    /**
     * 设置右侧按钮
     * 注意：会清空已存在的右侧按钮
     */
    fun setRightButtons(beans: List<TopBarBean>): TopBar {
        // Example: four beans leave the bar unchanged and keep any existing right buttons.
        if (beans.size > maxRightButtonCount) {
            return this
        }

        // The row is GONE after addRightView, and the list is then ignored.
        if (viewBinding.containerRightButtons.visibility == GONE) {
            return this
        }

        viewBinding.containerRightButtons.removeAllViews()
        // Each bean gets its own freshly inflated item without a parent; its layout params are
        // assigned below before it is added.
        beans.forEach { topBarBean ->
            val itemRightViewBinding = TopBarItemBinding.inflate(
                LayoutInflater.from(context), null, false
            )
            // Only these two bean types are configured; any other subtype leaves the item as the
            // layout inflates it and sets no click listener.
            when (topBarBean) {
                is TopBarImageBean -> {
                    itemRightViewBinding.topbarItemBt.visibility = GONE
                    loadImage(itemRightViewBinding.topbarItemIv, topBarBean)
                    itemRightViewBinding.topbarItemIv.setOnClickListener(topBarBean.action)
                }

                is TopBarButtonBean -> {
                    itemRightViewBinding.topbarItemIv.visibility = GONE
                    bindButton(itemRightViewBinding.topbarItemBt, topBarBean)
                    itemRightViewBinding.topbarItemBt.setOnClickListener(topBarBean.action)
                }
            }

            // The value is used directly as pixels: with widthMargin null each item gets 8 on each
            // side, so neighbours sit 16 apart.
            val widthSpace: Int = topBarBean.widthMargin ?: 8
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                marginStart = widthSpace
                marginEnd = widthSpace
            }
            itemRightViewBinding.root.layoutParams = lp
            // Inserting at index 0 reverses order: beans [A, B, C] become children [C, B, A],
            // which getRightVisibleView indexes.
            viewBinding.containerRightButtons.addView(
                itemRightViewBinding.root, 0
            ) // containerRightButtons中View是反序加入
        }

        return this
    }

    /**
     * 新增右侧View
     *
     * @param view 如果为空则不加入
     * @return TopBar
     */
    fun addRightView(view: View?): TopBar {
        if (view != null) {
            try {
                // Mirrors addLeftView: the built-in row is hidden, so setRightButtons returns
                // early from then on.
                viewBinding.containerRightButtons.visibility = GONE
                viewBinding.containerAddRightButtons.visibility = VISIBLE
                viewBinding.containerAddRightButtons.removeAllViews()
                viewBinding.containerAddRightButtons.addView(view)
            } catch (throwable: Throwable) {
                LogUtils.i("TopBar", "addRightView error: ${throwable.message}")
            }
        }
        return this
    }

    /**
     * 获取可见的RightVIew
     *
     * @param index 右侧View在containerRightButtons中的位置
     * @return 可见的RightVIew 不存在为null
     */
    fun getRightVisibleView(index: Int): View? {
        // Indexes follow the reversed child order, so index 0 is the last bean passed. After
        // addRightView the hidden row still holds its old items, so they can still be found.
        if (index < 0 || index >= viewBinding.containerRightButtons.childCount) {
            return null
        }
        val rightView = viewBinding.containerRightButtons[index] // containerRightButtons中View是反序的
        try {
            // Only a FrameLayout item is searched for a visible child; any other child type yields
            // null.
            if (rightView is FrameLayout) {
                for (childIndex in 0 until rightView.childCount) {
                    val nodeView = rightView.getChildAt(childIndex)
                    if (nodeView.visibility == VISIBLE) {
                        return nodeView
                    }
                }
            }
        } catch (throwable: Throwable) {
            LogUtils.i("TopBar", "getRightVisibleView error: ${throwable.message}")
        }
        return null
    }

    /**
     * 设置左侧按钮
     *
     * @param button 标题栏左侧
     * @return TopBar
     */
    fun setLeftButton(button: TopBarBean): TopBar {
        // Calls are silently ignored while the left slot is hidden by setLeftVisible(false) or
        // addLeftView.
        if (viewBinding.topBarLeft.root.visibility == GONE) {
            return this
        }

        when (button) {
            is TopBarButtonBean -> {
                viewBinding.topBarLeft.topbarItemIv.visibility = GONE
                bindButton(viewBinding.topBarLeft.topbarItemBt, button)
            }

            is TopBarImageBean -> {
                viewBinding.topBarLeft.topbarItemBt.visibility = GONE
                loadImage(viewBinding.topBarLeft.topbarItemIv, button)
            }
        }
        // This replaces every earlier listener on the root, including the back handler from init,
        // so after this call back navigation happens only if the bean's action performs it.
        viewBinding.topBarLeft.root.setOnClickListener(button.action)
        return this
    }

    /**
     * 是否显示左侧按钮
     *
     * @return TopBar
     */
    fun setLeftVisible(visible: Boolean): TopBar {
        // GONE here also blocks setLeftButton until the slot is made visible again.
        viewBinding.topBarLeft.root.visibility = if (visible) VISIBLE else GONE
        return this
    }

    /**
     * 设置左侧点击事件
     *
     * @return TopBar
     */
    fun setLeftClickListener(listener: OnClickListener): TopBar {
        viewBinding.topBarLeft.root.setOnClickListener(listener)
        return this
    }

    /**
     * 设置标题文字
     *
     * @param title 文案
     * @return TopBar
     */
    fun setTitleText(title: String): TopBar {
        // Only the tab strip is hidden; the title's own visibility is left as it is.
        viewBinding.topBarCenter.tvTitle.text = title
        viewBinding.topBarCenter.tabLayout.visibility = GONE
        return this
    }

    /**
     * 设置标题文字颜色
     *
     * @param color 颜色
     * @return TopBar
     */
    fun setTitleColor(color: Int): TopBar {
        // Takes a resolved colour int, unlike setBarBackground, which takes a resource id.
        viewBinding.topBarCenter.tvTitle.setTextColor(color)
        return this
    }

    /**
     * 设置标题文字并重置布局
     *
     * @param title 文案
     * @return TopBar
     */
    fun setTitleAndResetLayout(title: String): TopBar {
        viewBinding.topBarCenter.tvTitle.text = title
        viewBinding.topBarCenter.tabLayout.visibility = GONE
        resetTitleLayout()
        return this
    }

    /**
     * 设置标题栏透明度
     *
     * @param alpha 透明度为float
     * @return TopBar
     */
    fun setBarAlpha(alpha: Float): TopBar {
        viewBinding.topBar.alpha = alpha
        return this
    }

    /**
     * 设置标题栏背景色
     *
     * @param color 背景色
     * @return TopBar
     */
    fun setBarBackground(@ColorRes color: Int): TopBar {
        try {
            if (context != null) {
                // The id is resolved as a drawable, so a colour resource becomes a colour
                // drawable; an unknown id throws, the error is printed, and the background stays
                // unchanged.
                val topBarDrawable = ContextCompat.getDrawable(context, color)
                viewBinding.topBar.background = topBarDrawable
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * 配置 TabLayout 与 ViewPager2
     *
     * @param viewPager viewPager2
     * @param config 配置回调，如 tabData 及 onTabSelected
     * @return TopBar
     */
    fun setupViewPager2TabLayout(
        viewPager: ViewPager2?,
        config: TopBarTabLayoutModel.() -> Unit
    ): TopBar {
        val tabLayout: TabLayout = viewBinding.topBarCenter.tabLayout
        tabLayout.visibility = VISIBLE
        viewBinding.topBarCenter.tvTitle.visibility = GONE

        // The caller's block fills a fresh model, and the selection listener below keeps a
        // reference to it.
        val model = TopBarTabLayoutModel().apply(config)

        viewPager?.let {
            // attach builds one tab per adapter page and needs the pager to have an adapter;
            // configureTab leaves those tabs with default content. If the mediator repopulates
            // tabs after adapter data changes, the custom views set below are lost.
            TabLayoutMediator(
                tabLayout, it
            ) { tab: TabLayout.Tab, position: Int -> configureTab(tab, position) }.attach()
        }

        // 自定义每个 Tab 的布局
        for (index in 0 until model.tabData.size) {
            // Only existing tabs receive titles. Example: with three pages and two titles, the
            // third tab keeps its default view; titles beyond the page count are ignored.
            if (tabLayout.getTabAt(index) != null) {
                val tabBarView = TabBarSubTitleBody(context)
                tabBarView.setTitle(model.tabData[index])
                Objects.requireNonNull(tabLayout.getTabAt(index))!!.customView = tabBarView
            }
        }

        // 监听 Tab 切换
        tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab reports position 0. Each setup call adds another listener, so
                    // after repeated setups every earlier model's callback still fires.
                    model.onTabSelected?.invoke(tab?.position ?: 0)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

        return this
    }

    /**
     * 配置 TabLayout 与 ViewPager
     *
     * @param viewPager viewPager
     * @param config 配置回调，如 tabData 及 onTabSelected
     * @return TopBar
     */
    fun setupViewPagerTabLayout(
        viewPager: ViewPager?,
        config: TopBarTabLayoutModel.() -> Unit
    ): TopBar {
        val tabLayout: TabLayout = viewBinding.topBarCenter.tabLayout
        tabLayout.visibility = VISIBLE
        viewBinding.topBarCenter.tvTitle.visibility = GONE

        val model = TopBarTabLayoutModel().apply(config)
        // Tabs are rebuilt from the pager's adapter; passing null unlinks the strip from any
        // pager.
        tabLayout.setupWithViewPager(viewPager)
        // 自定义每个 Tab 的布局
        for (index in 0 until model.tabData.size) {
            // Same rule as the ViewPager2 variant: titles are applied only to tabs the pager has
            // created, by matching index.
            if (tabLayout.getTabAt(index) != null) {
                val tabBarView = TabBarSubTitleBody(context)
                tabBarView.setTitle(model.tabData[index])
                Objects.requireNonNull(tabLayout.getTabAt(index))!!.customView = tabBarView
            }
        }

        // 监听 Tab 切换
        tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    model.onTabSelected?.invoke(tab?.position ?: 0)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

        return this
    }

    /**
     * 配置 Tab，当前为空实现
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
    }

    /**
     * 设置按钮类型
     *
     * @param smartButton 为空时不处理
     */
    fun setButtonType(
        smartButton: WowSmartButton?, buttonType: WowSmartButton.ButtonType
    ) {
        // Acts only on the given button and uses no state of the bar.
        if (smartButton != null) {
            smartButton.applyButtonType(buttonType)
        }
    }
}

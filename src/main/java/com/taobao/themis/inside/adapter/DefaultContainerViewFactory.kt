/*
 * Picks the page container, tab bar and title bar for a page. The container depends on the first
 * matching extension the page carries: a tab page is checked first, then a swiper, then a tab
 * item, and other pages get a plain container. The tab bar comes from the instance's container
 * model, and the title bar depends on the instance's solution type. Null is returned when no tab
 * bar model exists or when the solution type gets no title bar.
 */
package com.taobao.themis.inside.adapter

import android.content.Context
import com.taobao.themis.container.app.page.IContainerViewFactory
import com.taobao.themis.container.app.page.TMSPageContainer
import com.taobao.themis.container.app.page.TMSTabItemPageContainer
import com.taobao.themis.container.app.page.TMSTabPageContainer
import com.taobao.themis.container.title.titlebar.DefaultTitleBar
import com.taobao.themis.kernel.container.ui.IPageContainer
import com.taobao.themis.kernel.container.ui.titlebar.ITabBar
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar
import com.taobao.themis.kernel.extension.page.swiper.ISwiperPageExtension
import com.taobao.themis.kernel.extension.page.tab.ITabItemPageExtension
import com.taobao.themis.kernel.extension.page.tab.ITabPageExtension
import com.taobao.themis.kernel.extension.page.tab.TMSTabBar
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.solution.TMSSolutionType
import com.taobao.themis.kernel.utils.TMSConfigUtils

/**
 * 默认实现
 * 创建容器View
 */
open class DefaultContainerViewFactory : IContainerViewFactory {

    override fun createPageContainer(context: Context, page: ITMSPage): IPageContainer? {
        // Order matters when a page carries several extensions; for example, a page with both tab
        // and swiper extensions gets a TMSTabPageContainer.
        return when {
            page.getExtension(ITabPageExtension::class.java) != null -> TMSTabPageContainer(context, page) // support TabBar.
            // The swiper case returns the extension's own container instead of building a new one
            // from the context.
            page.getExtension(ISwiperPageExtension::class.java) != null -> page.getExtension(ISwiperPageExtension::class.java)!!.getPageContainer() // support SwiperContainer.
            page.getExtension(ITabItemPageExtension::class.java) != null -> TMSTabItemPageContainer(context, page) // support TabItemPageContainer.
            else -> TMSPageContainer(context, page) // default page container
        }
    }

    override fun createTabBar(context: Context, page: ITMSPage): ITabBar? {
        // A missing container model or missing tab bar model returns null here, so no TMSTabBar is
        // built.
        val tabBarModel = page.instance.getContainerModel()?.getTabBar() ?: return null
        val tabBar = TMSTabBar(context)
        tabBar.bindTabBar(tabBarModel)
        return tabBar
    }

    override fun createTitleBar(context: Context, page: ITMSPage): ITitleBar? {
        // Web single pages get the default title bar only when TMSConfigUtils enables it. Uniapp
        // and Weex always get one, and every other solution type gets none.
        return when (page.instance.getSolutionType()) {
            TMSSolutionType.WEB_SINGLE_PAGE -> {
                if (TMSConfigUtils.enableWebSinglePageTitleBar()) {
                    DefaultTitleBar(context)
                } else {
                    null
                }
            }
            TMSSolutionType.UNIAPP -> {
                DefaultTitleBar(context)
            }
            TMSSolutionType.WEEX -> {
                DefaultTitleBar(context)
            }
            else -> null
        }
    }

}

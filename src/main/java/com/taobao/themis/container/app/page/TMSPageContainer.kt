/*
 * Lays out a page as a vertical column: an optional title bar on top, then a content frame that
 * fills the rest. The title bar comes from createTitleBar, which asks the registered
 * IContainerViewFactory and which subclasses may override. The instance's page view is then placed
 * through setContentView.
 */
package com.taobao.themis.container.app.page

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.taobao.themis.kernel.container.ui.IPageContainer
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar
import com.taobao.themis.kernel.manager.TMSAdapterManager
import com.taobao.themis.kernel.page.ITMSPage

/** A page under its title bar; the title bar comes from the container view factory. */
open class TMSPageContainer(context: Context, page: ITMSPage) : IPageContainer {
    protected val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    protected val content = FrameLayout(context)
    /**
     * This runs during construction, before a subclass's own fields are set, so an override of
     * createTitleBar must not read them.
     */
    private val titleBar: ITitleBar? = createTitleBar(context, page)

    init {
        // The bar is added only when it has a view, and it is added before the content so it sits
        // above it. b hands the page to every action of the bar.
        titleBar?.getContentView()?.let {
            titleBar.b(page)
            root.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Zero height with weight 1 makes the content take all the height the title bar leaves.
        // For example, in a 1000 px column under a 120 px bar it gets 880 px.
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    protected open fun createTitleBar(context: Context, page: ITMSPage): ITitleBar? =
        TMSAdapterManager.getAdapter(IContainerViewFactory::class.java)?.n0(context, page)

    override fun getView(): View = root

    override fun getTitleBar(): ITitleBar? = titleBar

    /**
     * addView throws if the view still has a parent, so it is detached first.
     */
    override fun setContentView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        // The frame holds one content view at a time; setting a new one replaces the old.
        content.removeAllViews()
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}

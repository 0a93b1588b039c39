/*
 * Adds the factory's tab bar below the page. This init runs after the parent's, so the bar comes
 * after the content in the column.
 */
package com.taobao.themis.container.app.page

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.taobao.themis.kernel.manager.TMSAdapterManager
import com.taobao.themis.kernel.page.ITMSPage

/** A page container with the app's tab bar below the page. */
class TMSTabPageContainer(context: Context, page: ITMSPage) : TMSPageContainer(context, page) {
    init {
        // With no factory, or a bar without a view, no tab bar is added.
        TMSAdapterManager.getAdapter(IContainerViewFactory::class.java)?.createTabBar(context, page)?.getContentView()?.let {
            root.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}

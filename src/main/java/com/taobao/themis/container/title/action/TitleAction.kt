package com.taobao.themis.container.title.action

import android.content.Context
import android.view.View
import com.taobao.themis.kernel.page.ITMSPage

/** One part of a title bar (back button, title, menu): makes its view and follows the page it heads. */
abstract class TitleAction {
    protected var page: ITMSPage? = null

    abstract fun getView(context: Context): View?

    open fun attachPage(page: ITMSPage) {
        this.page = page
    }

    open fun setTitle(title: String?, subTitle: String?) {}
}

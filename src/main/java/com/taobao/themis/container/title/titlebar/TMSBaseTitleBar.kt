package com.taobao.themis.container.title.titlebar

import android.content.Context
import android.graphics.Color
import android.view.View
import com.taobao.themis.kernel.container.Window
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar
import com.taobao.themis.kernel.page.ITMSPage

/** A title bar made of actions on one row; subclasses add the actions. */
open class TMSBaseTitleBar(private val context: Context) : ITitleBar {
    private val frame = TitleBarFrame(context).apply { setBackgroundColor(Color.WHITE) }

    /** The row the actions sit on. */
    fun F(): TitleBarFrame = frame

    /** The context the bar was made in. */
    fun C(): Context = context

    override fun getContentView(): View? = frame

    override fun setTitle(title: String?, subTitle: String?) {
        frame.actions.forEach { it.setTitle(title, subTitle) }
    }

    override fun setStyle(theme: Window.Theme) {
        frame.setBackgroundColor(if (theme == Window.Theme.DARK) Color.BLACK else Color.WHITE)
    }

    override fun b(page: ITMSPage) {
        frame.attachPage(page)
    }

    /** Sets the bar's background colour. */
    fun u(color: Int) {
        frame.setBackgroundColor(color)
    }

    override fun onShow() {
        frame.visible(true)
    }

    override fun onHide() {
        frame.visible(false)
    }
}

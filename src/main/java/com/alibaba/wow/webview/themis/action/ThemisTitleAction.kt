/*
 * Builds the title bar's centred text view and keeps a reference to it so that later title updates
 * can write into it.
 */
package com.alibaba.wow.webview.themis.action

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.taobao.themis.container.title.action.TitleAction

/** The title bar's centred title, one line, set from the page's document title. */
class ThemisTitleAction : TitleAction() {
    private var titleView: TextView? = null

    override fun getView(context: Context): View = TextView(context).apply {
        textSize = 17f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        titleView = this
    }

    override fun setTitle(title: String?, subTitle: String?) {
        // A title that arrives before getView has run is dropped, since titleView is still null;
        // the subtitle is ignored.
        titleView?.text = title
    }
}

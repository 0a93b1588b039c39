/*
 * Supplies the Themis title bar with a back-arrow view whose click first offers the back press to
 * the current page instance.
 */
package com.alibaba.wow.webview.themis.action

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.alibaba.wow.webview.R
import com.taobao.themis.container.title.action.TitleAction

/** The title bar's back button: goes back in the page's history, else closes the activity. */
class ThemisBackAction : TitleAction() {
    override fun getView(context: Context): View = ImageView(context).apply {
        setImageResource(R.drawable.ic_common_arrow_left)
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        contentDescription = "back"
        setOnClickListener {
            val instance = page?.getInstance()
            // A null page or instance counts as unhandled and finishes the activity; a context
            // that is not an Activity is left open.
            if (instance?.onBackPressed() != true) {
                (context as? Activity)?.finish()
            }
        }
    }
}

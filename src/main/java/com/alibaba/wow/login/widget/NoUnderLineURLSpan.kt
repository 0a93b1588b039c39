/*
 * Link span that opens its URL through ORouter with the clicked view's context, drawn in link
 * style but without an underline.
 */
package com.alibaba.wow.login.widget

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

import com.alibaba.wow.router.ORouter

class NoUnderLineURLSpan(url: String) : URLSpan(url) {
    override fun onClick(widget: View) {
        ORouter.with(widget.context).open(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}

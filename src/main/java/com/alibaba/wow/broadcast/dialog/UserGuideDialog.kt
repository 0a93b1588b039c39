/*
 * Shows a bottom-sheet tip built from the text and image resource passed to the constructor.
 * createContentView inflates the layout and keeps it in contentView. onContentAdded later finds
 * the text and image views inside it and fills them, so createContentView must have run first.
 */
package com.alibaba.wow.broadcast.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.wow.broadcast.R
import com.alibaba.wow.commonui.dialog.SimpleBottomSheetDialog

class UserGuideDialog(val tipString: String, val tipImage: Int) : SimpleBottomSheetDialog() {

    private var contentView: View? = null

    private var tipTextView: TextView? = null

    private var tipImageView: ImageView? = null

    override fun createContentView(root: FrameLayout): View? {
        contentView = LayoutInflater.from(root.context).inflate(R.layout.layout_broadcast_guide_dialog_content, null, false)
        return contentView
    }

    override fun onContentAdded() {
        super.onContentAdded()
        // If contentView is null, both lookups give null and the tip is left unset.
        tipTextView = contentView?.findViewById(R.id.broadcast_dialog_content_tip_tv)
        tipImageView = contentView?.findViewById(R.id.broadcast_dialog_content_tip_iv)
        tipTextView?.text = tipString
        tipImageView?.setImageResource(tipImage)
    }
}

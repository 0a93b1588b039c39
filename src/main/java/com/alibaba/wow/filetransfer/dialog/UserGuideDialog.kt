/*
 * A bottom-sheet dialog that shows a tip text and an optional image. newInstance stores the values
 * in the fragment arguments, and onCreate copies them back into fields, so the values survive
 * fragment recreation. createContentView inflates the layout. onContentAdded then finds the views
 * in it and binds the text and image. onContentAdded depends on contentView from
 * createContentView; if that is null, both lookups give null and nothing is bound.
 */
package com.alibaba.wow.filetransfer.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.commonui.dialog.SimpleBottomSheetDialog
import com.alibaba.wow.file_transfer.R

class UserGuideDialog : SimpleBottomSheetDialog() {

    private var contentView: View? = null
    private var tipTextView: TextView? = null
    private var tipImageView: ImageView? = null
    private var tipString: String? = null
    private var tipImageId = 0
    private var tipImageUrl: String? = null

    override fun createContentView(root: FrameLayout): View? {
        // Inflated with no parent and without attaching; the returned view is left for the base
        // dialog to place.
        contentView = LayoutInflater.from(root.context).inflate(R.layout.layout_guide_dialog_content, null, false)
        return contentView
    }

    override fun onContentAdded() {
        super.onContentAdded()
        tipTextView = contentView?.findViewById(R.id.guide_dialog_content_tip_tv)
        tipImageView = contentView?.findViewById(R.id.guide_dialog_content_tip_iv)
        tipTextView?.let {
            it.text = tipString
        }
        tipImageView?.let {
            // A non-empty URL wins over the resource id. For example, a URL of "" with a nonzero
            // id loads the resource. With a null or empty URL and id 0, the image view keeps
            // whatever the layout gives it.
            if (!tipImageUrl.isNullOrEmpty()) {
                GlideUtil.loadPlainUrl(context, tipImageUrl, it)
            } else if(tipImageId != 0){
                GlideUtil.loadResIfAlive(context, tipImageId, it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tipString = it.getString(ARG_TIP_STRING_KEY)
            // Defaults to 0, which onContentAdded treats as "no image resource".
            tipImageId = it.getInt(ARG_TIP_IMAGE_ID_KEY, 0)
            tipImageUrl = it.getString(ARG_TIP_IMAGE_URL_KEY)
        }
    }

    companion object {

        private const val ARG_TIP_STRING_KEY = "arg_tip_string"
        private const val ARG_TIP_IMAGE_ID_KEY = "arg_tip_image_id"
        private const val ARG_TIP_IMAGE_URL_KEY = "arg_tip_image_url"

        @JvmStatic
        fun newInstance(tipString: String, tipImageId: Int, tipImageUrl: String): UserGuideDialog = UserGuideDialog().apply {
            val args = Bundle().apply {
                putString(ARG_TIP_STRING_KEY, tipString)
                putInt(ARG_TIP_IMAGE_ID_KEY, tipImageId)
                putString(ARG_TIP_IMAGE_URL_KEY, tipImageUrl)
            }
            arguments = args
        }
    }
}

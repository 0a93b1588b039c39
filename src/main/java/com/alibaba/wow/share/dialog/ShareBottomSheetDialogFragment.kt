/*
 * A fragment-based bottom sheet with a fixed set of three share targets: WeChat friend, WeChat
 * moments and more. It reports the tapped option's ShareType through onOptionSelectedListener and
 * then dismisses itself. Callers can use createAndShow, which builds the fragment and shows it
 * through the activity's support fragment manager under TAG.
 */
package com.alibaba.wow.share.dialog

import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.share.R
import com.alibaba.wow.share.databinding.DialogShareBinding
import com.alibaba.wow.share.wechat.ShareOption
import com.alibaba.wow.share.wechat.ShareOptionsAdapter
import com.alibaba.wow.share.wechat.ShareType
import kotlin.jvm.JvmStatic

class ShareBottomSheetDialogFragment : BaseBottomSheetDialog<DialogShareBinding>() {

    var onOptionSelectedListener: ((shareType: ShareType) -> Unit) = {}

    override fun initView() {
        // If the fragment has no context, initView returns early and no adapter or cancel handler
        // is set.
        val ctx = context ?: return
        val res = ctx.resources ?: return

        val shareOptions = listOf(
            ShareOption(
                ShareType.WECHAT_FRIEND, res.getString(R.string.share_target_wechat),
                R.mipmap.share_wechat_friend
            ),
            ShareOption(
                ShareType.WECHAT_MOMENTS, res.getString(R.string.share_target_wechat_timeline),
                R.mipmap.share_wechat_moments
            ),
            ShareOption(ShareType.MORE, res.getString(R.string.share_target_more), R.mipmap.share_more)
        )

        binding.recyclerView.adapter = ShareOptionsAdapter(shareOptions) {
            onOptionSelectedListener.invoke(it.type)
            this.dismiss()
        }

        binding.tvCancel.setOnClickListener {
            this.dismiss()
        }
    }

    companion object {
        const val TAG = "ShareBottomSheetDialogFragment"

        @JvmStatic
        fun create(): ShareBottomSheetDialogFragment {
            return ShareBottomSheetDialogFragment()
        }

        @JvmStatic
        fun createAndShow(activity: FragmentActivity): ShareBottomSheetDialogFragment {
            val dialogFragment = create()
            // TAG is used as the fragment tag, so the shown instance can be found with
            // findFragmentByTag. A listener set on the returned instance after this call still
            // takes effect, because the adapter callback reads the property when an option is
            // tapped.
            dialogFragment.show(activity.supportFragmentManager, TAG)
            return dialogFragment
        }
    }
}

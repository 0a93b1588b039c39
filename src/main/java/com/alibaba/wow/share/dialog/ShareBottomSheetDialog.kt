/*
 * Shows a bottom sheet of share targets built from a list of target keys, and reports the tapped
 * target's ShareType through onOptionSelectedListener. initView turns the keys into ShareOption
 * entries and hands them to ShareOptionsAdapter. Tapping an option or the cancel button closes the
 * dialog through dismissSafely. The listener is read when an option is tapped, and until it is set
 * it does nothing.
 */
package com.alibaba.wow.share.dialog

import android.content.Context
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.dialog.BaseBottomDialog
import com.alibaba.wow.share.R
import com.alibaba.wow.share.databinding.DialogShareBinding
import com.alibaba.wow.share.wechat.ShareOption
import com.alibaba.wow.share.wechat.ShareOptionsAdapter
import com.alibaba.wow.share.wechat.ShareType

class ShareBottomSheetDialog(context: Context, val list: List<String>) :
    BaseBottomDialog<DialogShareBinding>(context) {

    private val TAG = "ShareBottomSheetDialog"

    var onOptionSelectedListener: ((shareType: ShareType) -> Unit) = {}

    override fun initView() {
        val res = context.resources ?: return

        // An empty key list falls back to all four options in a fixed order: community, WeChat
        // friend, WeChat moments, then more.
        val shareOptions = if (list.isEmpty()) {
            listOf(
                ShareOption(
                    ShareType.COMMUNITY, res.getString(R.string.share_target_community),
                    R.mipmap.share_community_new
                ),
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
        } else {
            // "System" adds the "more" option at the end
            val needMore = list.contains("System")
            var shareOptions = listOf<ShareOption>()
            // Options follow the order of the keys. Unknown keys are skipped, and a repeated key
            // adds a repeated entry. For example, ["WeChat", "System", "AICommunity"] gives WeChat
            // friend, community, then more. Keys with no match and no "System" leave the adapter
            // an empty list.
            list.forEach {
                when (it) {
                    "AICommunity" -> {
                        shareOptions += ShareOption(
                            ShareType.COMMUNITY,
                            res.getString(R.string.share_target_community),
                            R.mipmap.share_community_new
                        )
                    }

                    "WeChat" -> {
                        shareOptions += ShareOption(
                            ShareType.WECHAT_FRIEND, res.getString(R.string.share_target_wechat),
                            R.mipmap.share_wechat_friend
                        )
                    }

                    "WeChatTimeLine" -> {
                        shareOptions += ShareOption(
                            ShareType.WECHAT_MOMENTS, res.getString(R.string.share_target_wechat_timeline),
                            R.mipmap.share_wechat_moments
                        )
                    }
                }
            }
            if (needMore) {
                shareOptions += ShareOption(ShareType.MORE, res.getString(R.string.share_target_more), R.mipmap.share_more)
            }
            shareOptions
        }

        binding.recyclerView.adapter = ShareOptionsAdapter(shareOptions) {
            // The listener runs before the dialog closes, so the caller gets the chosen type while
            // the dialog is still showing.
            onOptionSelectedListener.invoke(it.type)
            dismissSafely()
        }

        binding.tvCancel.setOnClickListener {
            dismissSafely()
        }
    }

    /**
     * Dismisses only while the dialog is showing. Any Throwable from dismiss is logged and not
     * rethrown, so a failed close does not reach the click handler.
     */
    private fun dismissSafely() {
        try {
            if (isShowing) {
                this.dismiss()
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "ShareBottomSheetDialog error: " + e.message)
        }
    }

}

/*
 * Binds a common interactive card, choosing the left icon, the optional right action button and
 * the title text from a CardEventBean by its businessID and by whether the list is in short mode.
 * The base class bind runs first. The right frame is then reset to its default ic_more,
 * non-clickable state before any branch turns it into a cancel button. Each cancel button reports
 * the row's current layoutPosition to the callback, then runs a side effect for its businessID: an
 * EventBus post, a CacheHelper call or removal of a cache key.
 */
package com.alibaba.wow.wowmaintab.ui.adapter.holder

import android.view.View
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.databinding.LayoutCardCommonBinding
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import org.greenrobot.eventbus.EventBus

class CommonCardHolder(
    private val binding: LayoutCardCommonBinding,
    callback: InteractiveCardRVAdapter.CardActionCallback?
) : InteractiveCardRVAdapter.BaseInteractiveCardViewHolder(binding.root, callback) {

    override fun bind(event: CardEventBean, isShortMode: Boolean) {
        super.bind(event, isShortMode)
        // Holders are recycled, so every bind first restores the right frame: hidden in short
        // mode, shown otherwise, with ic_more and no listener. This clears a cancel listener left
        // by a card bound to this holder earlier.
        binding.flRight.visibility = if (isShortMode) View.GONE else View.VISIBLE
        binding.ivRight.setImageResource(R.drawable.ic_more)
        binding.flRight.setOnClickListener(null)
        binding.flRight.isClickable = false
        when (event.businessID) {
            1 -> {
                GlideUtil.loadPlainUrl(itemView.context, event.icon, binding.ivLeft)
                // Only businessID 1 with extraInfo exactly "cancel" gets a cancel button, and it
                // shows even in short mode because visibility is forced to VISIBLE.
                if ("cancel" == event.extraInfo) {
                    binding.ivRight.setImageResource(R.drawable.ic_card_cancel)
                    binding.flRight.visibility = View.VISIBLE
                    binding.flRight.setOnClickListener {
                        // layoutPosition is read when the button is tapped, not at bind time, so
                        // the reported position matches the row's current place after earlier rows
                        // were removed.
                        callback?.onItemDeleteRequested(layoutPosition)
                        // After the delete request, posts the close tag with value 1 through
                        // EventBus.f().p; businessID 15 does the same with 15.
                        EventBus.f().p("EVENT_BUS_TAG_EVENT_CARD_CLOSE", 1)
                    }
                } else {
                    binding.ivRight.setImageResource(R.drawable.ic_more)
                    binding.flRight.setOnClickListener(null)
                    binding.flRight.isClickable = false
                    binding.flRight.visibility =
                        if (isShortMode) View.GONE else View.VISIBLE
                }
            }
            2 -> {
                binding.ivLeft.setImageResource(R.drawable.ic_teleprompter)
            }
            3 -> {
                binding.ivLeft.setImageResource(R.drawable.ic_translate)
            }
            5 -> {
                binding.ivLeft.setImageResource(R.drawable.ic_voice_record)
            }
            // Like the cancel path of businessID 1, but unconditional: every businessID 18 card
            // gets the cancel button, and tapping it also calls
            // CacheHelper.recordLiveGuideEnterTime().
            18 -> {
                GlideUtil.loadPlainUrl(itemView.context, event.icon, binding.ivLeft)
                binding.ivRight.setImageResource(R.drawable.ic_card_cancel)
                binding.flRight.visibility = View.VISIBLE
                binding.flRight.setOnClickListener {
                    callback?.onItemDeleteRequested(layoutPosition)
                    CacheHelper.recordLiveGuideEnterTime()
                }
            }
            11 -> {
                binding.ivLeft.setImageResource(R.drawable.ic_upgrade)
            }
            12 -> {
                binding.ivLeft.setImageResource(R.drawable.ic_set_wifi)
            }
            14 -> {
                binding.ivLeft.setImageResource(R.drawable.ic_account_authorization)
                binding.ivRight.setImageResource(R.drawable.ic_card_cancel)
                binding.flRight.visibility = View.VISIBLE
                binding.flRight.setOnClickListener {
                    callback?.onItemDeleteRequested(layoutPosition)
                    LogUtils.d(
                        "CardRVAdapter", "deleteItem: spkey = " +
                                "key_account_authorization" + WowApp.getUtdid() + event.eventId
                    )
                    // Removes the same key that was logged above, built by plain concatenation;
                    // for example, utdid "U1" and eventId "7" give "key_account_authorizationU17".
                    CacheHelper.removeValue(WowApp.getApplication(),
                        "key_account_authorization" + WowApp.getUtdid() + event.eventId
                    )
                }
            }
            15 -> {
                binding.ivLeft.setImageResource(R.drawable.ic_new_gift)
                binding.ivRight.setImageResource(R.drawable.ic_card_cancel)
                binding.flRight.visibility = View.VISIBLE
                binding.flRight.setOnClickListener {
                    callback?.onItemDeleteRequested(layoutPosition)
                    EventBus.f().p("EVENT_BUS_TAG_EVENT_CARD_CLOSE", 15)
                }
            }
            else -> GlideUtil.loadPlainUrl(itemView.context, event.icon, binding.ivLeft)
        }
        // Short mode prefers titleMini and long mode prefers title, each with a fallback. For
        // businessID 9 in short mode, only a null titleMini falls back to the default string, so
        // an empty titleMini shows an empty title. In long mode, both null and empty fall back.
        binding.tvTitle.text = when (event.businessID) {
            9 -> if (isShortMode)
                event.titleMini ?: itemView.context.getString(R.string.product_query_default) else
                if (event.title.isNullOrEmpty())
                    itemView.context.getString(R.string.product_query_default)
                else event.title
            15 -> if (isShortMode) {
                if (event.titleMini.isNullOrEmpty())
                    itemView.context.getString(R.string.new_comer_gift_to_be_collected_short)
                else event.titleMini
            } else {
                if (event.title.isNullOrEmpty())
                    itemView.context.getString(R.string.new_comer_gift_to_be_collected_long)
                else event.title
            }
            else -> if (isShortMode) {
                // For other IDs, short mode falls back to title when titleMini is null or empty;
                // title itself may be null, which leaves the TextView empty.
                if (event.titleMini.isNullOrEmpty()) event.title else event.titleMini
            } else event.title
        }
    }
}

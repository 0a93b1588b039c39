/*
 * Binds a recording card with a fixed icon, the title or titleMini depending on short mode, and a
 * minutes-and-seconds time read from JSON in extraInfo. bind rebuilds the whole card, while
 * updateExtraInfo refreshes only the time text from a new payload; both use showDuration.
 */
package com.alibaba.wow.wowmaintab.ui.adapter.holder

import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.WowRecordState
import com.alibaba.wow.wowmaintab.databinding.LayoutCardRecordingBinding
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter

class RecordingCardHolder(
    private val binding: LayoutCardRecordingBinding,
    callback: InteractiveCardRVAdapter.CardActionCallback?
) : InteractiveCardRVAdapter.BaseInteractiveCardViewHolder(binding.root, callback) {

    /**
     * Splits duration into whole minutes and remaining seconds, so 125 gives 2 and 5, and fills
     * them into the format string; a null duration shows 0 and 0.
     */
    private fun showDuration(recordState: WowRecordState) {
        val duration = recordState.duration ?: 0
        val minutes = duration / 60
        val secs = duration % 60
        binding.tvTime.text = String.format(
            itemView.context.getString(R.string.main_tab_recording_card_tip_time), minutes, secs
        )
    }

    override fun bind(event: CardEventBean, isShortMode: Boolean) {
        super.bind(event, isShortMode)
        binding.flRight.visibility = if (isShortMode) View.GONE else View.VISIBLE
        binding.ivLeft.setImageResource(R.drawable.ic_recording_card_icon)
        binding.tvTitle.text = if (isShortMode) event.titleMini else event.title
        try {
            val recordState = event.extraInfo?.let { extraInfo ->
                JSON.parseObject(extraInfo, WowRecordState::class.java)
            }
            // With no payload or a null parse result the time is cleared, as it is when parsing
            // throws, so a reused holder never shows the previous card's time.
            recordState?.let(::showDuration) ?: run {
                binding.tvTime.text = ""
            }
        } catch (e: Exception) {
            LogUtils.d("CardRVAdapter", "screen record card set title exp = $e")
            binding.tvTime.text = ""
        }
    }

    /**
     * Unlike bind, a null payload, a null parse result or a parse error leaves the current time
     * text unchanged.
     */
    override fun updateExtraInfo(extraInfo: String?) {
        try {
            extraInfo?.let {
                val recordState = JSON.parseObject(it, WowRecordState::class.java)
                recordState?.let(::showDuration)
            }
        } catch (e: Exception) {
            LogUtils.d("CardRVAdapter", "record card update extra info exp = $e")
        }
    }
}

/*
 * Shows a list of interactive home cards held in a caller-supplied ArrayList of CardEventBean,
 * with each card's business ID serving as its view type and choosing its holder layout. When a
 * card is bound, its width is set, a click listener is attached and an exposure event is tracked.
 * A click routes to a page or dialog, may run per-business side effects, and for one-shot cards
 * asks the adapter through CardActionCallback to delete the item. Card widths depend on the item
 * count: two or more cards are half width and a lone card is full width. Insert, delete and
 * partial-update methods therefore re-notify neighbouring rows so widths stay consistent.
 */
package com.alibaba.wow.wowmaintab.ui.adapter

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.kotlin_extension.resource.pxToDp
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.DeviceManager
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.databinding.CaptureRecordScreenDialogLayoutBinding
import com.alibaba.wow.wowmaintab.databinding.LayoutCardCommonBinding
import com.alibaba.wow.wowmaintab.databinding.LayoutCardFileTransferBinding
import com.alibaba.wow.wowmaintab.databinding.LayoutCardRecordingBinding
import com.alibaba.wow.wowmaintab.ui.adapter.holder.CommonCardHolder
import com.alibaba.wow.wowmaintab.ui.adapter.holder.FileTransferViewHolder
import com.alibaba.wow.wowmaintab.ui.adapter.holder.RecordingCardHolder
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeBizTools
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.alibaba.wow.wowmaintab.view.dialog.CaptureRecordScreenDialog
import org.greenrobot.eventbus.EventBus

/**
 * 交互卡片
 * */
class InteractiveCardRVAdapter(
    val items: ArrayList<CardEventBean>,
    private val onEmptyStateChanged: (isEmpty: Boolean) -> Unit
) : RecyclerView.Adapter<InteractiveCardRVAdapter.BaseInteractiveCardViewHolder>() {
    /**
     * Business IDs are compared with CardEventBean.businessID and also returned as view types, so
     * each value selects both the click behaviour and the holder class.
     */
    companion object {
        const val BUSINESS_ID_1 = 1
        const val BUSINESS_ID_TELEPROMPTER = 2
        const val BUSINESS_ID_TRANSLATE = 3
        const val BUSINESS_ID_4 = 4
        const val BUSINESS_ID_AUDIO_RECORD = 5
        const val BUSINESS_ID_FLASH_MEMO = 7
        const val BUSINESS_ID_DOC_SCAN = 8
        const val BUSINESS_ID_PRODUCT_QUERY = 9
        const val BUSINESS_ID_FILE_TRANSFER = 10
        const val BUSINESS_ID_OTA = 11
        const val BUSINESS_ID_DEVICE_WIFI_CHECK = 12
        const val BUSINESS_ID_13 = 13
        const val BUSINESS_ID_ACCOUNT_BIND = 14
        const val BUSINESS_ID_15 = 15
        const val BUSINESS_ID_CAPTURE_RECORD = 16
        const val BUSINESS_ID_17 = 17
        const val BUSINESS_ID_LIVE_GUIDE = 18
        /**
         * Log tag shared with the nested holder classes.
         */
        const val TAG = "CardRVAdapter"

        // 全屏卡片宽度
        private val cardFullWidth =
            HomeUITools.getScreenWidth() - 32.toFloat().pxToDp()

        // 半屏卡片宽度
        private val cardHalfWidth =
            (HomeUITools.getScreenWidth() - 39.toFloat().pxToDp()) / 2

        /**
         * Both widths are computed once, when the companion is initialised, from the screen width
         * at that moment. The half width uses integer division, so an odd remainder is dropped.
         */
        fun getFullCardWidth() = cardFullWidth
        fun getHalfCardWidth() = cardHalfWidth
    }

    /**
     * Lets holders ask the adapter to remove a row without holding a reference to the adapter.
     */
    interface CardActionCallback {
        fun onItemDeleteRequested(position: Int)
    }

    /**
     * 卡片点击事件
     * */
    open class BaseInteractiveCardViewHolder(
        itemView: View,
        protected val callback: CardActionCallback? = null
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * isShortMode is true whenever the adapter holds more than one item, which makes every
         * card half width. The exposure event is sent on every bind, including rebinds after
         * notify calls.
         */
        open fun bind(event: CardEventBean, isShortMode: Boolean) {
            LogUtils.d(TAG, "CardEventViewHolder: event = $event")
            val cardRootView = itemView
            applyCardWidth(cardRootView, isShortMode) // 等宽布局

            cardRootView.setOnClickListener { onCardClick(event, this, cardRootView, it) }
            UTrackEventTool.sendControlEventWithParams(
                "waoapp_page_home",
                "exp_home_advice",
                "a1z26sd3.page_home.c0320250714015.d0320250714015001",
                mutableMapOf(
                    "type" to "${event.businessID}",
                    "content" to (event.title ?: ""),
                )
            )
        }

        /**
         * Does nothing unless the card has a router target, and stops early when showStatusToast
         * returns true. After navigating, it runs the per-business side effects, posts the click
         * to the event bus and sends a click-tracking event.
         */
        private fun onCardClick(
            event: CardEventBean,
            holder: BaseInteractiveCardViewHolder,
            cardRootView: View,
            it: View
        ) {
            if (!event.targetPageRouterID.isNullOrEmpty()) {
                if (HomeBizTools.showStatusToast(holder.itemView.context)) {
                    return@onCardClick
                }
                if (event.businessID == BUSINESS_ID_CAPTURE_RECORD) {
                    try {
                        // The cast to FragmentActivity throws when the card's context is not one.
                        // The catch below then only logs the error, so no dialog appears and the
                        // rest of the click handling still runs.
                        val dialog: BaseBottomSheetDialog<CaptureRecordScreenDialogLayoutBinding> =
                            CaptureRecordScreenDialog()
                        dialog.show(
                            (cardRootView.context as FragmentActivity).supportFragmentManager,
                            "CaptureRecordScreenDialog"
                        )
                    } catch (t: Exception) {
                        LogUtils.e(
                            TAG,
                            "show capture record dialog error: e = ${t.message}"
                        )
                    }
                } else {
                    // Every card except capture-record navigates through the router using its own
                    // target ID.
                    ORouter.with(holder.itemView.context).navigate(event.targetPageRouterID)
                }

                when (event.businessID) {
                    BUSINESS_ID_DOC_SCAN,
                    BUSINESS_ID_FLASH_MEMO,
                    BUSINESS_ID_PRODUCT_QUERY -> {
                        // The card is removed from both the list and the per-device cache, so it
                        // does not return on the next load. adapterPosition may be -1 for a
                        // detached holder, and deleteItem ignores out-of-range positions.
                        holder.callback?.onItemDeleteRequested(holder.adapterPosition)
                        CacheHelper.removeGoodsCard(
                            WowApp.getApplication(),
                            DeviceManager.currentDevice?.deviceInfo?.uuid
                                ?: "",
                            event.businessID,
                            "key_goods_card_data"
                        )
                    }

                    // The live guide card is also one-shot, and the entry time is recorded when
                    // it is clicked.
                    BUSINESS_ID_LIVE_GUIDE -> {
                        holder.callback?.onItemDeleteRequested(holder.adapterPosition)
                        CacheHelper.recordLiveGuideEnterTime()
                    }

                    // Sends a fixed CBOR command to the device. Both callbacks only log, so the
                    // result never reaches the UI.
                    BUSINESS_ID_DEVICE_WIFI_CHECK -> {
                        val commandInfo = CommandInfo<Byte>()
                        commandInfo.namespace = 6
                        commandInfo.command = 0x09
                        commandInfo.dataType = CommandInfo.GMA_DATA_TYPE.CBOR_DATA
                        commandInfo.data =
                            "{\"businessID\": 6,\"timeout\": 300, \"priority\": 100, \"isNeedP2P\": 0,\"renewal\": 0}"
                        LogUtils.d(
                            TAG,
                            "checkDeviceWifiUse: sendGMACommand = $commandInfo"
                        )
                        RuntimeAPI.sendGMACommand(commandInfo, object : IResponseCallback<Byte> {
                            override fun onFail() {
                                LogUtils.e(TAG, "checkDeviceWifiUse: onFail")
                            }

                            override fun onSuccess(data: CommandInfo<Byte>?) {
                                LogUtils.d(TAG, "checkDeviceWifiUse: onSuccess: $data")
                            }
                        })
                    }
                }

                EventBus.f().p("EVENT_BUS_TAG_EVENT_CARD_CLICK", event.businessID)
                LogUtils.d(
                    TAG,
                    "setOnClickListener:event.businessID = ${event.businessID}, targetPageRouterID =${event.targetPageRouterID} "
                )
                UTrackEventTool.sendPageEventWithParams(
                    "waoapp_page_home",
                    "clk_home_advice",//事件名
                    "a1z26sd3.page_home.c0320250714015.d0320250714015002",
                    mutableMapOf<String, String>(
                        "type" to "${event.businessID}",
                        "content" to (event.title ?: "")
                    )
                )
            }
        }

        /**
         * The base holder only logs here. Holders that show extra info are expected to override
         * this for payload updates.
         */
        open fun updateExtraInfo(extraInfo: String?) {
            LogUtils.d(TAG, "updateExtraInfo: extraInfo = $extraInfo")
        }

        /**
         * There are three cases. In short mode the card is set to half width at once. A card
         * already at full width stays at full width. Otherwise the width animates from its current
         * value to full width over 300 ms. For example, a card left at half width after a delete
         * takes the animated path once the adapter rebinds it as the only item.
         */
        private fun applyCardWidth(cardRootView: View, isShortMode: Boolean) {
            val lp = cardRootView.layoutParams

            val targetWidthFull = getFullCardWidth()
            val targetWidthHalf = getHalfCardWidth()

            val currentWidth = lp.width
            if (currentWidth == targetWidthFull || isShortMode) {
                // 直接设置（等长模式）
                lp.width = if (isShortMode) targetWidthHalf else targetWidthFull
            } else {
                // 动画过渡
                val animator = ValueAnimator.ofInt(currentWidth, targetWidthFull)
                animator.duration = 300L
                // The listener changes the same LayoutParams object on every frame and needs
                // requestLayout for the view to pick up each new width.
                animator.addUpdateListener { animation ->
                    lp.width = animation.animatedValue as Int
                    cardRootView.requestLayout()
                }
                animator.start()
            }
            // In the animated path this first assignment still carries the old width. The frames
            // that follow then widen it.
            cardRootView.layoutParams = lp
        }
    }

    /**
     * A single callback instance is passed to every holder. It routes delete requests back to this
     * adapter.
     */
    private val actionCallback = object : CardActionCallback {
        override fun onItemDeleteRequested(position: Int) {
            deleteItem(position)
        }
    }

    override fun getItemCount() = items.size

    /**
     * The view type is the raw business ID, which onCreateViewHolder matches directly.
     */
    override fun getItemViewType(position: Int): Int = items[position].businessID

    /**
     * 状态绑定
     * */
    override fun onBindViewHolder(holder: BaseInteractiveCardViewHolder, position: Int) {
        LogUtils.d(TAG, "onBindViewHolder: position = $position, items.size = ${items.size}")

        // Guards against stale positions, for example a bind that arrives just after items was
        // cleared.
        if (position in 0 until itemCount) {
            val event = items[position]
            holder.bind(event, items.size > 1)
        }
    }

    override fun onBindViewHolder(holder: BaseInteractiveCardViewHolder, position: Int, payloads: List<Any>) {
        if (position in 0 until itemCount) {
            // Only a String payload takes the partial path, and it comes from updateItemExtraInfo.
            // An empty or non-String payload list goes to super, which falls through to the full
            // bind above.
            if (payloads.isNotEmpty() && payloads[0] is String) {
                val extraInfo = payloads[0] as String
                holder.updateExtraInfo(extraInfo)
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    /**
     * 根据Type生成不同的ViewHolder
     * */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseInteractiveCardViewHolder {
        // The common layout is inflated on every call, but only the else branch uses it.
        val commonBinding = LayoutCardCommonBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // File-transfer and capture-record cards get their own layouts and holders. Every other
        // business ID falls back to the common card.
        return when (viewType) {
            BUSINESS_ID_FILE_TRANSFER -> {
                val binding = LayoutCardFileTransferBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                FileTransferViewHolder(binding, actionCallback)
            }

            BUSINESS_ID_CAPTURE_RECORD -> {
                val binding = LayoutCardRecordingBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                RecordingCardHolder(binding, actionCallback)
            }

            else -> CommonCardHolder(commonBinding, actionCallback)
        }
    }

    /**
     * 初始化数据
     * */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newData: List<CardEventBean>) {
        // items is the same list object passed to the constructor, so clearing it also changes the
        // caller's list. onEmptyStateChanged is not called here.
        items.clear()
        if (newData.isNotEmpty()) {
            items.addAll(newData)
        }
        LogUtils.d(TAG, "updateData: items.size = ${items.size}")
        notifyDataSetChanged()
    }

    /**
     * 动态更新卡片内容
     * */
    fun updateItem(newData: CardEventBean) {
        // Replaces the card whose business ID matches the new one. If no card matches, the list is
        // left unchanged and nothing is notified.
        val item = items.lastOrNull { it.businessID == newData.businessID }
        item?.let {
            val position = items.indexOf(it)
            items[position] = newData
            LogUtils.d(TAG, "updateItem: position = $position")
            notifyItemChanged(position)
        }
    }

    /**
     * 动态更新卡片内容
     * */
    fun updateItemExtraInfo(businessID: Int, extraInfo: String?) {
        // Changes extraInfo in place and sends it as a payload, so holders update only that part.
        // A null extraInfo carries no payload, so RecyclerView performs a full bind instead.
        val item = items.lastOrNull { it.businessID == businessID }
        item?.let {
            val position = items.indexOf(it)
            items[position].extraInfo = extraInfo
            LogUtils.d(TAG, "updateItemExtraInfo: position = $position")
            notifyItemChanged(position, extraInfo)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deleteItem(position: Int) {
        try {
            LogUtils.d(TAG, "deleteItem: position = $position，items.size = ${items.size}")
            // Out-of-range positions, including -1 from a detached holder, return before any
            // change or callback.
            if (position < 0 || position >= items.size) return
            items.removeAt(position)
            // notifyItemRemoved plays the removal animation. The full refresh 400 ms later rebinds
            // the remaining rows with the new isShortMode. For example, going from two cards to
            // one turns the survivor from half width back into an animated full-width card.
            notifyItemRemoved(position)
            Handler(Looper.getMainLooper()).postDelayed({
                notifyDataSetChanged()
            }, 400)
            // The empty-state callback fires right away, before the delayed refresh.
            onEmptyStateChanged(items.isEmpty())
        } catch (e: Exception) {
            LogUtils.d(TAG, "deleteItem: Exception = $e")
        }
    }

    /**
     * Adding at index 0 pushes the existing rows down by one.
     */
    fun insertItemAtTop(card: CardEventBean) {
        items.add(0, card)
        notifyItemInserted(0)
        // When the list grows from one card to two, the former lone card (now at index 1) must be
        // rebound so it shrinks to half width. At larger sizes the other cards are already half
        // width and are not rebound.
        if (items.size == 2) notifyItemChanged(1)
    }

}

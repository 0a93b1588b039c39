/*
 * Shows the home page's recommended-services widgets in a RecyclerView, with one of three layouts
 * per row. getItemViewType maps each WidgetBean's widget key to a view type, onCreateViewHolder
 * wraps the matching binding in a holder, and onBindViewHolder hands the bean to that holder's
 * bind. The grid holder delegates its items to RecommendRVMoreAdapter. The two- and three-card
 * holders reset unused slots, fill the rest, attach click handlers that route and send a click
 * event, and send an exposure event per filled card. Those holders load card backgrounds through
 * the shared setImage helper.
 */
package com.alibaba.wow.wowmaintab.xbone.view_holder.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.databinding.LayoutXboneOneLine11Binding
import com.alibaba.wow.wowmaintab.databinding.LayoutXboneOneLine12Binding
import com.alibaba.wow.wowmaintab.databinding.LayoutXboneOneLine1MoreBinding
import com.alibaba.wow.wowmaintab.utils.HomeBizTools
import com.alibaba.wow.wowmaintab.xbone.bean.DataX
import com.alibaba.wow.wowmaintab.xbone.bean.WidgetBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlin.math.min

/**
 * Rows come from the list passed in at construction. The adapter has no method to replace or
 * change it, so a new list needs a new adapter.
 */
class RecommendRVAdapter(private val items: List<WidgetBean>) : RecyclerView.Adapter<RecommendRVAdapter.RecommendViewHolder>() {

    /**
     * All three layouts are inflated on each call, and the one chosen by viewType is wrapped while
     * the other two are dropped. Any type other than 1002 or 1003, including the -1 from
     * getItemViewType, gets the grid holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        val binding = LayoutXboneOneLine1MoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val binding11 = LayoutXboneOneLine11Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        val binding12 = LayoutXboneOneLine12Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return when (viewType) {
            1001 -> OneLineViewHolder(binding)
            1002 -> OnePlusOneViewHolder(binding11)
            1003 -> OnePlusTwoViewHolder(binding12)
            else -> OneLineViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        // The holder type was fixed by getItemViewType for this position, so the bean's layout and
        // the holder agree unless the list changed between the two calls.
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * A null widget or a null widgetKey becomes the empty string, which matches no key and yields
     * -1. For example, a bean whose widget is null is shown by the grid holder.
     */
    override fun getItemViewType(position: Int): Int = when ((items[position].widget?.widgetKey
            ?: "")) {
        "wow_app_home_recommended_services_1_1" -> 1001
        "wow_app_home_recommended_services_1_2" -> 1002
        "wow_app_home_recommended_services_1_3" -> 1003
        else -> -1
    }

    /**
     * The base bind does nothing. Holders are inner classes so their bind code can reach the
     * adapter's setImage.
     */
    open inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(widget: WidgetBean) {}
    }

    inner class OneLineViewHolder(private val itemViewBinding: LayoutXboneOneLine1MoreBinding) : RecommendViewHolder(itemViewBinding.root) {
        override fun bind(widget: WidgetBean) {
            val dataList: List<DataX>? = widget.data?.datas
            // A null or empty datas list hides the grid and binds nothing else. A list with items
            // makes it visible again.
            if (dataList.isNullOrEmpty()) {
                itemViewBinding.rvMore.setVisibility(View.GONE)
                return
            }
            itemViewBinding.rvMore.setVisibility(View.VISIBLE)
            // Each bind builds a new adapter and a new GridLayoutManager, so a recycled row fully
            // drops the grid it showed before.
            val adapter = RecommendRVMoreAdapter(dataList)
            itemViewBinding.rvMore.adapter = adapter
            // Four columns. For example, six items lay out as a row of four and a row of two.
            itemViewBinding.rvMore.layoutManager = GridLayoutManager(itemView.context, 4)
        }
    }

    inner class OnePlusOneViewHolder(private val itemViewBinding: LayoutXboneOneLine11Binding) : RecommendViewHolder(itemViewBinding.root) {
        override fun bind(widget: WidgetBean) {
            var data = widget.data
            val dataList: List<DataX>? = data?.datas
            // At most two cards are filled. For example, five items fill ivBg1 and ivBg2 and the
            // rest are ignored. One item fills only the first card, and the second is reset to the
            // default image with no title or click action.
            val filled = min(dataList?.size ?: 0, 2)
            // drop(filled) skips the slots that the loop below will fill. With filled = 1, only
            // ivBg2 is reset. The listener is cleared because a recycled holder may still carry a
            // handler bound to an earlier bean's data.
            listOf(itemViewBinding.ivBg1, itemViewBinding.ivBg2).drop(filled).forEach {
                setImage(itemView.context, null, R.drawable.img_default, R.drawable.img_default, it)
                it.setOnClickListener(null)
            }
            listOf(itemViewBinding.ivIcon1, itemViewBinding.ivIcon2).drop(filled).forEach {
                // Icons of unused slots are given a null URL so they do not keep an icon from an
                // earlier bind.
                GlideUtil.loadPlainUrl(itemView.context, null, it)
            }
            listOf(itemViewBinding.tvTitle1, itemViewBinding.tvTitle2).drop(filled).forEach { it.text = null }
            // The bound equals filled, so the reset above and this loop cover each slot exactly
            // once.
            for (index in 0 until min(dataList?.size ?: 0, 2)) {
                when (index) {
                    0 -> {
                        setImage(itemView.context
                                , dataList?.get(index)?.main?.bgImg
                                , R.drawable.img_default
                                , R.drawable.img_default
                                , itemViewBinding.ivBg1)
                        GlideUtil.loadPlainUrl(itemView.context, dataList?.get(index)?.main?.img, itemViewBinding.ivIcon1)
                        itemViewBinding.tvTitle1.text = dataList?.get(index)?.main?.title
                        // The handler captures dataList and index at bind time, so a click later
                        // reads the bean that was bound, not the current adapter contents. When
                        // showStatusToast returns true, neither navigation nor the click event
                        // happens.
                        itemViewBinding.ivBg1.setOnClickListener {
                            if (HomeBizTools.showStatusToast(itemView.context)) return@setOnClickListener
                            ORouter.with(itemView.context).navigate(dataList?.get(index)?.main?.targetUrl)
                            // The click event passes spmCnt unchanged, with an empty string if it
                            // is null. Each track field also defaults to an empty string.
                            UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "xdt_cardsclk",
                                    dataList?.get(index)?.spmCnt ?: "",
                                    mutableMapOf(
                                            "is_from_xdt" to "Y",
                                            "track" to (dataList?.get(index)?.track ?: ""),
                                            "scene_track" to (dataList?.get(index)?.sceneTrack ?: ""),
                                            "page_track" to (dataList?.get(index)?.pageTrack ?: ""),
                                            "user_track" to (dataList?.get(index)?.userTrack ?: "")))
                        }
                    }
                    1 -> {
                        setImage(itemView.context, dataList?.get(index)?.main?.bgImg
                                , R.drawable.img_default
                                , R.drawable.img_default
                                , itemViewBinding.ivBg2)
                        GlideUtil.loadPlainUrl(itemView.context, dataList?.get(index)?.main?.img, itemViewBinding.ivIcon2)
                        itemViewBinding.tvTitle2.text = dataList?.get(index)?.main?.title
                        // Same behavior as the first card's handler, written as an object
                        // expression. It reads index 1 from the captured list.
                        itemViewBinding.ivBg2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                if (HomeBizTools.showStatusToast(itemView.context)) return
                                ORouter.with(itemView.context).navigate(dataList?.get(index)?.main?.targetUrl)
                                UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "xdt_cardsclk",
                                        dataList?.get(index)?.spmCnt ?: "",
                                        mutableMapOf(
                                                "is_from_xdt" to "Y",
                                                "track" to (dataList?.get(index)?.track ?: ""),
                                                "scene_track" to (dataList?.get(index)?.sceneTrack ?: ""),
                                                "page_track" to (dataList?.get(index)?.pageTrack ?: ""),
                                                "user_track" to (dataList?.get(index)?.userTrack ?: "")))
                            }
                        })
                    }
                }
                // An exposure event is sent for each filled card on every bind, so a row that is
                // rebound after scrolling back reports again. The spm value gets "_002" appended.
                // For example, spmCnt "x" gives "x_002", and a null spmCnt gives just "_002".
                UTrackEventTool.sendControlEventWithParams("waoapp_page_home", "xdt_cardexp",
                        (dataList?.get(index)?.spmCnt ?: "") + "_002",
                        mutableMapOf(
                                "is_from_xdt" to "Y",
                                "track" to (dataList?.get(index)?.track ?: ""),
                                "scene_track" to (dataList?.get(index)?.sceneTrack ?: ""),
                                "page_track" to (dataList?.get(index)?.pageTrack ?: ""),
                                "user_track" to (dataList?.get(index)?.userTrack ?: "")))
            }
        }
    }

    inner class OnePlusTwoViewHolder(private val itemViewBinding: LayoutXboneOneLine12Binding) : RecommendViewHolder(itemViewBinding.root) {
        override fun bind(widget: WidgetBean) {
            var data = widget.data
            val dataList: List<DataX>? = data?.datas
            // Same rules as the two-card holder, capped at three cards. Slots beyond the list size
            // are reset to the default image with no title or click action.
            val filled = min(dataList?.size ?: 0, 3)
            // With two items filled, only ivBg3 is reset. With zero items, all three slots show
            // the default image and have no listener.
            listOf(itemViewBinding.ivBg1, itemViewBinding.ivBg2, itemViewBinding.ivBg3).drop(filled).forEach {
                setImage(itemView.context, null, R.drawable.img_default, R.drawable.img_default, it)
                it.setOnClickListener(null)
            }
            listOf(itemViewBinding.ivIcon1, itemViewBinding.ivIcon2, itemViewBinding.ivIcon3).drop(filled).forEach {
                GlideUtil.loadPlainUrl(itemView.context, null, it)
            }
            listOf(itemViewBinding.tvTitle1, itemViewBinding.tvTitle2, itemViewBinding.tvTitle3).drop(filled).forEach { it.text = null }
            // The when branches cover indices 0 to 2, matching the cap of three, so every index
            // the loop reaches has a branch.
            for (index in 0 until min(dataList?.size ?: 0, 3)) {
                when (index) {
                    0 -> {
                        setImage(itemView.context, dataList?.get(index)?.main?.bgImg
                                , R.drawable.img_default
                                , R.drawable.img_default
                                , itemViewBinding.ivBg1)
                        GlideUtil.loadPlainUrl(itemView.context, dataList?.get(index)?.main?.img, itemViewBinding.ivIcon1)
                        itemViewBinding.tvTitle1.text = dataList?.get(index)?.main?.title
                        itemViewBinding.ivBg1.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // A true result from showStatusToast stops the click here, before
                                // routing or tracking.
                                if (HomeBizTools.showStatusToast(itemView.context)) return
                                ORouter.with(itemView.context).navigate(dataList?.get(index)?.main?.targetUrl)
                                UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "xdt_cardsclk",
                                        dataList?.get(index)?.spmCnt ?: "",
                                        mutableMapOf(
                                                "is_from_xdt" to "Y",
                                                "track" to (dataList?.get(index)?.track ?: ""),
                                                "scene_track" to (dataList?.get(index)?.sceneTrack ?: ""),
                                                "page_track" to (dataList?.get(index)?.pageTrack ?: ""),
                                                "user_track" to (dataList?.get(index)?.userTrack ?: "")))
                            }
                        })
                    }
                    1 -> {
                        setImage(itemView.context, dataList?.get(index)?.main?.bgImg
                                , R.drawable.img_default
                                , R.drawable.img_default
                                , itemViewBinding.ivBg2)
                        GlideUtil.loadPlainUrl(itemView.context, dataList?.get(index)?.main?.img, itemViewBinding.ivIcon2)
                        itemViewBinding.tvTitle2.text = dataList?.get(index)?.main?.title
                        itemViewBinding.ivBg2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                if (HomeBizTools.showStatusToast(itemView.context)) return
                                ORouter.with(itemView.context).navigate(dataList?.get(index)?.main?.targetUrl)
                                UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "xdt_cardsclk",
                                        dataList?.get(index)?.spmCnt ?: "",
                                        mutableMapOf(
                                                "is_from_xdt" to "Y",
                                                "track" to (dataList?.get(index)?.track ?: ""),
                                                "scene_track" to (dataList?.get(index)?.sceneTrack ?: ""),
                                                "page_track" to (dataList?.get(index)?.pageTrack ?: ""),
                                                "user_track" to (dataList?.get(index)?.userTrack ?: "")))
                            }
                        })
                    }
                    // The third slot uses the same binding, click and tracking rules as the first
                    // two. Only the views and the index differ.
                    2 -> {
                        setImage(itemView.context, dataList?.get(index)?.main?.bgImg
                                , R.drawable.img_default
                                , R.drawable.img_default
                                , itemViewBinding.ivBg3)
                        GlideUtil.loadPlainUrl(itemView.context, dataList?.get(index)?.main?.img, itemViewBinding.ivIcon3)
                        itemViewBinding.tvTitle3.text = dataList?.get(index)?.main?.title
                        itemViewBinding.ivBg3.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                if (HomeBizTools.showStatusToast(itemView.context)) return
                                ORouter.with(itemView.context).navigate(dataList?.get(index)?.main?.targetUrl)
                                UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "xdt_cardsclk",
                                        dataList?.get(index)?.spmCnt ?: "",
                                        mutableMapOf(
                                                "is_from_xdt" to "Y",
                                                "track" to (dataList?.get(index)?.track ?: ""),
                                                "scene_track" to (dataList?.get(index)?.sceneTrack ?: ""),
                                                "page_track" to (dataList?.get(index)?.pageTrack ?: ""),
                                                "user_track" to (dataList?.get(index)?.userTrack ?: "")))
                            }
                        })
                    }
                }
                // Sent once per filled card per bind, with the same "_002" suffix and empty-string
                // defaults as in the two-card holder.
                UTrackEventTool.sendControlEventWithParams("waoapp_page_home", "xdt_cardexp",
                        (dataList?.get(index)?.spmCnt ?: "") + "_002",
                        mutableMapOf(
                                "is_from_xdt" to "Y",
                                "track" to (dataList?.get(index)?.track ?: ""),
                                "scene_track" to (dataList?.get(index)?.sceneTrack ?: ""),
                                "page_track" to (dataList?.get(index)?.pageTrack ?: ""),
                                "user_track" to (dataList?.get(index)?.userTrack ?: "")))
            }
        }
    }

    /**
     * Loads url into imageView with Glide, showing placeHolder while loading and errorPic if
     * loading fails. With a null url, Glide fetches nothing and shows the error drawable because
     * no fallback is set, which is how the unused card slots end up showing img_default.
     */
    fun setImage(context: Context?, url: String?, @DrawableRes placeHolder: Int, @DrawableRes errorPic: Int, imageView: ImageView?) {
        // A null context returns without touching the view, so the view keeps whatever image it
        // had.
        if (context == null) return
        val options = RequestOptions()
                .error(errorPic) //异常时候显示的图片
                .placeholder(placeHolder)
        // Glide.with throws for an activity that is already destroyed, so the load is skipped in
        // that case.
        if (GlideUtil.isContextDestroyed(context))
            return
        // imageView must be non-null. The !! throws NullPointerException otherwise, although every
        // caller in this adapter passes a view from a binding.
        Glide.with(context).load(url).apply(options).into(imageView!!)
    }
}

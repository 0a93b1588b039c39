/*
 * Displays a fixed list of DataX records as RecyclerView rows, each showing a title and a
 * center-cropped image taken from the record's main field. onCreateViewHolder inflates the row
 * binding, onBindViewHolder hands the record at that position to the holder's bind, and bind fills
 * the views, attaches a click handler and logs an exposure event. The list is taken once in the
 * constructor and only read by index, so getItemCount and the bound positions stay in step with
 * it.
 */
package com.alibaba.wow.wowmaintab.xbone.view_holder.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.databinding.LayoutXboneOneLine1MoreItemBinding
import com.alibaba.wow.wowmaintab.utils.HomeBizTools
import com.alibaba.wow.wowmaintab.xbone.bean.DataX

class RecommendRVMoreAdapter(private val items: List<DataX>) :
    RecyclerView.Adapter<RecommendRVMoreAdapter.RecommendMoreViewHolder>() {

    override fun onBindViewHolder(holder: RecommendMoreViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendMoreViewHolder {
        return RecommendMoreViewHolder(
            LayoutXboneOneLine1MoreItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class RecommendMoreViewHolder(private val view: LayoutXboneOneLine1MoreItemBinding) :
        RecyclerView.ViewHolder(view.root) {

        fun bind(item: DataX?) {
            // A null record returns before anything is set, so a recycled row keeps the text,
            // image and click listener from its previous binding.
            item ?: return
            view.tvMoreContent.text = item.main?.title
            // The same drawable is passed for both placeholder slots, so a loading image and a
            // failed or null URL both show the tiny default image.
            GlideUtil.loadCenterCropUrl(
                itemView.context,
                item.main?.img,
                R.drawable.img_tiny_default,
                R.drawable.img_tiny_default,
                view.ivMoreItem
            )

            view.root.setOnClickListener {
                // When showStatusToast returns true the click ends here, so neither navigation nor
                // the click event happens.
                if (HomeBizTools.showStatusToast(itemView.context)) return@setOnClickListener
                ORouter.with(itemView.context).navigate(item.main?.targetUrl)
                // Click tracking is sent after navigation is requested; each null field is sent as
                // an empty string, so the map never holds nulls.
                UTrackEventTool.sendPageEventWithParams(
                    "waoapp_page_home",
                    "xdt_cardsclk",
                    item.spmCnt ?: "",
                    mutableMapOf(
                        "is_from_xdt" to "Y",
                        "track" to (item.track ?: ""),
                        "scene_track" to (item.sceneTrack ?: ""),
                        "page_track" to (item.pageTrack ?: ""),
                        "user_track" to (item.userTrack ?: "")
                    )
                )
            }
            // The exposure event is sent on every bind, not once per item, so a row scrolled away
            // and back logs again; the spm value gets a "_002" suffix, e.g. spmCnt "a.b" becomes
            // "a.b_002" and a null spmCnt becomes "_002".
            UTrackEventTool.sendControlEventWithParams(
                "waoapp_page_home",
                "xdt_cardexp",
                "${item.spmCnt ?: ""}_002",
                mutableMapOf(
                    "is_from_xdt" to "Y",
                    "track" to (item.track ?: ""),
                    "scene_track" to (item.sceneTrack ?: ""),
                    "page_track" to (item.pageTrack ?: ""),
                    "user_track" to (item.userTrack ?: "")
                )
            )
        }
    }
}

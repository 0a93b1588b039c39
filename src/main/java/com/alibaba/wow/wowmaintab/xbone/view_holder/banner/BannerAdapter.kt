/*
 * Feeds rounded banner images into an auto image slider, keeping its items in a private mutable
 * list that the slider reads through getCount and onBindViewHolder. addItem, deleteItem and
 * renewItems each change that list and then call notifyDataSetChanged so the slider redraws.
 * renewItems adopts the caller's list object without copying it, so later changes the caller makes
 * to that list reach the slider.
 */
package com.alibaba.wow.wowmaintab.xbone.view_holder.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.wowmaintab.R
import com.smarteist.autoimageslider.SliderViewAdapter

/**
 * BannerAdapter class represents a slider adapter
 */
class BannerAdapter(private val context: Context) :
    SliderViewAdapter<BannerAdapter.BannerAdapterVH>() {

    private var mSliderItems: MutableList<BannerItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup): BannerAdapterVH {

        // With a null parent, layout params declared on the layout root are not applied to the
        // inflated slide.
        val inflate: View =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_xbone_banner_item, null)
        return BannerAdapterVH(inflate)
    }

    override fun onBindViewHolder(viewHolder: BannerAdapterVH, position: Int) {

        val sliderItem: BannerItem = mSliderItems[position]

        // The value 20 is passed as the corner rounding.
        GlideUtil.loadRoundedUrlNoError(
            context,
            20,
            sliderItem.imageUrl,
            viewHolder.imageViewBackground
        )

        // Tapping a slide shows its text as a short toast.
        viewHolder.itemView.setOnClickListener {
            Toast.makeText(
                context,
                sliderItem.text,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun getCount(): Int {

        return mSliderItems.size
    }

    inner class BannerAdapterVH(itemView: View) : ViewHolder(itemView) {
        var imageViewBackground: ImageView

        var itemView2: View?

        init {
            imageViewBackground = itemView.findViewById<ImageView>(R.id.iv_auto_image_slider)!!
            itemView2 = itemView
        }
    }

    fun addItem(sliderItem: BannerItem) {
        mSliderItems.add(sliderItem)
        notifyDataSetChanged()
    }

    fun deleteItem(position: Int) {
        // removeAt throws IndexOutOfBoundsException for a position outside 0 until the item count.
        mSliderItems.removeAt(position)
        notifyDataSetChanged()
    }

    fun renewItems(sliderItems: MutableList<BannerItem>) {
        mSliderItems = sliderItems
        notifyDataSetChanged()
    }
}

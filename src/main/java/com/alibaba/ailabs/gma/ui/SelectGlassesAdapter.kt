/*
 * RecyclerView adapter that shows SelectGlassesBean entries, each row with a device picture and a
 * name. onCreateViewHolder inflates the row binding. onBindViewHolder picks how to render the
 * picture from its URL suffix, and shows either a title image or the text name. Row taps are
 * passed to the ItemClickListener given at construction. setData only swaps the list reference and
 * calls no notify method.
 */
package com.alibaba.ailabs.gma.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.ailabs.genie.gma.business.R
import com.alibaba.ailabs.genie.gma.business.databinding.GmaItemSelectGlassesBinding
import com.alibaba.ailabs.gma.mtop.model.SelectGlassesBean
import com.alibaba.ailabs.gma.utils.GmaUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.bumptech.glide.Glide

class SelectGlassesAdapter(mContext: Context, listener: ItemClickListener) :
    RecyclerView.Adapter<SelectGlassesViewHolder>() {
    companion object {
        private const val TAG = "GMA.SelectGlassesAdapter"
    }

    private val context: Context = mContext
    /**
     * The list is held by reference. setData replaces it and does not copy the caller's list.
     */
    private var glassesList: ArrayList<SelectGlassesBean> = arrayListOf<SelectGlassesBean>()
    private var itemClickListener: ItemClickListener = listener

    override fun onBindViewHolder(holder: SelectGlassesViewHolder, position: Int) {
        // Any exception during binding is logged and swallowed, so one bad item does not stop the
        // list from rendering.
        try {
            val selectGlassesBean = glassesList[position]
            // The holder exposes a plain ViewBinding. This check smart-casts it so the row's views
            // can be reached.
            if (holder.binding is GmaItemSelectGlassesBinding) {
                val imgUrl = selectGlassesBean.imgUrl
                if (!imgUrl.isNullOrBlank()) {
                    // The suffix picks the renderer. ".json" goes to the animation view and loops
                    // forever, ".gif" goes to Glide as an animated GIF, and anything else goes to
                    // Glide as a still image. For example, "x.gif" takes the second branch. A null
                    // or blank URL skips all three branches and changes neither view.
                    if (imgUrl.endsWith(".json")) {
                        holder.binding.lavDevice.visibility = View.VISIBLE
                        holder.binding.ivGlassesIcon.visibility = View.GONE
                        holder.binding.lavDevice.setAnimationFromUrl(imgUrl)
                        holder.binding.lavDevice.loop(true)
                        holder.binding.lavDevice.playAnimation()
                    } else if (imgUrl.endsWith(".gif")) {
                        holder.binding.lavDevice.visibility = View.GONE
                        holder.binding.ivGlassesIcon.visibility = View.VISIBLE
                        Glide.with(context)
                                .asGif()
                                .load(imgUrl)
                                .placeholder(R.mipmap.gma_find_device)
                                .error(R.mipmap.gma_find_device)
                                .into(holder.binding.ivGlassesIcon)
                    } else {
                        holder.binding.lavDevice.visibility = View.GONE
                        holder.binding.ivGlassesIcon.visibility = View.VISIBLE
                        Glide.with(context)
                                .load(imgUrl)
                                .placeholder(R.mipmap.gma_find_device)
                                .error(R.mipmap.gma_find_device)
                                .into(holder.binding.ivGlassesIcon)
                    }
                }
                val titleImgUrl = selectGlassesBean.titleImgUrl
                // The title image wins whenever its URL is set. The text name is shown only when
                // titleImgUrl is null or blank.
                if (!titleImgUrl.isNullOrBlank()) {
                    holder.binding.ivGlassesName.visibility = View.VISIBLE
                    holder.binding.tvGlassesName.visibility = View.GONE
                    Glide.with(context)
                            .load(titleImgUrl)
                            .into(holder.binding.ivGlassesName)
                } else {
                    holder.binding.ivGlassesName.visibility = View.GONE
                    holder.binding.tvGlassesName.visibility = View.VISIBLE
                    holder.binding.tvGlassesName.text = selectGlassesBean.name
                }
                // The position is stored in the root view's tag, so the click handler reads the
                // index from the tapped view.
                holder.binding.root.setTag(position)
                holder.binding.root.setOnClickListener { view: View ->
                    if (GmaUtils.isFastClick()) {
                        LogUtils.d(TAG, "fastClick return")
                        return@setOnClickListener
                    }
                    val index = view.tag as Int
                    // The stored index is checked against the current list, because setData may
                    // have replaced it with a shorter one after binding.
                    if (index in glassesList.indices) {
                        itemClickListener.onItemClick(glassesList[index])
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.d(TAG, "onBindViewHolder error:${e.message}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectGlassesViewHolder {
        // attachToParent is false because RecyclerView attaches item views itself.
        val itemBinding = GmaItemSelectGlassesBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )
        return SelectGlassesViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return glassesList.size
    }

    fun setData(data: ArrayList<SelectGlassesBean>) {
        glassesList = data
    }
}

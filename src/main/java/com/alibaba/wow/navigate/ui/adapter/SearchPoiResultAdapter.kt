/*
 * Supplies rows and footers for a paged list of SearchPoiItemModel results on top of
 * PagingAdapter, with no header and a footer. Diffing uses POIITEM_COMPARATOR. Rows are inflated
 * from the POI content layout. Footers pick one of three layouts by view type. bindItem fills a
 * row and forwards its click to onItemClickListener.
 */
package com.alibaba.wow.navigate.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wow.navigate.databinding.ItemSearchErrorFooterBinding
import com.alibaba.wow.navigate.databinding.ItemSearchLoadingFooterBinding
import com.alibaba.wow.navigate.databinding.ItemSearchNoMoreFooterBinding
import com.alibaba.wow.navigate.databinding.ItemSearchPoiContentBinding
import com.alibaba.wow.navigate.model.SearchPoiItemModel
import com.alibaba.wow.navigate.ui.item.SearchErrorFooterViewHolder
import com.alibaba.wow.navigate.ui.item.SearchLoadingFooterViewHolder
import com.alibaba.wow.navigate.ui.item.SearchNoMoreFooterViewHolder
import com.alibaba.wow.navigate.ui.item.SearchPoiResultItemViewHolder
import com.alibaba.wow.navigate.ui.paging.ItemType
import com.alibaba.wow.navigate.ui.paging.PagingAdapter

/**
 *@descrption: 搜索POI结果列表适配器
 */
class SearchPoiResultAdapter : PagingAdapter<SearchPoiItemModel>(
    itemCallback = POIITEM_COMPARATOR
) {
    companion object {
        /**
         * Passed to PagingAdapter's constructor as itemCallback; DiffUtil asks areContentsTheSame
         * only for pairs that areItemsTheSame accepted.
         */
        val POIITEM_COMPARATOR = object : DiffUtil.ItemCallback<SearchPoiItemModel>() {
            override fun areItemsTheSame(oldItem: SearchPoiItemModel, newItem: SearchPoiItemModel): Boolean {
                // Identity is plain equals on SearchPoiItemModel, so its equals decides whether
                // two results are the same row.
                return oldItem == newItem
            }
            override fun areContentsTheSame(
                oldItem: SearchPoiItemModel,
                newItem: SearchPoiItemModel
            ): Boolean {
                // Contents are judged only by poiId: two models with the same id count as
                // unchanged even if other fields differ. If both poiItem values are null, null
                // equals null and they also match.
                return oldItem.poiItem?.poiId == newItem.poiItem?.poiId
            }
        }
    }

    override fun hasHeader(): Boolean {
        return false
    }

    override fun hasFooter(): Boolean {
        // Footers are enabled, so createFooter must return a holder for every footer view type the
        // base adapter can request.
        return true
    }

    override fun createFooter(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Error and no-more view types get their own layouts; any other value, such as a loading
        // state, falls through to the loading footer.
        return when (viewType) {
                // 加载失败
                ItemType.ITEM_ERROR_FOOTER -> {
                    val binding = ItemSearchErrorFooterBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    SearchErrorFooterViewHolder(binding)
                }
                // 没有更多
                ItemType.ITEM_NOMORE_FOOTER -> {
                    val binding = ItemSearchNoMoreFooterBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    SearchNoMoreFooterViewHolder(binding)
                }
                else -> {
                    val binding = ItemSearchLoadingFooterBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    SearchLoadingFooterViewHolder(binding)
                }
            }
    }

    override fun createItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemSearchPoiContentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // Every result row uses the same POI content layout regardless of viewType.
        return SearchPoiResultItemViewHolder(binding)

    }

    override fun bindItem(data: SearchPoiItemModel?, position: Int, vh: RecyclerView.ViewHolder) {
        // Only SearchPoiResultItemViewHolder is bound; other holders are skipped but still get the
        // click listener.
        if (vh is SearchPoiResultItemViewHolder) {
            vh.bindTo(itemCount, position, data)
        }
        vh.itemView.setOnClickListener {
            // The click reports the position and data captured at bind time; nothing happens when
            // onItemClickListener is null.
            onItemClickListener?.onItemClick(position, data)
        }
    }


}

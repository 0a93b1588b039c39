/*
 * Binds one search result row. Each character of the model's keyword is colored wherever it
 * appears in the place name and the address. The distance from the current location is shown only
 * when foreground location permission is granted.
 */
package com.alibaba.wow.navigate.ui.item

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.databinding.ItemSearchPoiContentBinding
import com.alibaba.wow.navigate.model.SearchPoiItemModel
import com.alibaba.wow.navigate.ui.base.viewholder.BaseNavViewHolder
import com.alibaba.wow.navigate.utils.DistanceUtils
import com.alibaba.wow.navigate.utils.PreconditionJudge
import com.alibaba.wow.navigate.utils.permission.PermissionUtils
import com.alibaba.wow.navigate.utils.setFontWeight
import com.amap.api.maps.model.LatLng

class SearchPoiResultItemViewHolder(
    binding: ItemSearchPoiContentBinding,
) : BaseNavViewHolder<ItemSearchPoiContentBinding, SearchPoiItemModel>(
    binding
) {
    /**
     * Reused across binds and cleared at each bind, so one row's keyword never colors another
     * row's text.
     */
    private val keySet = HashSet<Char>()
    override fun bindTo(total: Int, position: Int, model: SearchPoiItemModel?) {
        val keyword = model?.keyword

        // Characters of the keyword are highlighted in the name and address
        keySet.clear()
        keyword?.forEach {
            keySet.add(it)
        }

        val name = model?.poiItem?.name ?: ""
        val spStr = SpannableStringBuilder(name)
        val count = spStr.length
        // Each character is matched on its own, not the keyword as a whole, and case counts:
        // keyword "ab" on name "cab" colors index 1 and index 2, one span each.
        for (i in 0 until count) {
            if (keySet.contains(spStr[i])) {
                val colorSpan =
                    ForegroundColorSpan(
                        ResourcesCompat.getColor(
                            itemView.context.resources,
                            R.color.color20D49F,
                            null
                        )
                    )
                spStr.setSpan(colorSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        binding.tvName.text = spStr

        binding.tvName.setFontWeight(500)

        val address = model?.poiItem?.address ?: ""
        val spAddress = SpannableStringBuilder(address)
        val addressCount = spAddress.length
        // Uses the same per-character matching as the name; a null address becomes an empty
        // string, so no span is set.
        for (i in 0 until addressCount) {
            if (keySet.contains(spAddress[i])) {
                val colorSpan =
                    ForegroundColorSpan(
                        ResourcesCompat.getColor(
                            itemView.context.resources,
                            R.color.color20D49F,
                            null
                        )
                    )
                spAddress.setSpan(colorSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        binding.tvAddress.text = spAddress

        val location = NavigateGlobalInfo.getMyLocationLatLng()
        // A missing coordinate falls back to 0.0, so a poi without latLng is measured against
        // latitude 0, longitude 0.
        val distance = LatLng(
            model?.poiItem?.latLng?.latitude ?: 0.0,
            model?.poiItem?.latLng?.longitude ?: 0.0,
        )
        // Without the foreground location permissions, the distance text is cleared instead of
        // computed.
        binding.tvDistance.text = if (PermissionUtils.isGranted(
                context,
                PreconditionJudge.foregroundLocationPermissions,
            )
        ) DistanceUtils.calculateAndFormatEnglishDistanceIfInvalid(location, distance, "") else ""
    }
}

/*
 * Binds a page module to two image cards that share one computed height. Each bind returns early
 * when the module or its children are missing. Otherwise it sizes both card containers from the
 * screen width and reads the first child's data list. For at most the first two entries it loads a
 * rounded image, attaches a click handler that navigates and logs a click event, and logs an
 * exposure event. The view fields are looked up once at construction and reused across every bind.
 */
package com.alibaba.wow.wowmaintab.xbone.view_holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.ailabs.tg.xbone.annotations.GlobalHolder
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.utils.HomeBizTools
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.alibaba.wow.wowmaintab.xbone.bean.PageBean
import com.alibaba.wow.wowmaintab.xbone.view_holder.base.BaseModuleViewHolder
import kotlin.math.min

/**
 * The ids looked up in the fields below come from the layout named here.
 */
@GlobalHolder(
    itemType = [431585],
    layoutName = "layout_xbone_one_line_2"
)
class HolderOneLineTwo(context: Context, itemView: View) : BaseModuleViewHolder(context, itemView) {

    companion object {
        private const val TAG = "HolderOneLineTwo"
    }

    /**
     * Each view is found once when the holder is created. The containers are later touched through
     * safe calls, while the image views are used directly.
     */
    val mLayoutOne = itemView.findViewById<ConstraintLayout>(R.id.layout_1)
    val mImgOne = itemView.findViewById<ImageView>(R.id.iv_bg_1)
    val mLayoutTwo = itemView.findViewById<ConstraintLayout>(R.id.layout_2)
    val mImgTwo = itemView.findViewById<ImageView>(R.id.iv_bg_2)

    override fun onBindView(moduleBean: PageBean?, position: Int) {
        super.onBindView(moduleBean, position)
        if (moduleBean == null) {
            return
        }
        val widgetBeans = moduleBean.children
        if (widgetBeans.isNullOrEmpty()) {
            return
        }
        // Screen width in pixels, read through the display metrics of the holder's context.
        val screenWidth = DisplayMetrics.getwidthPixels(mContext.resources.displayMetrics)
        // Card height follows the screen width minus 28dp of horizontal margins
        val heightPx = (((screenWidth - HomeUITools.dpToPx(mContext, 28f)) / 3.28)).toInt()
        // For example, a 1080 px screen where 28dp converts to 84 px gives (1080 - 84) / 3.28 ≈
        // 303.7, which toInt truncates to 303 px. Both containers get that same height.
        mLayoutOne?.let { it.layoutParams.height = heightPx }
        mLayoutTwo?.let { it.layoutParams.height = heightPx }
        // Only the first child's data is read. Any further children in the module are not used
        // here.
        val data = widgetBeans[0].data
        val datasX = data?.datas
        // The size falls back to 0 when the data or its list is null, so the loop is skipped. min
        // caps the loop at 2, so with five entries only indexes 0 and 1 are bound and tracked.
        val size = datasX?.size ?: 0
        for (index in 0 until min(size, 2)) {
            when (index) {
                0 -> {
                    // Loads the first entry's image with radius 8. img_default is passed for both
                    // drawable arguments, and a null img reference is passed through unchanged.
                    GlideUtil.loadRoundedUrl(
                        itemView.context,
                        8,
                        datasX?.get(index)?.main?.img,
                        R.drawable.img_default,
                        R.drawable.img_default,
                        mImgOne
                    )
                    // The listener captures datasX and index, so the entry is looked up again from
                    // the same list when the click happens.
                    mImgOne.setOnClickListener {
                        // When showStatusToast returns true, the click ends here and neither
                        // navigation nor the click event runs.
                        if (HomeBizTools.showStatusToast(itemView.context)) {
                            return@setOnClickListener
                        }
                        ORouter.with(itemView.context).navigate(
                            datasX?.get(index)?.main?.targetUrl
                        )
                        // Any missing tracking field is sent as an empty string, so the map always
                        // carries all five keys.
                        UTrackEventTool.sendPageEventWithParams(
                            "waoapp_page_home",
                            "xdt_cardsclk",
                            datasX?.get(index)?.spmCnt ?:"",
                            mutableMapOf(
                                "is_from_xdt" to "Y",
                                "track" to (datasX?.get(index)?.track ?: ""),
                                "scene_track" to (datasX?.get(index)?.sceneTrack ?: ""),
                                "page_track" to (datasX?.get(index)?.pageTrack ?: ""),
                                "user_track" to (datasX?.get(index)?.userTrack ?: "")
                            )
                        )
                    }
                }
                // Mirrors the index 0 branch for the second entry, targeting mImgTwo instead of
                // mImgOne.
                1 -> {
                    GlideUtil.loadRoundedUrl(
                        itemView.context,
                        8,
                        datasX?.get(index)?.main?.img,
                        R.drawable.img_default,
                        R.drawable.img_default,
                        mImgTwo
                    )
                    mImgTwo.setOnClickListener {
                        if (HomeBizTools.showStatusToast(itemView.context)) {
                            return@setOnClickListener
                        }
                        ORouter.with(itemView.context).navigate(
                            datasX?.get(index)?.main?.targetUrl
                        )
                        UTrackEventTool.sendPageEventWithParams(
                            "waoapp_page_home",
                            "xdt_cardsclk",
                            datasX?.get(index)?.spmCnt ?:"",
                            mutableMapOf(
                                "is_from_xdt" to "Y",
                                "track" to (datasX?.get(index)?.track ?: ""),
                                "scene_track" to (datasX?.get(index)?.sceneTrack ?: ""),
                                "page_track" to (datasX?.get(index)?.pageTrack ?: ""),
                                "user_track" to (datasX?.get(index)?.userTrack ?: "")
                            )
                        )
                    }
                }
            }
            // Sent once for each bound entry on every bind, so binding the same module again logs
            // exposure again. The spm value gets "_002" appended, so "a.b" becomes "a.b_002", and
            // a null spmCnt yields just "_002".
            UTrackEventTool.sendControlEventWithParams(
                "waoapp_page_home",
                "xdt_cardexp",
                (datasX?.get(index)?.spmCnt ?:"") + "_002",
                mutableMapOf(
                    "is_from_xdt" to "Y",
                    "track" to (datasX?.get(index)?.track ?: ""),
                    "scene_track" to (datasX?.get(index)?.sceneTrack ?: ""),
                    "page_track" to (datasX?.get(index)?.pageTrack ?: ""),
                    "user_track" to (datasX?.get(index)?.userTrack ?: "")
                )
            )
        }
    }
}

/*
 * Collapses the widget's navigation info when the junction close-up image is reported visible.
 */
package com.alibaba.wow.navigate.ui.widget

import android.graphics.Bitmap
import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * 是否显示路口放大图的监听器
 */
internal class ShowModeCrossListener(
    private val widget: RealTimeNaviWidget
) : Function2<Boolean, Bitmap, Unit> {

    override fun invoke(isVisible: Boolean, bitmap: Bitmap) {
        LogUtils.d("RealTimeNaviWidget", "showModeCross isVisible: $isVisible bitmap: $bitmap")
        // Hiding the image leaves the navigation info panel as it is.
        if (isVisible) {
            widget.expandNaviInfo(false)
        }
    }

}

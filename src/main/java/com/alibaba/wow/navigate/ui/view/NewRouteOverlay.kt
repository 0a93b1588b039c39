/*
 * Extends the AMap navigation route overlay so the start, end and via-point markers can be set
 * from drawable resources or from bitmaps. The resource overloads decode with BitmapFactory and
 * pass the bitmap to the matching bitmap overload. That overload wraps it as a BitmapDescriptor
 * and stores it in the inherited icon field.
 */
package com.alibaba.wow.navigate.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.view.RouteOverLay

class NewRouteOverlay(aMap: AMap?, path: AMapNaviPath, val context: Context) : RouteOverLay(aMap, path, context) {
    fun setCustomStartIcon(@DrawableRes id: Int) {
        val bitmap = BitmapFactory.decodeResource(context.resources, id)
        setCustomStartIcon(bitmap)
    }

    fun setCustomEndIcon(@DrawableRes id: Int) {
        val bitmap = BitmapFactory.decodeResource(context.resources, id)
        setCustomEndIcon(bitmap)
    }

    /**
     * If the resource cannot be decoded, the null bitmap reaches the nullable overload, which then
     * hides the via-point icon.
     */
    fun setCustomPassRouteIcon(@DrawableRes id: Int) {
        val bitmap = BitmapFactory.decodeResource(context.resources, id)
        setCustomPassRouteIcon(bitmap)
    }

    fun setCustomEndIcon(bitmap: Bitmap) {
        routeEndIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * 传 null 时使用 1x1 的透明图片，即不显示途经点图标
     */
    fun setCustomPassRouteIcon(bitmap: Bitmap?) {
        passRoute = BitmapDescriptorFactory.fromBitmap(bitmap ?: ColorDrawable(Color.TRANSPARENT).toBitmap(1, 1))
    }

    fun setCustomStartIcon(bitmap: Bitmap) {
        routeStartIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
    }

}

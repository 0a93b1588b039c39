/*
 * Contract for a multi-point editor: replace all points, swap in a chosen point, check whether a
 * position was edited, and read focused text and points.
 */
package com.alibaba.wow.navigate.ui.adapter

import com.alibaba.wow.navigate.model.PoiItemModel

interface MultiplePointEditor {

    /**
     * 更新提交的POI数据
     */
    fun updatePoint(point: PoiItemModel)

    /**
     * 更新所有的数据 [points]
     */
    fun updateAllPoints(points: List<PoiItemModel>)

    /**
     * 判断点是否修改
     */
    fun isModified(position: Int): Boolean

    /**
     * 当前焦点的搜索点（可能为空）
     */
    fun getFocusedText(): String?

    /**
     * 获取所有点
     */
    fun getAllPoints(): List<PoiItemModel>

}

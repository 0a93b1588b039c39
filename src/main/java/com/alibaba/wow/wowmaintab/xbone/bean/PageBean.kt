/*
 * Describes a page node whose children are widgets, with every field nullable; dataType() exposes
 * templateId as an integer through IDataType.
 */
package com.alibaba.wow.wowmaintab.xbone.bean

import androidx.annotation.Keep

import com.alibaba.ailabs.tg.xbone.core.IDataType

/**
 * page节点
 */
@Keep
data class PageBean(
    val canDragAndDrop: String?,
    val cardName: String?,
    val  // 每个children是一个widget.
        children: List<WidgetBean>?,
    val collectCard: String?,
    val expectChildrenCount: String?,
    val id: String?,
    val name: String?,
    val serverSpm: String?,
    val style: StyleX?,
    val  // 模板类型标识
        templateId: String?,
    val track: String?,
    val type: String?,

    //埋点所需字段
    var spmCnt:String?
) : IDataType {
    /**
     * Parses templateId as a base-10 Int, so "12" gives 12; a null templateId or text that fails
     * to parse, such as "abc", gives -1.
     */
    override fun dataType(): Int {
        try {
            if (templateId != null) {
                return Integer.parseInt(templateId)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return -1
    }
}

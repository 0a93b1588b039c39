/*
 * Holds one widget's fields; only id is non-null, and only spmCnt can be reassigned after
 * construction.
 */
package com.alibaba.wow.wowmaintab.xbone.bean

import androidx.annotation.Keep

/**
 * Keeps code shrinking from removing or renaming this class.
 */
@Keep
data class WidgetBean(
    val canDragAndDrop: String?,
    val collectCard: String?,
    val data: Data?,
    val id: String,
    val name: String?,
    val serverSpm: String?,
    val style: StyleX?,
    val track: String?,
    val type: String?,
    val widget: Widget?,
    var spmCnt: String?,
)

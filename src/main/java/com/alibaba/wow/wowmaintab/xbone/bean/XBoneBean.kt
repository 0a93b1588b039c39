/*
 * Holds one node that nests a list of PageBean children; every field is nullable and read-only.
 */
package com.alibaba.wow.wowmaintab.xbone.bean

import androidx.annotation.Keep

@Keep
data class XBoneBean(
    val bundleCode: String?,
    val canDragAndDrop: String?,
    val children: List<PageBean>?,
    val collectCard: String?,
    val id: String?,
    val name: String?,
    val title: String?,
    val track: String?,
    val type: String?,
)

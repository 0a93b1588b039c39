/*
 * One selectable glasses product. Every field is nullable and mutable, and the data class provides
 * equality, copy and toString over them all.
 */
package com.alibaba.ailabs.gma.mtop.model

data class SelectGlassesBean(
    var imgUrl: String?,
    var bizGroup: String?,
    var bizType: String?,
    var productId: Int?,
    var bindImgUrl: String?,
    var name: String?,
    var productKey: String?,
    var mainProductKey: String?,
    var titleImgUrl: String?,
    var addDeviceUrl: String?,
    var btName: String?
)

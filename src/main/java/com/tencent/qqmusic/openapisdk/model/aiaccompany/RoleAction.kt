/*
 * Gson-mapped record of a role's buy-VIP link, play access, icon switch and remaining seconds;
 * some JSON keys differ from the property names.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

data class RoleAction(
    @SerializedName("buyVipUrl") val buyVipUrl: String?, //购买会员
    @SerializedName("acces") val access: PlayAccess?, //播放权限
    @SerializedName("icons") val switch: Long,//图标是否开启
    @SerializedName("remainSeconds") val remainSeconds: Int, //剩余时长
)

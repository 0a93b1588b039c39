package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

/**
 * normal:普通用户
 * vip:绿钻、豪华绿钻、超绿、SVIP、礼享
 * svip:SVIP、礼享
 */
data class RoleAccess(
   @SerializedName("normal") var normal: Boolean?,
   @SerializedName("vip") var greenVip: Boolean?,
   @SerializedName("svip") var svip: Boolean?,
   @SerializedName("iotVip") var iotVip: Boolean?  /* 礼享权限 */
)

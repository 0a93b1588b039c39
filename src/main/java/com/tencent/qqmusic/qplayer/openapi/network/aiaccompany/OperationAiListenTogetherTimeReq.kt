package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 运营位调整AI一起听使用时长
 */
data class OperationAiListenTogetherTimeReq(
    val cmd: String,
    val role_id: Long, // 角色ID
    val use_time_bysec: Long, // 使用时长 （秒）
) : BaseOpiRequest("fcg_use_together_listen.fcg")

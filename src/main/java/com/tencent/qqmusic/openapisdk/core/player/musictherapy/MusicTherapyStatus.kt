package com.tencent.qqmusic.openapisdk.core.player.musictherapy

/**
 * @Description 播放状态相应类
 *
 * @param code 相应码
 * @param msg 消息体
 */
data class MusicTherapyStatus(
    val code: Int,
    var msg: String
) {
    /**
     * 是否是成功状态
     */
    fun isSuccess(): Boolean = code == 0

    /**
     * 更新信息
     */
    fun updateMsg(message: String?): MusicTherapyStatus {
        // A null message keeps the current text. Returns a copy, so a companion constant keeps its text.
        return copy(msg = message ?: msg)
    }

    /**
     * Only code 0 counts as success. equals also compares msg, so compare by code once a message
     * may have been changed.
     */
    companion object {
        /**
         * 操作/播放成功
         */
        val SUCCESS = MusicTherapyStatus(0, "success")

        /**
         * 播放器错误状态
         */
        val INVALID_PLAYER_STATE = MusicTherapyStatus(1, "当前疗愈播放器状态不允许更新播放参数")

        /**
         * 不在配置内
         */
        val NOT_IN_CONFIG = MusicTherapyStatus(2, "当前疗愈不在配置列表当中，请刷新疗愈配置后再重试")

        /**
         * 未登录
         */
        val LOGIN_REQUIRED = MusicTherapyStatus(3, "需要登录后才允许使用疗愈")

        /**
         * 用户无权限
         */
        val NO_PERMISSION = MusicTherapyStatus(4, "没有权限播放疗愈")

        /**
         * 类型未识别。
         */
        val UNKNOWN_TYPE = MusicTherapyStatus(5, "未知的疗愈类型")

        /**
         * 准备资源失败
         */
        val RESOURCE_PREPARE_FAILED = MusicTherapyStatus(6, "疗愈资源准备失败，请重试")

        /**
         * 校验资源失败
         */
        val RESOURCE_VERIFY_FAILED = MusicTherapyStatus(7, "疗愈资源校验失败，请重试")

        /**
         * 中断
         */
        val PLAY_INTERRUPTED = MusicTherapyStatus(8, "疗愈准备完成，但是上层中断了播放")

        /**
         * 空间音频 vip 身份校验
         */
        val SPATIAL_AUDIO_VIP_REQUIRED = MusicTherapyStatus(208, "设置空间音频需要超级会员")

        /**
         * 失败
         */
        val FAILURE = MusicTherapyStatus(-1, "failure")
    }
}

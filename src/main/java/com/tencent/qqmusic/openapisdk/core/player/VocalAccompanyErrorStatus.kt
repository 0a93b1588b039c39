/*
 * Describes accompaniment operation outcomes as a numeric code plus a user-facing message. The
 * companion keeps one shared instance per outcome and hands it out through getters. fromCode turns
 * a numeric code back into a status. Callers should test outcomes with isSuccess rather than with
 * equality, because updateMsg produces copies whose message differs from the shared instance.
 */
package com.tencent.qqmusic.openapisdk.core.player

/**
 * As a data class, equality and hashCode cover both code and msg, so getSuccess().updateMsg("ok")
 * is not equal to getSuccess(), even though its isSuccess is still true.
 */
data class VocalAccompanyErrorStatus(
    val code: Int,
    var msg: String
) {
    /**
     * Compares the code only, so a success status with a changed message is still a success.
     */
    fun isSuccess(): Boolean = code == SUCCESS.code

    // Returns a copy with the new message when one is given; the shared instance is left as is
    fun updateMsg(newMsg: String?): VocalAccompanyErrorStatus {
        return copy(msg = newMsg ?: msg)
    }

    companion object {
        /**
         * Each getter returns the same shared instance on every call rather than building a new
         * one.
         */
        fun getFail() = FAILED
        fun getSuccess() = SUCCESS
        fun getAlreadyEnabled() = ALREADY_ENABLED
        fun getVipSong() = VIP_SONG
        fun getTrialExpired() = TRIAL_EXPIRED
        fun getNoAccompanyResource() = NO_ACCOMPANY_RESOURCE
        fun getNoSongPlaying() = NO_SONG_PLAYING
        fun getLoginRequired() = LOGIN_REQUIRED
        fun getNotEnabled() = NOT_ENABLED
        fun getNotReady() = NOT_READY
        fun getNoPermission() = NO_PERMISSION
        fun getRefreshFailed() = REFRESH_FAILED
        fun getCopyrightRestricted() = COPYRIGHT_RESTRICTED
        fun getRequireSuperVip() = REQUIRE_SUPER_VIP
        fun getRequireMember() = REQUIRE_MEMBER
        fun getDrivingMode() = DRIVING_MODE

        // Maps an error code to its status; unknown codes give the generic failure
        fun fromCode(code: Int): VocalAccompanyErrorStatus{
            // Only three codes are recognised. For example, fromCode(0) returns the failure status
            // with code 203, not success, and fromCode(208) returns the super-VIP status.
            return when(code){
                200 -> getRequireMember()
                208 -> getRequireSuperVip()
                210 -> getLoginRequired()
                else -> getFail()
            }
        }

        private val FAILED = VocalAccompanyErrorStatus(203, "fail")
        private val SUCCESS = VocalAccompanyErrorStatus(0, "操作成功")
        private val NO_SONG_PLAYING = VocalAccompanyErrorStatus(6, "当前播放歌曲为空，无法开启伴唱")
        private val NO_ACCOMPANY_RESOURCE = VocalAccompanyErrorStatus(4, "当前歌曲暂无伴唱资源")
        private val NO_PERMISSION = VocalAccompanyErrorStatus(201, "抱歉,没有权限开启伴唱")
        private val NOT_ENABLED = VocalAccompanyErrorStatus(221, "伴唱模式当前处于未开启状态")
        private val NOT_READY = VocalAccompanyErrorStatus(222, "伴唱模式处于暂未准备好，请稍后重试")
        private val LOGIN_REQUIRED = VocalAccompanyErrorStatus(210, "开启伴唱模式需要登录")
        private val TRIAL_EXPIRED = VocalAccompanyErrorStatus(211, "伴唱试听有效期已过")
        private val REFRESH_FAILED = VocalAccompanyErrorStatus(223, "伴唱试听刷新歌曲信息失败")
        private val REQUIRE_MEMBER = VocalAccompanyErrorStatus(200, "伴唱需要会员身份")
        private val REQUIRE_SUPER_VIP = VocalAccompanyErrorStatus(208, "伴唱需要超级会员身份")
        private val ALREADY_ENABLED = VocalAccompanyErrorStatus(208, "当前伴唱模式已经处于开启状态")
        private val VIP_SONG = VocalAccompanyErrorStatus(224, "当前歌曲为VIP歌曲，无法使用伴唱功能")
        private val COPYRIGHT_RESTRICTED = VocalAccompanyErrorStatus(236, "应版权方要求暂不支持纯人声/伴奏")
        private val DRIVING_MODE = VocalAccompanyErrorStatus(237, "乐航模式下不能开启伴唱")
    }
}

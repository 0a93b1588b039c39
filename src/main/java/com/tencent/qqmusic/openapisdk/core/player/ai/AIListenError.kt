/*
 * Defines an error value for the AI listen-together feature as a numeric code plus a message, with
 * a companion that keeps one shared instance per code, from -1 for fail and 0 for success up to 9.
 */
package com.tencent.qqmusic.openapisdk.core.player.ai

/**
 * AI一起听功能错误码信息
 * @param [code] 错误码
 * @param [msg] 错误描述
 */
data class AIListenError(val code: Int, var msg: String) {
    /**
     * Each factory returns the same cached object on every call rather than building a new one, so
     * comparing against success() holds only while its message is unchanged.
     */
    companion object {
        private val FAIL = AIListenError(-1, "fail")
        private val SUCCESS = AIListenError(0, "success")
        private val NEED_LOGIN = AIListenError(1, "ai伴听功能需要登录才能使用")
        private val INVALID_LINK = AIListenError(2, "无效的播报链接")
        private val INVALID_VOLUME = AIListenError(3, "无效的音量参数，请检查音量参数是否处于【0，1】区间")
        private val NOT_IN_LISTEN_MODE = AIListenError(4, "当前操作需要先进入ai一起听模式才允许调用")
        private val RECORD_TOO_SHORT = AIListenError(5, "记录上传的时间不能小于60s")
        private val ROLE_LOCKED = AIListenError(6, "当前正处于一起听状态，无法选中角色。如果需要切换角色，先退出一起听。")
        private val ROLE_NOT_SELECTED = AIListenError(7, "一起听角色未选择，请先选择角色后再重试")
        private val SERVER_ERROR = AIListenError(8, "服务端错误")
        private val NEED_PURCHASE = AIListenError(9, "需要购买会员才能使用")
        fun fail() = FAIL
        fun invalidLink() = INVALID_LINK
        fun invalidVolume() = INVALID_VOLUME
        fun needPurchase() = NEED_PURCHASE
        fun needLogin() = NEED_LOGIN
        fun notInListenMode() = NOT_IN_LISTEN_MODE
        fun roleNotSelected() = ROLE_NOT_SELECTED
        fun roleLocked() = ROLE_LOCKED
        fun success() = SUCCESS
        fun recordTooShort() = RECORD_TOO_SHORT
        fun serverError() = SERVER_ERROR
    }

    /**
     * 修改错误描述
     */
    fun withMessage(msg: String): AIListenError {
        // Overwrites msg on this same instance, not on a copy, so calling fail().withMessage("x")
        // makes every later fail() carry "x", and data-class equality then includes that new text.
        this.msg = msg
        return this
    }
}

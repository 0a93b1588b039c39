/*
 * Carries the result of a sound-effect parameter write as a code and a message, and isSuccess is
 * true only for code 0.
 */
package com.tencent.qqmusic.openapisdk.core.player.soundeffects

/**
 * 参数设置状态
 * @property code 状态码 0:成功 1:设置音效失败，无法开启当前音效参数调整 2:设置参数失败，当前音效与参数调整不匹配
 * @property msg 状态描述
 */
data class SoundEffectSetParamStatus(val code: Int, var msg: String) {

    val isSuccess: Boolean get() = code == 0

    /**
     * Changes and returns this same instance, and keeps the previous msg when message is null.
     */
    fun withMessage(message: String?) = apply {
        this@SoundEffectSetParamStatus.msg = message ?: this.msg
    }

    companion object {
        val success = SoundEffectSetParamStatus(0, "success")
        val enableFailure = SoundEffectSetParamStatus(1, "设置音效失败，无法开启当前音效参数调整")
        val paramMismatch = SoundEffectSetParamStatus(2, "设置参数失败，当前音效与参数调整不匹配")
    }
}

package com.alibaba.wow.audioplay.channel

import androidx.annotation.Keep
import com.alibaba.wow.audioplay.util.ResultObservable

/**
 * 音频收藏管理器
 *
 * 用于维护播放来源的喜欢播放列表，添加或移除音频
 */
interface PlayFavourite {

    /**
     * Keeps the enum names intact under shrinking, since fromName matches on the name string.
     */
    @Keep
    enum class Action(val value: Boolean) {
        ADD(true), REMOVE(false);

        companion object {
            /**
             * Case-sensitive match on the enum name; a null or unknown name returns null instead
             * of throwing as valueOf would.
             */
            fun fromName(value: String?): Action? {
                val values = values()
                for (i in values.indices) {
                    if (values[i].name == value) return values[i]
                }
                return null
            }
        }
    }

    /**
     * 播放喜欢列表
     *
     * @return ResultObservable<Int>
     */
    fun play(): ResultObservable<Int>

    /**
     * 新增喜欢项目
     *
     * @param mId String
     * @return ResultObservable<Int>
     */
    fun add(mId: String?): ResultObservable<Int>

    /**
     * 从喜欢项目移除
     *
     * @param mId String
     * @return ResultObservable<Int>
     */
    fun remove(mId: String?): ResultObservable<Int>

    /**
     * 检查是否是喜欢的歌曲
     *
     * @param mId String?
     * @return ResultObservable<Boolean>
     */
    fun checkFavourite(mId: String?): ResultObservable<Boolean>

}

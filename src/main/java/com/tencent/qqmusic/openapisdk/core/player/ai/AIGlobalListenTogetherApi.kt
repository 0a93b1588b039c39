package com.tencent.qqmusic.openapisdk.core.player.ai

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIGlobalAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiGlobalAccompanyRoleSongInfo

/**
 * AI一起听功能外部主动使用的方法列表
 */
interface AIGlobalListenTogetherApi {
    /**
     * 当前是否处于ai一起听状态
     */
    fun isAIListenTogether(): Boolean

    /**
     * 获取听歌陪伴角色列表
     */
    fun getAccompanyRoles(callback: ((OpenApiResponse<List<AIGlobalAccompanyRole>>) -> Unit)?)

    /**
     * 获取听歌陪伴角色信息
     */
    @Throws(NoImplFoundException::class)
    fun getAccompanyRole(id:Long,callback: ((OpenApiResponse<Unit>) -> Unit)?)

    /**
     * 监听ai语音播放回调
     */
    fun setVoicePlayListener(listener: OnVoicePlayListener?)

    /**
     * 选中ai角色
     *
     * @param role          [AIGlobalAccompanyRole]
     * @param isShowToast   是否弹toast提示，默认为true
     * @return  [AIListenError]
     */
    @Throws(NoImplFoundException::class)
    fun selectAIAccompanyRole(role:AIGlobalAccompanyRole?, isShowToast: Boolean = true): AIListenError

    /**
     * 获取当前进入ai一起听的歌曲信息
     */
    fun getSongInfo():AiGlobalAccompanyRoleSongInfo?


    /**
     * 获取当前ai一起听角色陪伴信息
     */
    fun getCurrentRole():AIGlobalAccompanyRole?


    /**
     * 获取当前ai一起听的状态，成功为0，其他为错误码
     */
    fun getState(): AIListenError

    /**
     * 关闭ai一起听
     * @param isClose 默认为true
     */
    fun closeAIListenTogether(isClose: Boolean = true)
}

package com.tencent.qqmusic.openapisdk.core.player.ai

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIVolumeData
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts

/**
 * AI一起听接口
 */
interface AIListenTogetherApi {

    /**
     * 是否进入ai一起听状态
     */
    fun isAIListenTogether(): Boolean

    /**
     * 获取听歌陪伴角色列表
     */
    @Throws(NoImplFoundException::class)
    fun getAccompanyRoles(callback: ((OpenApiResponse<List<AIAccompanyRole>>) -> Unit)?)

    /**
     * 获取听歌陪伴角色信息
     */
    @Throws(NoImplFoundException::class)
    fun getAccompanyRole(id: Long, callback: ((OpenApiResponse<AIAccompanyRole>) -> Unit)?)

    /**
     * 进入ai一起听状态
     * @param role [AIAccompanyRole]
     * @param listener [OnAIListenTogetherListener]
     */
    @Throws(NoImplFoundException::class)
    fun startAIListenTogether(role: AIAccompanyRole, listener: OnAIListenTogetherListener)

    /**
     * 播放语音
     *
     * @param volumeData   [AIVolumeData]
     * @param voicePrompts [VoicePrompts]
     * @param listener     [OnVoicePlayListener]
     * @param showToast    是否展示toast提示，默认为true
     * @param isNeedCheckRole    是否需要校验当前是否开启ai一起听，默认为true
     * @return  [AIListenError]
     */
    fun playVoice(
        voicePrompts: VoicePrompts,
        volumeData: AIVolumeData? = null,
        listener: OnVoicePlayListener? = null,
        showToast: Boolean = true,
        isNeedCheckRole: Boolean = true
    ): AIListenError

    /**
     * 检查听歌陪伴角色，传对应[AIAccompanyRole]可以拿到该角色的状态码
     *
     * @param role          [AIAccompanyRole]
     * @return              [AIListenError]
     */
    fun checkAccompanyRole(role: AIAccompanyRole): AIListenError

    /**
     * 获取当前角色信息
     */
    fun getCurrentRole(): AIAccompanyRole?

    /**
     * 监听ai一起听状态
     * @param listener [OnAIListenTogetherListener]
     */
    @Throws(NoImplFoundException::class)
    fun addListener(listener: OnAIListenTogetherListener)

    /**
     * 播放语音
     * @param volumeData [AIVolumeData]
     * @param voicePrompts [VoicePrompts]
     * @param listener [OnVoicePlayListener]
     */
    fun playVoice(
        voicePrompts: VoicePrompts,
        volumeData: AIVolumeData? = null,
        listener: OnVoicePlayListener? = null
    ):AIListenError

    /**
     * 重置ai一起听状态
     */
    fun resetAIListenTogether()

    /**
     * 获取ai推荐歌曲
     * @param id 角色id
     * @param params 请求参数
     * @param isLoad 是否为加载更多，默认为false
     * @param callback [OpenApiResponse]
     */
    @Throws(NoImplFoundException::class)
    fun getAiRecommendSongs(
        id: Long, params: Map<String, String>?,
        isLoad: Boolean = false, callback: ((OpenApiResponse<AiListenTogetherRecSongs>) -> Unit)?
    ):AIListenError

    /**
     * 进入一起听状态
     *
     * @param groupId groupId
     * @param picId picId
     * @param listener [OnAIListenTogetherListener]
     */
    @Throws(NoImplFoundException::class)
    fun joinAIListenTogether(groupId: String, picId: Long, listener: OnAIListenTogetherListener)

    /**
     * 关闭ai一起听
     */
    fun exitAIListenTogether()
}

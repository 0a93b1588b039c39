package com.tencent.qqmusic.openapisdk.business_common.openapi

import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread

import com.google.gson.JsonObject
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData
import com.tencent.qqmusic.openapisdk.business_common.session.GetSession
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIGlobalAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiGlobalAccompanySongRoleList
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData

/**
 * Per RestrictTo.Scope.LIBRARY, this interface is only for use inside this library. Most calls
 * deliver results through an OpenApiResponse callback, and many of those callbacks are nullable or
 * default to null. fetchCdnJsonData and getSession return their result directly and are marked
 * WorkerThread, so do not call them on the main thread. operateAiListenTogetherTime is different: its callback
 * receives a raw Pair, not an OpenApiResponse. fetchSongInfoBatchUrl lets both ids and mids
 * default to null. For trySuperQuality, a call with only qualityId, or with qualityId and a
 * callback, resolves to the first overload. Kotlin prefers that one because it leaves fewer
 * default parameters unfilled. Pass soundEffectInfo to reach the second overload.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface OpenApiInner {
    /**
     * 使用手机号码+验证号码登录
     *
     * @param phoneNumber 手机号码
     * @param verifyCode 验证号码
     * @param callback 返回登录信息
     */
    fun loginByPhone(phoneNumber: String, verifyCode: String,
        callback: ((OpenApiResponse<PhoneLoginInfo>) -> Unit))
    /**
     * 模糊验证账号
     */
    fun verifyAccount(account: String, callback: (OpenApiResponse<Boolean>) -> Unit)
    /**
     * 获取token
     */
    fun getToken(token: String, callback: ((OpenApiResponse<String>) -> Unit)? = null)

    /**
     * 服务端登出
     */
    fun logout(openId: String, accessToken: String, refreshToken: String, callback: (OpenApiResponse<Boolean>) -> Unit)

    /**
     * 歌曲对应的搜索行为上报参数（无搜索来源时为 null）
     */
    fun getSongSearchInfo(songId: String, songType: String, songMid: String): Map<String, String>?
    /**
     * 强制设置开关
     */
    fun setEnabled(enabled: Boolean)
    /**
     * 获取音乐疗愈音轨信息
     */
    fun fetchMusicTherapyTrack(trackId: Int, callback: ((OpenApiResponse<MusicTherapyTrackData?>) -> Unit)?)
    /**
     * 获取音乐疗愈列表
     */
    fun fetchMusicTherapyList(callback: ((OpenApiResponse<MusicTherapyListData>) -> Unit)?)
    /**
     * 获取用户授权的access_token
     */
    fun fetchOAuthAccessToken(
        musicId: String, callback: ((OpenApiResponse<String>) -> Unit)? = null
    )
    /**
     * Like fetchOAuthAccessToken, this is keyed by musicId. The token arrives as a String inside
     * OpenApiResponse, and the callback defaults to null.
     */
    fun fetchDeviceLoginAuthAccessToken(
        musicId: String, callback: ((OpenApiResponse<String>) -> Unit)? = null
    )
    /**
     * Besides musicId, this takes the partner's appkey, appSecret and accountId. appSecret is a
     * credential, so keep these arguments out of logs.
     */
    fun fetchPartnerLoginAuthAccessToken(
        musicId: String, appkey: String, appSecret: String, accountId: String, callback: ((OpenApiResponse<String>) -> Unit)? = null
    )
    /**
     * 获取Vip信息
     */
    fun fetchVipInfo(callback: ((OpenApiResponse<VipInfo?>) -> Unit)? = null)
    /**
     * 批量请求songInfo
     */
    fun fetchSongInfoBatchUrl(
        ids: List<Long>? = null,
        mids: List<String>? = null,
        callback: ((OpenApiResponse<List<SongInfo?>>) -> Unit)? = null
    )
    /**
     * 批量刷新歌曲的播放url
     */
    fun refreshSongInfoBatchUrl(
        songList: List<SongInfo>,
        force: Boolean = false,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    )
    /**
     * 轻量版本获取歌曲url信息,根据歌曲mid来
     */
    fun fetchSongInfoLite(
        songInfo : List<SongInfo>,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null
    )
    /**
     * 选择全局AI陪听角色（开启该角色的限时免费）
     * @param roleId 角色id
     */
    fun setAIGlobalAccompanyRole(roleId: Long, callback: ((OpenApiResponse<Unit>) -> Unit)?)

    /**
     * cdn,json配置拉取数据的接口
     * @param isForce 是否强制拉取
     * @return 返回接口获取的json数据
     */
    @WorkerThread
    fun fetchCdnJsonData(isForce : Boolean): CdnJsonData?

    /**
     * sign 相关
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun buildSignHeaders(vararg params: String): Map<String, String>?
    /**
     * 获取sdk登录session
     */
    @WorkerThread
    fun getSession(): GetSession?


    /**
     * 尝试切换到更高品质，回调返回是否有对应权限
     * */
    fun trySuperQuality(qualityId: Int, callback: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * 尝试上音效，回调返回是否有对应的权限
     */
    fun trySuperQuality(
        qualityId: Int,
        soundEffectInfo: ProfitInfo.SoundEffectInfo? = null,
        callback: ((OpenApiResponse<Boolean>) -> Unit)? = null
    )

    /**
     * 检查歌曲播放权限
     */
    fun checkSongPermission(
        songId: String,
        vipAlbumId: String,
        userAlbumId: String,
        callback: (OpenApiResponse<Boolean>) -> Unit
    )

    /**
     * 获取AI伴唱角色
     * songId 歌曲ID
     * callback 回调
     */
    fun fetchAiAccompanyRoles(songId: Long?, callback: ((OpenApiResponse<List<AIAccompanyRole>>) -> Unit)?)

    /**
     * 获取AI全局伴唱角色
     * callback 回调
     */
    fun fetchAiGlobalAccompanyRoles(callback: ((OpenApiResponse<List<AIGlobalAccompanyRole>>) -> Unit)?)

    /**
     * 获取AI全局伴唱角色列表
     * songIds 歌曲ID列表
     * callback 回调歌曲ID到角色列表的Map
     */
    fun fetchAiGlobalAccompanySongRoles(songIds: List<Long>, callback: (OpenApiResponse<Map<Long, AiGlobalAccompanySongRoleList>>) -> Unit)

    /**
     * 获取一起听推荐歌曲
     * roomId 房间ID
     * baseInfo 基础信息
     * freeze 是否冻结
     * callback 回调
     */
    fun fetchListenTogetherRecSongs(roomId: Long, baseInfo: Map<String, String>?, freeze: Boolean,
        callback: ((OpenApiResponse<AiListenTogetherRecSongs?>) -> Unit)?
    )

    /**
     * 获取下载额度信息
     */
    fun fetchDownloadQuota(
        songMids: List<String>?,
        songIds: List<Long>,
        callback: (OpenApiResponse<DownloadQuotaInfo>) -> Unit
    )

    /**
     * 上报下载额度的使用情况
     */
    fun reportDownloadQuota(
        songId: Long,
        quality: Int,
        callback: (OpenApiResponse<ReportDownloadQuotaResp?>) -> Unit
    )

    /**
     * 通用配置接口
     */
    fun fetchCommonConfig(callback: (OpenApiResponse<CommonConfig>) -> Unit)

    /**
     * AI陪听时长操作（cmd），回调（剩余秒数，错误信息）
     */
    fun operateAiListenTogetherTime(roleId: Long, cmd: String, useTimeBySec: Long, callback: (Pair<Long, String>) -> Unit)

    /**
     * 发送自定义json请求
     */
    fun sendJsonRequest(json: JsonObject, callback: (OpenApiResponse<JsonObject>) -> Unit)
}

package com.tencent.qqmusic.qplayer.openapi

import android.os.Looper
import android.util.Log
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData
import com.tencent.qqmusic.openapisdk.business_common.openapi.OpenApiInner
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.business_common.session.GetSession
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.business_common.utils.requestSongId
import com.tencent.qqmusic.openapisdk.core.openapi.IAlbumAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IAppStyleAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IFolderAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IFreeLoginAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ILongAudioAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ILyricAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IOperAreaAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IPlayerStyleAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IRadioAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IRankAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IRecentPlayAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IRecommendAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ISearchAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ISingerAPI
import com.tencent.qqmusic.openapisdk.core.openapi.ISongAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IUserAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IVipAPI
import com.tencent.qqmusic.openapisdk.core.openapi.IWeatherInfoAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.openapisdk.model.OperationsInfo
import com.tencent.qqmusic.openapisdk.model.OrderInfo
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIGlobalAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiGlobalAccompanySongRoleList
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.openapi.deprecateImpl.DeprecateInterfaceImpl
import com.tencent.qqmusic.qplayer.openapi.internal.NoopGetQrCodeCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.internal.NoopPollQrCodeLoginCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.cdn.GetCdnReq
import com.tencent.qqmusic.qplayer.openapi.network.cdn.GetCdnResp
import com.tencent.qqmusic.qplayer.openapi.network.wns.GetSessionReq
import com.tencent.qqmusic.qplayer.openapi.network.wns.GetSessionResp
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper
import com.tencent.qqmusic.qplayer.openapi.utils.doFetchSongInfoBatch
import com.tencent.qqmusic.qplayer.openapi.utils.doFetchSongInfoLite
import com.tencent.qqmusic.qplayer.openapi.fetchCommonConfig as fetchCommonConfigRequest
import com.tencent.qqmusic.qplayer.openapi.trySuperQuality as trySuperQualityRequest
import com.tencent.qqmusic.qplayer.openapi.fetchPartnerLoginAuthAccessToken as fetchPartnerLoginAuthAccessTokenRequest
import com.tencent.qqmusic.qplayer.openapi.fetchDeviceLoginAuthAccessToken as fetchDeviceLoginAuthAccessTokenRequest
import com.tencent.qqmusic.qplayer.openapi.pollQrCodeBindResult as pollQrCodeBindResultRequest
import com.tencent.qqmusic.qplayer.openapi.uploadCurrentPlayList as uploadCurrentPlayListRequest
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiReq
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiResp
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.musictherapy.MusicTherapyListRsp
import com.tencent.qqmusic.qplayer.openapi.network.musictherapy.MusicTherapyTrackRsp
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch
import javax.crypto.spec.IvParameterSpec

internal class OpenApiImpl(
    folderApi: IFolderAPI = FolderAPIImpl(),
    albumApi: IAlbumAPI = AlbumAPIImpl(),
    longAudioAPI: ILongAudioAPI = LongAudioAPIImpl(),
    lyricAPI: ILyricAPI = LyricAPIImpl(),
    operAreaAPI: IOperAreaAPI = OperAreaAPIImpl(),
    radioAPI: IRadioAPI = RadioAPIImpl(),
    rankAPI: IRankAPI = RankAPIImpl(),
    recentPlayAPI: IRecentPlayAPI = RecentPlayAPIImpl(),
    recommendAPI: IRecommendAPI = RecommendAPIImpl(),
    searchAPI: ISearchAPI = SearchAPIImpl(),
    singerAPI: ISingerAPI = SingerAPIImpl(),
    songAPI: ISongAPI = SongAPIImpl(),
    userAPI: IUserAPI = UserAPIImpl(),
    freeLoginAPI: IFreeLoginAPI = FreeLoginAPIImpl(),
    playerStyleAPI: IPlayerStyleAPI = PlayerStyleAPIImpl(),
    appStyleAPI: IAppStyleAPI = AppStyleAPIImpl(),
    weatherInfoApi: IWeatherInfoAPI = WeatherInfoAPIImpl(),
    vipApi: IVipAPI = VipApiImpl()
) : OpenApi, OpenApiInner, IFolderAPI by folderApi, IAlbumAPI by albumApi, ILongAudioAPI by longAudioAPI,
    ILyricAPI by lyricAPI, IOperAreaAPI by operAreaAPI, IRadioAPI by radioAPI, IRankAPI by rankAPI,
    IRecentPlayAPI by recentPlayAPI, IRecommendAPI by recommendAPI, ISearchAPI by searchAPI, ISingerAPI by singerAPI,
    ISongAPI by songAPI, IFreeLoginAPI by freeLoginAPI, IUserAPI by userAPI, IPlayerStyleAPI by playerStyleAPI,
    IAppStyleAPI by appStyleAPI, IWeatherInfoAPI by weatherInfoApi, IVipAPI by vipApi {

    override fun fetchCommonConfig(callback: (OpenApiResponse<CommonConfig>) -> Unit) {
        NetworkClient.launchOnBg({ fetchCommonConfigRequest(callback) }, CommonConfigErrorCallback(callback))
    }

    override fun fetchAiAccompanyRoles(songId: Long?, callback: ((OpenApiResponse<List<AIAccompanyRole>>) -> Unit)?) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ fetchAiAccompanyRoleList(songId, cb) }, AiAccompanyRoleListErrorHandler(cb))
    }

    override fun fetchAiGlobalAccompanySongRoles(
        songIds: List<Long>,
        callback: (OpenApiResponse<Map<Long, AiGlobalAccompanySongRoleList>>) -> Unit
    ) {
        NetworkClient.launchOnBg({ getGlobalAiAccompanySongPlayUrl(songIds, callback) },
            OpenApiImplGetGlobalAiAccompanySongPlayUrlOnError(callback))
    }

    override fun fetchAiGlobalAccompanyRoles(callback: ((OpenApiResponse<List<AIGlobalAccompanyRole>>) -> Unit)?) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ getGlobalAiAccompanyRoleList(cb) }, OpenApiImplGetGlobalAiAccompanyRoleListOnError(cb))
    }

    override fun setAIGlobalAccompanyRole(roleId: Long, callback: ((OpenApiResponse<Unit>) -> Unit)?) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ openGlobalAiAccompanyTry(roleId, cb) }, OpenGlobalAiAccompanyTryErrorHandler(cb))
    }

    override fun fetchMusicTherapyList(callback: ((OpenApiResponse<MusicTherapyListData>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val rsp = with(NetworkClient) {
                BaseOPIPostRequestBuilder().setCmd("GetMusicTherapyList").build()
                    .fetchResponse<MusicTherapyListRsp>("fetchMusicTherapyList")
            }
            NetworkClient.onReturn(callback, if (rsp.isSuccess()) {
                OpenApiResponse.success(MusicTherapyListData(rsp.therapyInfoList, rsp.therapyMainRes))
            } else NetworkClient.createFromServerResp(rsp))
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun fetchCustomSceneSongList(
        sceneId: String,
        offset: Int,
        sceneExtra: String,
        pageNum: Int,
        pageSize: Int,
        callback: (OpenApiResponse<Pair<SongListItem, List<SongInfo>>>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            fetchCustomSceneSongList(offset, sceneId, sceneExtra, pageNum, pageSize, callback)
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun fetchSongListItems(callback: (OpenApiResponse<List<SongListItem>>) -> Unit) {
        NetworkClient.launchOnBg({ fetchCustomSongListSquare(callback) }, FetchCustomSongListSquareErrorHandler(callback))
    }

    override fun reportCustomScenePlay(
        sceneId: String?,
        songMid: String?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ reportCustomScenePlayRequest(sceneId ?: "", songMid ?: "", cb) },
            reportCustomScenePlayFailureHandler(cb))
    }

    override fun fetchOperationsInfo(callback: (OpenApiResponse<OperationsInfo>) -> Unit) {
        NetworkClient.launchOnBg({ getOperationsInfoTask(callback) }, getOperationsInfoErrorHandler(callback))
    }

    override fun fetchHotKeyList(
        type: Int,
        callback: (OpenApiResponse<List<HotKey>>) -> Unit
    ) {
        fetchHotKeyList(listOf(type), 0) { response ->
            val hotKeys = response.data?.flatMap { it.hotKeyList ?: emptyList() } ?: emptyList()
            @Suppress("UNCHECKED_CAST")
            val result = if (response.isSuccess()) OpenApiResponse.success(hotKeys)
                else response as OpenApiResponse<List<HotKey>>
            NetworkClient.onReturn(callback, result)
        }
    }

    override fun fetchListenTogetherRecSongs(
        roomId: Long,
        baseInfo: Map<String, String>?,
        freeze: Boolean,
        callback: ((OpenApiResponse<AiListenTogetherRecSongs?>) -> Unit)?
    ) {
        @Suppress("UNCHECKED_CAST")
        val cb = { it: OpenApiResponse<AiListenTogetherRecSongs> -> callback?.invoke(it as OpenApiResponse<AiListenTogetherRecSongs?>) ?: Unit }
        NetworkClient.launchOnBg({
            fetchAiListenTogetherRecSongBody(freeze, roomId, baseInfo?.toMutableMap() ?: mutableMapOf(), cb)
        }, FetchAiListenTogetherRecSongErrorHandler(cb))
    }

    override fun operateAiListenTogetherTime(
        roleId: Long,
        cmd: String,
        useTimeBySec: Long,
        callback: (Pair<Long, String>) -> Unit
    ) {
        NetworkClient.launchOnBg({ operationAiListenTogetherTime(cmd, roleId, useTimeBySec, callback) },
            OperationAiListenTogetherTimeErrorHandler(callback))
    }

    override fun fetchFreeListenList(callback: (OpenApiResponse<List<FreeListenInfo>>) -> Unit) {
        NetworkClient.launchOnBg({ fetchAllFreeListenInfo(callback) }, AllFreeListenInfoErrorHandler(callback))
    }

    override fun fetchFreeListenInfo(callback: (OpenApiResponse<FreeListenInfo>) -> Unit) {
        NetworkClient.launchOnBg({ getFreeListenInfo(callback) }, freeListenInfoErrorHandler(callback))
    }

    @Deprecated(message = "不建议使用")
    override fun fetchBooleanResult(callback: (OpenApiResponse<Boolean>) -> Unit) {
        NetworkClient.launchOnBg({ openFreeListenMode(callback) }, OpenFreeListenErrorHandler(callback))
    }

    override fun fetchSongInfoLite(
        songInfo: List<SongInfo>,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        doFetchSongInfoLite(songInfo, false, callback)
    }

    override fun fetchSongInfoBatchUrl(
        ids: List<Long>?,
        mids: List<String>?,
        callback: ((OpenApiResponse<List<SongInfo?>>) -> Unit)?
    ) {
        @Suppress("UNCHECKED_CAST")
        doFetchSongInfoBatch(ids, mids, null, true, false, callback as ((OpenApiResponse<List<SongInfo>>) -> Unit)?)
    }

    override fun musicSkill(
        query: String?,
        params: Map<String, String>?,
        sessionId: String?,
        userId: Long?,
        limit: Int,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        val slots = ArrayList<MusicSkillSlotItem>()
        if (params != null) {
            for (entry in params.entries) {
                slots.add(MusicSkillSlotItem(entry.key, entry.value ?: ""))
            }
        }
        musicSkill(query, slots, sessionId, userId, limit, callback)
    }

    override fun musicSkill(
        query: String?,
        slots: List<MusicSkillSlotItem>?,
        sessionId: String?,
        userId: Long?,
        limit: Int,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ musicSkill(query, sessionId, cb, slots, userId, limit) }, MusicSkillErrorHandler(cb))
    }

    override fun fetchPartnerLoginAuthAccessToken(
        musicId: String,
        appkey: String,
        appSecret: String,
        accountId: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ fetchPartnerLoginAuthAccessTokenRequest(musicId, appkey, appSecret, accountId, cb) },
            OpenApiImplFetchPartnerLoginAuthAccessTokenErrorHandler(cb))
    }

    override fun getSongSearchInfo(songId: String, songType: String, songMid: String): Map<String, String>? {
        return buildSignHeaders(songId, songType, songMid)
    }

    override fun setEnabled(enabled: Boolean) {
        OpenApiImpl.enabled = enabled
    }

    override fun checkSongPermission(
        songId: String,
        vipAlbumId: String,
        userAlbumId: String,
        callback: (OpenApiResponse<Boolean>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            val rsp = with(NetworkClient) {
                BaseOPIPostRequestBuilder().setCmd("CheckSongPermission").setKV("song_id", songId)
                    .setKV("vip_album_id", vipAlbumId).setKV("user_album_id", userAlbumId).build()
                    .fetchResponse<BaseResponse>("checkSongPermission")
            }
            NetworkClient.onReturn(callback, if (rsp.isSuccess()) OpenApiResponse.success(true)
                else NetworkClient.createFromServerResp(rsp))
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun buildSignHeaders(vararg params: String): Map<String, String>? {
        val searchParams = SearchBehaviourHelper.getBehaviourByAnyId(*params)
        val map: HashMap<String, String>?
        if (searchParams != null) {
            map = HashMap()
            SearchBehaviourHelper.fillSearchParams(map, searchParams)
        } else {
            map = null
        }
        return map
    }

    @Generated
    @Deprecated("暂时不用使用，统一使用[fetchCustomSceneSongList]接口")
    override fun fetchCustomSongListItemDetail(
        songId: String,
        offset: Int,
        page: Int,
        pageSize: Int,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) {
        when (offset) {
            1 -> fetchSongOfRank(songId.toIntOrNull() ?: 0, page, pageSize, callback)
            2 -> fetchSongOfFolder(songId, page, pageSize, 0, callback)
            else -> {
                MLog.i(TAG, "fetchCustomSongListItemDetail: itemType:$offset")
                NetworkClient.onReturn(callback, OpenApiResponse.error("无效请求参数"))
            }
        }
    }

    override fun fetchDownloadQuota(
        songMids: List<String>?,
        songIds: List<Long>,
        callback: (OpenApiResponse<DownloadQuotaInfo>) -> Unit
    ) {
        NetworkClient.launchOnBg({ getDownloadUrlInfo(songIds, songMids ?: emptyList(), callback) },
            downloadUrlInfoErrorHandler(callback))
    }

    override fun reportDownloadQuota(
        songId: Long,
        quality: Int,
        callback: (OpenApiResponse<ReportDownloadQuotaResp?>) -> Unit
    ) {
        @Suppress("UNCHECKED_CAST")
        val cb = { it: OpenApiResponse<ReportDownloadQuotaResp> -> callback(it as OpenApiResponse<ReportDownloadQuotaResp?>) }
        NetworkClient.launchOnBg({ reportDownloadQuotaRequest(songId, quality, cb) }, ReportDownloadQuotaErrorCallback(cb))
    }

    fun uploadCurrentPlayList(saveForever: Boolean) {
        NetworkClient.launchOnBg({ uploadCurrentPlayListRequest(saveForever) })
    }

    override fun fetchSoundEffectConfig(callback: ((OpenApiResponse<List<SoundEffectItem>>) -> Unit)?) {
        val cb = callback ?: {}
        val commonConfig = CommonConfigManager.config
        if (commonConfig != null && !commonConfig.soundEffectList.isNullOrEmpty()) {
            returnSoundEffectsFor(commonConfig, cb)
            return
        }
        NetworkClient.launchOnBg({
            fetchCommonConfigRequest(OpenApiImplFetchSoundEffectConfigSuccessHandler(this@OpenApiImpl, cb))
        }, OpenApiImplFetchSoundEffectConfigErrorHandler(cb))
    }

    override fun fetchDeviceLoginAuthAccessToken(musicId: String, callback: ((OpenApiResponse<String>) -> Unit)?) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ fetchDeviceLoginAuthAccessTokenRequest(musicId, cb) }, FetchDeviceLoginAuthAccessTokenErrorHandler(cb))
    }

    override fun queryGreenOrder(orderId: String, payChannel: String, callback: ((OpenApiResponse<OrderInfo>) -> Unit)?) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ queryGreenOrderRequest(orderId, payChannel, cb) }, queryGreenOrderFailureHandler(cb))
    }

    override fun createGreenOrder(
        orderId: String,
        payChannel: String,
        payType: Int,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ createGreenOrderBody(orderId, payChannel, payType, cb) }, CreateGreenOrderErrorHandler(cb))
    }

    override fun serializeSongList(songs: List<SongInfo>?): String {
        return GsonHelper.safeToJson(songs)
    }

    override fun fetchVipInfo(callback: ((OpenApiResponse<VipInfo?>) -> Unit)?) {
        @Suppress("UNCHECKED_CAST")
        val cb = callback as ((OpenApiResponse<VipInfo>) -> Unit)?
        if (Global.getLoginModuleApi().getOpenIdInfo()?.type == AuthType.PARTNER) {
            fetchPartnerMemberInformation(cb)
        } else {
            fetchGreenMemberInformation(cb)
        }
    }

    override fun trySuperQuality(qualityId: Int, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        trySuperQuality(qualityId, null, callback)
    }

    override fun trySuperQuality(
        qualityId: Int,
        soundEffectInfo: ProfitInfo.SoundEffectInfo?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ trySuperQualityRequest(qualityId, soundEffectInfo, cb) }, TrySuperQualityErrorCallback(cb))
    }

    override fun serializeSong(song: SongInfo?): String {
        return GsonHelper.safeToJson(song)
    }

    override fun fetchOAuthAccessToken(musicId: String, callback: ((OpenApiResponse<String>) -> Unit)?) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({
            val rsp = with(NetworkClient) {
                GetTokenApiReq("refreshToken", null, musicId).fetchResponse<GetTokenApiResp>("fetchOAuthAccessToken")
            }
            NetworkClient.onReturn(cb, if (rsp.isSuccess) OpenApiResponse.success(rsp.encryptString)
                else NetworkClient.createFromServerResp(rsp))
        }, OpenApiImplFetchOAuthAccessTokenErrorHandler(cb))
    }

    override fun getToken(token: String, callback: ((OpenApiResponse<String>) -> Unit)?) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ getTokenTask(token, cb) }, getTokenErrorHandler(cb))
    }

    override fun getSongInfo(songMid: String): SongInfo? {
        return GsonHelper.safeFromJsonString(songMid, SongInfo::class.java)
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun setupPartnerEnv(
        partnerAppId: String,
        partnerAccessToken: String,
        partnerOpenId: String?
    ): Int {
        return DeprecateInterfaceImpl.setupPartnerEnv(partnerAppId, partnerAccessToken, partnerOpenId)
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun bindPartnerAccount(partnerAccountId: String, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        DeprecateInterfaceImpl.bindPartnerAccount(partnerAccountId, callback)
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun isPartnerAccountBound(): Boolean {
        return DeprecateInterfaceImpl.isPartnerAccountBound()
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun clearPartnerAccount() {
        DeprecateInterfaceImpl.clearPartnerAccount()
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun unbindPartnerAccount(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        DeprecateInterfaceImpl.unbindPartnerAccount(callback)
    }

    @Deprecated(message = "改接口已经废弃，请启用新接口 OpenApiSDK.getPartnerApi()")
    @Generated
    override fun hasBindPartnerAccount(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        DeprecateInterfaceImpl.hasBindPartnerAccount(callback)
    }

    override fun getLoginQrCode(appId: String?, callback: ((OpenApiResponse<LoginQRCode>) -> Unit)?) {
        val caller = NoopGetQrCodeCallbackCaller("")
        @Suppress("UNCHECKED_CAST")
        val cb: (OpenApiResponse<LoginQRCode?>) -> Unit = { callback?.invoke(it as OpenApiResponse<LoginQRCode>) }
        NetworkClient.launchOnBg({ getLoginQrCode(appId, caller, cb) }, OpenApiImplGetLoginQrCodeOnError(caller, cb))
    }

    override fun pollQrCodeLoginResult(qrId: String, callback: ((OpenApiResponse<String>) -> Unit)?) {
        val caller = NoopPollQrCodeLoginCallbackCaller("")
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ pollQrCodeLoginResult(qrId, caller, cb) }, PollQrCodeLoginErrorHandler(caller, cb))
    }

    override fun pollQrCodeBindResult(
        qrId: String,
        bindKey: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ pollQrCodeBindResultRequest(qrId, bindKey, cb) }, PollQrCodeBindErrorHandler(cb))
    }

    override fun loginByPhone(
        phoneNumber: String,
        verifyCode: String,
        callback: (OpenApiResponse<PhoneLoginInfo>) -> Unit
    ) {
        NetworkClient.launchOnBg({ phoneLogin(phoneNumber, verifyCode, callback) }, PhoneLoginErrorHandler(callback))
    }

    override fun verifyAccount(account: String, callback: (OpenApiResponse<Boolean>) -> Unit) {
        NetworkClient.launchOnBg({ sendPhoneVerificationCode(account, callback) }, PhoneVerificationCodeErrorCallback(callback))
    }

    override fun logout(
        openId: String,
        accessToken: String,
        refreshToken: String,
        callback: (OpenApiResponse<Boolean>) -> Unit
    ) {
        NetworkClient.launchOnBg({ logoutServerTask(callback, openId, accessToken, refreshToken) },
            logoutServerErrorHandler(callback))
    }

    override fun sendJsonRequest(json: JsonObject, callback: (OpenApiResponse<JsonObject>) -> Unit) {
        NetworkClient.launchOnBg({ fetchResponse(callback, json) }, OpenApiImplFetchResponseErrorHandler(callback))
    }

    override fun refreshSongInfoBatchUrl(
        songList: List<SongInfo>,
        force: Boolean,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) {
        val songIds = songList.map { it.requestSongId() }
        val songTokens = songList.map { it.extraInfo?.songToken ?: "" }
        doFetchSongInfoBatch(songIds, null, songTokens, true, force, callback)
    }

    override fun fetchMusicTherapyTrack(trackId: Int, callback: ((OpenApiResponse<MusicTherapyTrackData?>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val rsp = with(NetworkClient) {
                BaseOPIPostRequestBuilder().setCmd("GetMusicTherapyTrack").setKV("track_id", trackId).build()
                    .fetchResponse<MusicTherapyTrackRsp>("fetchMusicTherapyTrack")
            }
            NetworkClient.onReturn(callback, if (rsp.isSuccess()) {
                OpenApiResponse.success(MusicTherapyTrackData(rsp.mvVid, rsp.mvVidPor, rsp.songUrlList))
            } else NetworkClient.createFromServerResp(rsp))
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun getSession(): GetSession? {
        var uid: String? = ""
        val deviceId = try {
            DeviceInfoManager.getDeviceId()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "getSession")
            QLog.logError(TAG, Log.getStackTraceString(e))
            ""
        }
        try {
            uid = SimpleMMKV.mmkv.getString("KEY_SESSION_UID", "")
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "getSession")
        }
        val req = GetSessionReq(deviceId, deviceId, deviceId, Build.VERSION.getRELEASE())
        req.uid = uid?.toLongOrNull()
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "getSession"),
                GetSessionResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "getSession")
            if (!LogUtil.isInBlackList("getSession")) {
                QLog.logErrorThrowable(
                    "NetworkClient",
                    "[doGetString] fail! method: getSession, cmd: " + req.requestCmd + ", sign: " +
                        req.reqSign + ", err: ",
                    e
                )
            }
            val failed = GsonHelper.fromJsonString("{}", GetSessionResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            failed.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: " + e.message
                is SocketTimeoutException -> "接口请求超时: " + e.message
                else -> "请求失败: " + e.message
            }
            failed
        }
        val resp = response!!
        return if (resp.isSuccess()) resp.getSessionRes else null
    }

    override fun fetchCdnJsonData(isForce: Boolean): CdnJsonData? {
        val request: BaseEdgeRequest = GetCdnReq(DeviceInfoManager.getUniqueId(), refresh = if (isForce) 1 else 0)
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "getAudioCdn"),
                GetCdnResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "getAudioCdn")
            if (!LogUtil.isInBlackList("getAudioCdn")) {
                QLog.logErrorThrowable(
                    "NetworkClient",
                    "[doGetString] fail! method: getAudioCdn, cmd: " + request.requestCmd + ", sign: " +
                        request.reqSign + ", err: ",
                    e
                )
            }
            val failed = GsonHelper.fromJsonString("{}", GetCdnResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            failed.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: " + e.message
                is SocketTimeoutException -> "接口请求超时: " + e.message
                else -> "请求失败: " + e.message
            }
            failed
        }
        val resp = response!!
        return if (resp.isSuccess()) resp.cdnJsonData else null
    }

    override fun getSongList(songListId: String): List<SongInfo>? {
        return try {
            val listType = TypeToken.getParameterized(List::class.java, SongInfo::class.java).type
            GsonHelper.fromJsonStringType<List<SongInfo>>(songListId, listType)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl", "parseJsonToSongList")
            MLog.errorThrowable(TAG, "parseJsonToSongList", e)
            null
        }
    }

    @Generated
    private fun decryptString(
        encryptString: String,
        randomKey: Long
    ): String? {
        val aesKey = Global.opiAppKey.toByteArray()
        val key = Md5Utils.bytesToMd5(aesKey)

        val iv = Global.opiAppKey + "_" + randomKey
        val ivKey = Md5Utils.bytesToMd5(iv.toByteArray())
        val aesIv =
            IvParameterSpec(ivKey!!.toByteArray(), 0, 16)

        val keyBytes = key!!.toByteArray()
        val encryptBytes = encryptString.toByteArray()

        return OpiAesCrypt.decryptBytes(keyBytes, aesIv, encryptBytes)?.let { String(it) }
    }

    internal fun getPlayQueueIdsFor(): List<Long> {
        val playList = Global.getPlayerModuleApi().getPlayList()
        val songList = ArrayList<Long>()
        val playPosition = Global.getPlayerModuleApi().getPlayPosition()
        val previousSongs = ArrayList<Long>()
        val nextSongs = ArrayList<Long>()

        if (playList.isEmpty() || playPosition < 0 || playPosition > playList.size) {
            val current = Global.getPlayerModuleApi().getCurrentSongInfo()
            if (current != null) {
                songList.add(current.songId)
            }
            return songList
        }

        // before
        var previousIndex = playPosition - 1
        while (previousIndex >= 0 && previousSongs.size < MAX_PREVIOUS_SONGS) {
            previousSongs.add(playList[previousIndex]?.songId ?: 0L)
            previousIndex -= 1
        }

        // forward
        var nextIndex = playPosition
        while (nextIndex < playList.size && previousSongs.size + nextSongs.size < MAX_PLAY_QUEUE_WINDOW) {
            nextSongs.add(playList[nextIndex]?.songId ?: 0L)
            nextIndex += 1
        }
        // 当forward不够100首时，还可以补一些前置
        while (previousIndex >= 0 && previousSongs.size + nextSongs.size < MAX_PLAY_QUEUE_WINDOW) {
            previousSongs.add(playList[previousIndex]?.songId ?: 0L)
            previousIndex -= 1
        }
        previousSongs.reverse()
        songList.addAll(previousSongs)
        songList.addAll(nextSongs)
        return songList
    }

    internal fun returnSoundEffectsFor(
        commonConfig: CommonConfig,
        callback: ((OpenApiResponse<List<SoundEffectItem>>) -> Unit)?
    ) {
        val soundEffects = commonConfig.soundEffectList ?: emptyList()
        val customSoundEffects = commonConfig.customSoundEffects ?: emptyList()
        NetworkClient.onReturn(callback, OpenApiResponse.success(customSoundEffects + soundEffects))
    }

    internal fun generateOrderId(
        timeMs: Long
    ): String {
        val format = DateFormat.getInstance() as SimpleDateFormat

        val now = Date(timeMs)
        format.applyPattern("HHmmss")
        val timeStr = format.format(now)

        val timeMsStr = timeMs.toString()
        val timestamp = timeMsStr.substring(timeMsStr.length - 3, timeMsStr.length)
        QLog.logDebug(TAG, ("timeMs=" + timeMs).toString() + ", suffix=" + timestamp)

        format.applyPattern("yyyyMMdd")
        return timeStr + FIELD_SEPARATOR + format.format(now)
    }

    internal fun buildTradeInfo(
        openId: String,
        songId: Int,
        timeMs: Long,
        timeToken: String
    ): String {
        return openId +
                FIELD_SEPARATOR +
                timeToken +
                FIELD_SEPARATOR + timeMs +
                FIELD_SEPARATOR + "1" +
                FIELD_SEPARATOR + "0" +
                FIELD_SEPARATOR + songId
    }

    internal fun encryptBytesFor(text: String, timeMs: Long): ByteArray = encryptTradeInfo(text, timeMs)

    internal fun encryptTradeInfo(
        signString: String,
        timeMs: Long
    ): ByteArray {
        val key = if (Global.isSdkEnabled) {
            Global.opiAppKey
        } else {
            ""
        }
        val iv = if (Global.isSdkEnabled) {
            Global.opiAppKey
        } else {
            ""
        }
        val digest = MessageDigest.getInstance("MD5")
        val keyBytes = digest.digest(key.toByteArray())
        val aesKey = keyBytes

        val ivKey = digest.digest((iv + "_" + timeMs).toByteArray())
        val aesIv =
            IvParameterSpec(ivKey, 0, 16)

        val aesIn = signString.toByteArray()

        return OpiAesCrypt.encryptBytes(aesKey, aesIv, aesIn)
    }

    @Generated
    private fun logBytes(
        tag: String,
        bytes: ByteArray
    ) {
        val buffer = StringBuilder()
        buffer.append("[")
        for (value in bytes) {
            buffer.append(value).append(",")
        }
        buffer.append("]")
        QLog.logDebug(TAG, "$tag: $buffer")
    }

    companion object {
        const val TAG = "OpenApiImpl"

        const val FIELD_SEPARATOR = "__"
        const val PIPE_SEPARATOR = "|"
        const val INVALID_CATEGORY_ID = "无效的分类Id"
        const val SONG_ID_OR_MID_REQUIRED = "SongId或者mid必传其一"
        const val REQUEST_ERROR = "请求错误"

        const val SVIP_AID = "qplay.edge.svip"
        const val SVIP_PAGE_URL =
            "https://i.y.qq.com/n2/m/myservice/v3/index.html?source=0&entrykey=czwt&tab1=cjhy&tab2=svip&aid=$SVIP_AID"

        const val FASTEST_ENTRY_URL =
            "https://fastest.y.qq.com/n2/m/myservice/v3/index.html?_tde_id=19909&sandbox=1&entry=104&fromqrcode=1"

        const val QR_ENTRY_URL =
            "https://i.y.qq.com/n2/m/myservice/v3/index.html?entry=104&fromqrcode=1"

        const val MAX_PLAY_QUEUE_WINDOW = 100
        const val MAX_PREVIOUS_SONGS = 50
        const val MAX_BATCH_SIZE = 1000
        const val DEFAULT_LIMIT = 20
        const val RETRY_TIMES = 2
        const val PAGE_SIZE_SMALL = 10
        const val PAGE_SIZE = 50
        const val PAGE_SIZE_FOLDER = 50
        const val PAGE_SIZE_SONG = 50
        const val PAGE_SIZE_LARGE = 60

        var enabled = true

        // set from the server's answer to each listening report: whether the next one carries the play queue
        var uploadPlayList = false
    }

    override fun <dataType> execute(
        block: (OpenApi, (OpenApiResponse<dataType>) -> Unit) -> Unit
    ): OpenApiResponse<dataType> {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            throw IllegalArgumentException("blockingGet不允许在主线程中调用！")
        }
        val latch = CountDownLatch(1)
        var response: OpenApiResponse<dataType>? = null
        val callback: (OpenApiResponse<dataType>) -> Unit = { resultFromCallback ->
            response = resultFromCallback
            latch.countDown()
        }
        block.invoke(this, callback)
        latch.await()
        return response ?: OpenApiResponse.error("未知异常")
    }
}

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
import com.tencent.qqmusic.qplayer.openapi.utils.requestSongInfoBatch
import com.tencent.qqmusic.qplayer.openapi.utils.requestSongInfoLite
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
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.fetchCommonConfig())
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun getAiAccompanyRoleList(songId: Long?, callback: ((OpenApiResponse<List<AIAccompanyRole>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.getAiAccompanyRoleList(songId))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun getGlobalAiAccompanySongPlayUrl(
        songIdList: List<Long>,
        callback: (OpenApiResponse<Map<Long, AiGlobalAccompanySongRoleList>>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.getGlobalAiAccompanySongPlayUrl(songIdList))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun getGlobalAiAccompanyRoleList(callback: ((OpenApiResponse<List<AIGlobalAccompanyRole>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.getGlobalAiAccompanyRoleList())
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun openGlobalAiAccompanyTry(songId: Long, callback: ((OpenApiResponse<Unit>) -> Unit)?) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.openGlobalAiAccompanyTry(songId))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun fetchMusicTherapyConfigList(callback: ((OpenApiResponse<MusicTherapyListData>) -> Unit)?) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.fetchMusicTherapyConfigList())
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun fetchCustomSceneSongList(
        itemId: String,
        type: Int,
        scene: String,
        page: Int,
        pageSize: Int,
        callback: (OpenApiResponse<Pair<SongListItem, List<SongInfo>>>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(
                callback,
                OpenApiRequests.fetchCustomSceneSongList(type, itemId, scene, page, pageSize)
            )
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun fetchCustomSongListSquare(callback: (OpenApiResponse<List<SongListItem>>) -> Unit) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.fetchCustomSongListSquare())
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun reportCustomScenePlay(
        songId: String?,
        songMid: String?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.reportCustomScenePlay(songId, songMid))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun getOperationsInfo(callback: (OpenApiResponse<OperationsInfo>) -> Unit) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.getOperationsInfo())
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun fetchHotKeyList(
        type: Int,
        callback: (OpenApiResponse<List<HotKey>>) -> Unit
    ) {
        Global.openApi.fetchHotKeyGroups(listOf(type), 0) { response ->
            val hotKeys = response.data?.flatMap { it.hotKeyList ?: emptyList() } ?: emptyList()
            NetworkClient.onReturn(callback, OpenApiResponse.success(hotKeys))
        }
    }

    override fun fetchAiListenTogetherRecSong(
        songId: Long,
        sceneId: Map<String, String>?,
        forceRefresh: Boolean,
        callback: ((OpenApiResponse<AiListenTogetherRecSongs>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(
                callback,
                OpenApiRequests.fetchAiListenTogetherRecSong(forceRefresh, songId, sceneId)
            )
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun operationAiListenTogetherTime(
        songId: Long,
        cmd: String,
        expectedQuality: Long,
        callback: (Pair<Long, String>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            callback(OpenApiRequests.operationAiListenTogetherTime(cmd, songId, expectedQuality))
        }, {
            callback(Pair(-1L, it.message ?: REQUEST_ERROR))
        })
    }

    override fun getAllFreeListenInfo(callback: (OpenApiResponse<List<FreeListenInfo>>) -> Unit) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.getAllFreeListenInfo())
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun getFreeListenInfo(callback: (OpenApiResponse<FreeListenInfo>) -> Unit) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.getFreeListenInfo())
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun openFreeListenMode(callback: (OpenApiResponse<Boolean>) -> Unit) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.openFreeListenMode())
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun fetchSongInfoLite(
        songList: List<SongInfo>,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        requestSongInfoLite(songList, false, callback)
    }

    override fun fetchSongInfoBatch(
        songIdList: List<Long>?,
        songMidList: List<String>?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        requestSongInfoBatch(songIdList, songMidList, null, true, false, callback)
    }

    override fun musicSkill(
        text: String?,
        slotsMap: Map<String, String>?,
        sceneId: String?,
        searchId: Long?,
        useLocalSearch: Int,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        val slots = ArrayList<MusicSkillSlotItem>()
        if (slotsMap != null) {
            for (entry in slotsMap.entries) {
                slots.add(MusicSkillSlotItem(entry.key, entry.value ?: ""))
            }
        }
        musicSkill(text, slots, sceneId, searchId, useLocalSearch, callback)
    }

    override fun musicSkill(
        text: String?,
        slots: List<MusicSkillSlotItem>?,
        sceneId: String?,
        searchId: Long?,
        useLocalSearch: Int,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(
                callback,
                OpenApiRequests.musicSkill(text, sceneId, slots, searchId, useLocalSearch)
            )
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun fetchPartnerLoginAuthAccessToken(
        partnerCode: String,
        openId: String,
        loginToken: String,
        biz: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(
                callback,
                OpenApiRequests.fetchPartnerLoginAuthAccessToken(partnerCode, openId, loginToken, biz)
            )
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun buildSignHeaders(vararg songIdTypeMid: String): Map<String, String>? {
        val params = SearchBehaviourHelper.getSearchBehaviourParams(*songIdTypeMid)
        val map: HashMap<String, String>?
        if (params != null) {
            map = HashMap()
            SearchBehaviourHelper.appendParams(map, params)
        } else {
            map = null
        }
        return map
    }

    @Generated
    override fun fetchCustomSongListItemDetail(
        itemId: String,
        itemType: Int,
        page: Int,
        count: Int,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) {
        when (itemType) {
            1 -> fetchSongOfRank(itemId.toIntOrNull() ?: 0, page, count, callback)
            2 -> fetchSongOfFolder(itemId, page, count, 0, callback)
            else -> {
                MLog.i(TAG, "fetchCustomSongListItemDetail: itemType:$itemType")
                NetworkClient.onReturn(callback, OpenApiResponse.error("无效请求参数"))
            }
        }
    }

    override fun getDownloadUrlInfo(
        encodedSongMidList: List<String>?,
        ids: List<Long>,
        callback: (OpenApiResponse<DownloadQuotaInfo>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.getDownloadUrlInfo(ids, encodedSongMidList))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun reportDownloadQuota(
        songId: Long,
        downloadQuota: Int,
        callback: (OpenApiResponse<ReportDownloadQuotaResp>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.reportDownloadQuota(songId, downloadQuota))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun uploadCurrentPlayList(saveForever: Boolean) {
        NetworkClient.launchOnBg({
            OpenApiRequests.uploadPlayList(saveForever, getPlayQueueSongIds())
        })
    }

    override fun fetchSoundEffectConfig(callback: ((OpenApiResponse<List<SoundEffectItem>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val commonConfig = CommonConfigManager.getCachedConfig()
            if (commonConfig != null) {
                val soundEffectList = commonConfig.soundEffectList
                if (soundEffectList != null && soundEffectList.isNotEmpty()) {
                    returnSoundEffects(commonConfig, callback)
                    return@launchOnBg
                }
            }
            Global.openApi.fetchCommonConfig { response ->
                val config = response.data
                if (config != null) {
                    returnSoundEffects(config, callback)
                } else {
                    NetworkClient.onReturn(callback, OpenApiResponse.error(response.errorMsg ?: REQUEST_ERROR))
                }
            }
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun fetchDeviceLoginAuthAccessToken(loginToken: String, callback: ((OpenApiResponse<String>) -> Unit)?) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.fetchDeviceLoginAuthAccessToken(loginToken))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun queryGreenOrder(matchId: String, orderId: String, callback: ((OpenApiResponse<OrderInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val timeMs = System.currentTimeMillis()
            NetworkClient.onReturn(
                callback,
                OpenApiRequests.queryGreenOrder(matchId, orderId, buildTimeToken(timeMs))
            )
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun createGreenOrder(
        matchId: String,
        openId: String,
        channel: Int,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val timeMs = System.currentTimeMillis()
            val signString = buildSignString(openId, channel, timeMs, buildTimeToken(timeMs))
            NetworkClient.onReturn(
                callback,
                OpenApiRequests.createGreenOrder(matchId, openId, channel, encryptBytes(signString, timeMs))
            )
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun serializeSongList(songList: List<SongInfo>?): String {
        return GsonHelper.safeToJson(songList)
    }

    override fun fetchVipInfo(callback: ((OpenApiResponse<VipInfo>) -> Unit)?) {
        if (Global.isPartnerAccount) {
            fetchPartnerMemberInformation(callback)
        } else {
            fetchGreenMemberInformation(callback)
        }
    }

    override fun tryPlaySuperQuality(tryPlayTime: Int, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        trySuperQuality(tryPlayTime, null, callback)
    }

    override fun trySuperQuality(
        tryPlayTime: Int,
        soundEffect: ProfitInfo.SoundEffectInfo?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.trySuperQuality(tryPlayTime, soundEffect))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun serializeSong(song: SongInfo?): String {
        return GsonHelper.safeToJson(song)
    }

    override fun fetchOAuthAccessToken(refreshToken: String, callback: ((OpenApiResponse<String>) -> Unit)?) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.fetchOAuthAccessToken(refreshToken))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun getToken(code: String, callback: ((OpenApiResponse<String>) -> Unit)?) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.getToken(code))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun getSongInfo(json: String): SongInfo? {
        return GsonHelper.safeFromJsonString(json, SongInfo::class.java)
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
    override fun hasBindPartnerAccount(): Boolean {
        return DeprecateInterfaceImpl.hasBindPartnerAccount()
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
    override fun checkPartnerAccountBind(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        DeprecateInterfaceImpl.checkPartnerAccountBind(callback)
    }

    override fun getLoginQrCode(channel: String?, callback: ((OpenApiResponse<LoginQRCode>) -> Unit)?) {
        val caller = NoopGetQrCodeCallbackCaller("")
        NetworkClient.launchOnBg({
            OpenApiRequests.getLoginQrCode(channel, caller, callback)
        }, {
            caller.onFailure(callback, it)
        })
    }

    override fun pollQrCodeLoginResult(authCode: String, callback: ((OpenApiResponse<String>) -> Unit)?) {
        val caller = NoopPollQrCodeLoginCallbackCaller("")
        NetworkClient.launchOnBg({
            OpenApiRequests.pollQrCodeLoginResult(authCode, caller, callback)
        }, {
            caller.onFailure(callback, it)
        })
    }

    override fun pollQrCodeBindResult(
        phoneToken: String,
        authCode: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.pollQrCodeBindResult(phoneToken, authCode))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun phoneLogin(
        phoneNumber: String,
        verifyCode: String,
        callback: (OpenApiResponse<PhoneLoginInfo>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.phoneLogin(phoneNumber, verifyCode))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun sendPhoneVerificationCode(phoneNumber: String, callback: (OpenApiResponse<Boolean>) -> Unit) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.sendPhoneVerificationCode(phoneNumber))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun logoutSerer(
        openId: String,
        accessToken: String,
        refreshToken: String,
        callback: (OpenApiResponse<Boolean>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.logoutSerer(openId, accessToken, refreshToken))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun fetchResponse(params: JsonObject, callback: (OpenApiResponse<JsonObject>) -> Unit) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.fetchResponse(params))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
    }

    override fun refreshSongInfoBatchUrl(
        songInfoList: List<SongInfo>,
        forDownload: Boolean,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) {
        val songIds = songInfoList.map { it.requestSongId() }
        val songTokens = songInfoList.map { it.extraInfo?.songToken ?: "" }
        requestSongInfoBatch(songIds, null, songTokens, true, forDownload, callback)
    }

    override fun fetchMusicTherapyTrack(trackId: Int, callback: ((OpenApiResponse<MusicTherapyTrackData>) -> Unit)?) {
        NetworkClient.launchOnBg({
            NetworkClient.onReturn(callback, OpenApiRequests.fetchMusicTherapyTrack(trackId))
        }, {
            NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: REQUEST_ERROR))
        })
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

    override fun getAudioCdn(refresh: Boolean): CdnJsonData? {
        val request: BaseEdgeRequest = GetCdnReq(DeviceInfoManager.getUniqueId(), refresh = if (refresh) 1 else 0)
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

    override fun parseJsonToSongList(json: String): List<SongInfo>? {
        return try {
            val listType = TypeToken.getParameterized(List::class.java, SongInfo::class.java).type
            GsonHelper.fromJsonStringType<List<SongInfo>>(json, listType)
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

    private fun getPlayQueueSongIds(): List<Long> {
        val playList = Global.getPlayerModuleApi().playList
        val songList = ArrayList<Long>()
        val playPosition = Global.getPlayerModuleApi().getPlayPosition()
        val previousSongs = ArrayList<Long>()
        val nextSongs = ArrayList<Long>()

        if (playList.isEmpty() || playPosition < 0 || playPosition > playList.size) {
            val current = Global.getPlayerModuleApi().currentSongInfo
            if (current != null) {
                songList.add(current.songId)
            }
            return songList
        }

        // before
        var previousIndex = playPosition - 1
        while (previousIndex >= 0 && previousSongs.size < MAX_PREVIOUS_SONGS) {
            previousSongs.add(playList[previousIndex].songId)
            previousIndex -= 1
        }

        // forward
        var nextIndex = playPosition
        while (nextIndex < playList.size && previousSongs.size + nextSongs.size < MAX_PLAY_QUEUE_WINDOW) {
            nextSongs.add(playList[nextIndex].songId)
            nextIndex += 1
        }
        // 当forward不够100首时，还可以补一些前置
        while (previousIndex >= 0 && previousSongs.size + nextSongs.size < MAX_PLAY_QUEUE_WINDOW) {
            previousSongs.add(playList[previousIndex].songId)
            previousIndex -= 1
        }
        previousSongs.reverse()
        songList.addAll(previousSongs)
        songList.addAll(nextSongs)
        return songList
    }

    private fun returnSoundEffects(
        commonConfig: CommonConfig,
        callback: ((OpenApiResponse<List<SoundEffectItem>>) -> Unit)?
    ) {
        val soundEffects = commonConfig.soundEffectList ?: emptyList()
        val customSoundEffects = commonConfig.customSoundEffects ?: emptyList()
        NetworkClient.onReturn(callback, OpenApiResponse.success(customSoundEffects + soundEffects))
    }

    private fun buildTimeToken(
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

    private fun buildSignString(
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

    private fun encryptBytes(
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
    }

    override fun <dataType> blockingGet(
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

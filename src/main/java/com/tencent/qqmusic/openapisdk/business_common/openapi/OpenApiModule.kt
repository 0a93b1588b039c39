/*
 * Presents two API implementations as one object: OpenApiModule implements both OpenApi and
 * OpenApiInner and passes each call, unchanged, to one of the two delegates given to its
 * constructor. The members written out below name their target in source. Every other member of
 * either interface is forwarded by Kotlin class delegation to the instance after "by". Nothing
 * here caches, retries or checks arguments, so results, callbacks, threading and exceptions are
 * whatever the chosen delegate produces. The only state is the two delegate references, fixed at
 * construction, so this class needs no particular order of calls.
 */
package com.tencent.qqmusic.openapisdk.business_common.openapi

import androidx.annotation.IntRange
import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread
import com.google.gson.JsonObject
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData
import com.tencent.qqmusic.openapisdk.business_common.session.GetSession
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.EditFolderParam
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.AlbumSongData
import com.tencent.qqmusic.openapisdk.model.AppStyleData
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.openapisdk.model.Banner
import com.tencent.qqmusic.openapisdk.model.BuyResult
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.EffectAndMirInfo
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.openapisdk.model.HomepageRecommendation
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.openapisdk.model.HotKeyGroup
import com.tencent.qqmusic.openapisdk.model.IotVipInfo
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.openapisdk.model.Lyric
import com.tencent.qqmusic.openapisdk.model.LyricImage
import com.tencent.qqmusic.openapisdk.model.MaskDiagramData
import com.tencent.qqmusic.openapisdk.model.MusicSkillResult
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.openapisdk.model.OperationsInfo
import com.tencent.qqmusic.openapisdk.model.OrderInfo
import com.tencent.qqmusic.openapisdk.model.OtherPlatListeningList
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.Radio
import com.tencent.qqmusic.openapisdk.model.Rank
import com.tencent.qqmusic.openapisdk.model.RankGroup
import com.tencent.qqmusic.openapisdk.model.SearchHintItem
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.SingerDetail
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.openapisdk.model.SongFavNum
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.UploadPicQRData
import com.tencent.qqmusic.openapisdk.model.UploadPicQRStatusData
import com.tencent.qqmusic.openapisdk.model.UserInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.WeatherInfoData
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIGlobalAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiGlobalAccompanySongRoleList
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendProfileAdjustment
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendRequirementResp
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend
import com.tencent.qqmusic.openapisdk.model.response.OftenSingerWithAlbum
import com.tencent.qqmusic.openapisdk.model.song.OtherVerSong
import com.tencent.qqmusic.openapisdk.model.vip.CashierCreateOrderParams
import com.tencent.qqmusic.openapisdk.model.vip.CashierGears
import com.tencent.qqmusic.openapisdk.model.vip.CashierOrderInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckNeedRenewalInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo
import com.tencent.qqmusic.openapisdk.model.vip.GetVipGuideConfigParam
import com.tencent.qqmusic.openapisdk.model.vip.UnionVipOrderListResp
import com.tencent.qqmusic.openapisdk.model.vip.VipGuideConfigItem

/**
 * Forwards public API calls to [api] and internal API calls to [apiInner].
 */
class OpenApiModule(
    private val api: OpenApi,
    private val apiInner: OpenApiInner
) : OpenApi by api, OpenApiInner by apiInner {

    /**
     * Class delegation would already send OpenApi members to api. An explicit override like this
     * fixes the target in source, and Kotlin requires one for any member that both interfaces
     * declare. The nullable id and nullable callback are passed through as they are, so null
     * handling belongs to api.
     */
    override fun fetchPlayerStyle(id: Long?, callback: ((OpenApiResponse<PlayerStyleData>) -> Unit)?) =
        api.fetchPlayerStyle(id, callback)

    /**
     * The arguments keep their order. reportSearchId is a non-null String, so callers must supply
     * one even when text and slots are null.
     */
    override fun voiceSearch(
        text: String?,
        slots: List<MusicSkillSlotItem>?,
        extra: String?,
        id: Long?,
        type: Int,
        reportSearchId: String,
        callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)?
    ) = api.voiceSearch(text, slots, extra, id, type, reportSearchId, callback)

    /**
     * A null callback is forwarded as null. Whether the request still runs without a listener is
     * decided inside api.
     */
    override fun fetchGuessLikeLongAudio(callback: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        api.fetchGuessLikeLongAudio(callback)

    /**
     * Routed to apiInner, not api. The callback type is non-nullable, so the compiler makes
     * callers always supply a result handler.
     */
    override fun loginByPhone(
        phoneNumber: String,
        verifyCode: String,
        callback: ((OpenApiResponse<PhoneLoginInfo>) -> Unit)
    ) = apiInner.loginByPhone(phoneNumber, verifyCode, callback)

    /**
     * id is Int? here, while fetchPlayerStyle takes Long?. The value is passed through with no
     * widening or conversion.
     */
    override fun fetchPersonalRecommendSong(id: Int?, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        api.fetchPersonalRecommendSong(id, callback)

    @Deprecated("\u4e0d\u5efa\u8bae\u4f7f\u7528")
    override fun fetchBooleanResult(callback: (OpenApiResponse<Boolean>) -> Unit) =
        api.fetchBooleanResult(callback)

    override fun fetchPersonalFolder(callback: ((OpenApiResponse<List<Folder>>) -> Unit)?) =
        api.fetchPersonalFolder(callback)

    /**
     * page and pageSize are not range-checked here. A pageSize of 0 or a negative page reaches api
     * unchanged.
     */
    override fun fetchAllTypeAiSongList(
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) = api.fetchAllTypeAiSongList(page, pageSize, callback)

    /**
     * Either singerId or singerMid may be null. When both or neither are given, api alone decides
     * which identifier is used.
     */
    override fun fetchAlbumOfSinger(
        singerId: Int?,
        singerMid: String?,
        page: Int,
        pageSize: Int,
        order: Int,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) = api.fetchAlbumOfSinger(singerId, singerMid, page, pageSize, order, callback)

    /**
     * Paging values are forwarded as given, the same as the other page/pageSize calls in this
     * class.
     */
    override fun fetchCollectedSinger(
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<Singer>>) -> Unit)?
    ) = api.fetchCollectedSinger(page, pageSize, callback)

    /**
     * Synchronous: the result is returned directly, with no callback. A null from api, for example
     * for JSON it cannot parse, passes straight to the caller.
     */
    override fun getSongInfo(json: String): SongInfo? = api.getSongInfo(json)

    /**
     * songIds, songMids and songTypes are three parallel lists. Their sizes are not compared here,
     * so a mismatch reaches api as is.
     */
    override fun operSongOfMyLikeSongList(
        favorite: Boolean,
        songIds: List<Long>,
        songMids: List<String>,
        songTypes: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.operSongOfMyLikeSongList(favorite, songIds, songMids, songTypes, callback)

    /**
     * The same MutableList reference is handed to api, not a copy. Any change api makes to it is
     * visible to the caller.
     */
    override fun fetchGalaxySectionByShelfTypes(areaIds: MutableList<Int?>?, callback: ((OpenApiResponse<Area?>) -> Unit)?) =
        api.fetchGalaxySectionByShelfTypes(areaIds, callback)

    override fun fetchSingerWiki(
        singerId: Int?,
        singerMid: String?,
        callback: ((OpenApiResponse<SingerWiki>) -> Unit)?
    ) = api.fetchSingerWiki(singerId, singerMid, callback)

    /**
     * Unlike most calls here, the callback is non-nullable, so a listener is always required.
     */
    override fun fetchVipGuideConfig(
        guidePositions: List<GetVipGuideConfigParam>,
        callback: (OpenApiResponse<List<VipGuideConfigItem>>) -> Unit
    ) = api.fetchVipGuideConfig(guidePositions, callback)

    override fun fetchOtherPlatListeningList(callback: ((OpenApiResponse<OtherPlatListeningList>) -> Unit)?) =
        api.fetchOtherPlatListeningList(callback)

    /**
     * All three song lists are nullable, so a caller may identify songs by any subset of ids, mids
     * and types; api resolves them.
     */
    override fun deleteSongFromFolder(
        folderId: String,
        songIds: List<Long>?,
        songMids: List<String>?,
        songTypes: List<String>?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.deleteSongFromFolder(folderId, songIds, songMids, songTypes, callback)

    /**
     * Goes to apiInner. CommonConfig is fetched through the inner interface, not the public one.
     */
    override fun fetchCommonConfig(callback: (OpenApiResponse<CommonConfig>) -> Unit) =
        apiInner.fetchCommonConfig(callback)

    override fun fetchRankDetail(
        type: Int,
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<Rank>) -> Unit)?
    ) = api.fetchRankDetail(type, page, pageSize, callback)

    /**
     * Routed to apiInner. The callback receives a bare Pair<Long, String> instead of an
     * OpenApiResponse, so there is no wrapper carrying a success flag or error for this call.
     */
    override fun operateAiListenTogetherTime(
        roleId: Long,
        cmd: String,
        useTimeBySec: Long,
        callback: (Pair<Long, String>) -> Unit
    ) = apiInner.operateAiListenTogetherTime(roleId, cmd, useTimeBySec, callback)

    /**
     * collect and albumIdList are passed straight through; an empty albumIdList is not rejected
     * here.
     */
    override fun collectAlbum(
        collect: Boolean,
        albumIdList: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.collectAlbum(collect, albumIdList, callback)

    /**
     * Routed to apiInner. forceRefresh is forwarded as given, so whether cached URLs are reused is
     * decided there.
     */
    override fun refreshSongInfoBatchUrl(
        songInfoList: List<SongInfo>,
        forceRefresh: Boolean,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) = apiInner.refreshSongInfoBatchUrl(songInfoList, forceRefresh, callback)

    override fun deleteFolder(folderId: String, callback: ((OpenApiResponse<Boolean>) -> Unit)?) =
        api.deleteFolder(folderId, callback)

    /**
     * Seven positional arguments, four of them String (type, songMid, scene, cacheUniqId).
     * Swapping two of them would still compile, so keep this order exactly matched to the
     * interface.
     */
    override fun fetchLyricEffectAndMirInfo(
        type: String,
        songId: Long,
        songMid: String,
        scene: String,
        sceneId: Long,
        cacheUniqId: String,
        callback: ((OpenApiResponse<EffectAndMirInfo>) -> Unit)?
    ) = api.fetchLyricEffectAndMirInfo(
        type,
        songId,
        songMid,
        scene,
        sceneId,
        cacheUniqId,
        callback
    )

    /**
     * The deprecation message refers to fetchFolderListByCategory, which is also forwarded to api
     * further down.
     */
    @Deprecated("\u8be5\u63a5\u53e3\u540e\u7eed\u4e0d\u518d\u7ef4\u62a4\uff0c\u8bf7\u6539\u7528 fetchFolderListByCategory ")
    override fun fetchGetSongListSquare(
        page: Int,
        pageSize: Int,
        order: String,
        id: Int?,
        callback: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) = api.fetchGetSongListSquare(page, pageSize, order, id, callback)

    override fun fetchOtherVersionSongs(
        id: Long?,
        songMid: String?,
        callback: ((OpenApiResponse<List<OtherVerSong>>) -> Unit)?
    ) = api.fetchOtherVersionSongs(id, songMid, callback)

    override fun fetchIotMemberInformation(callback: ((OpenApiResponse<IotVipInfo>) -> Unit)?) =
        api.fetchIotMemberInformation(callback)

    /**
     * state is an Int flag and ids are strings. Neither is validated before api receives them.
     */
    override fun deleteRecentPlay(
        state: Int,
        ids: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.deleteRecentPlay(state, ids, callback)

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Throws(NoImplFoundException::class)
    override fun bindPartnerAccount(
        partnerAccountId: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.bindPartnerAccount(partnerAccountId, callback)

    /**
     * Synchronous and forwarded only to api. apiInner receives no reset through this method.
     */
    override fun reset() = api.reset()

    override fun unCollectFolder(folderId: String, callback: ((OpenApiResponse<Boolean>) -> Unit)?) =
        api.unCollectFolder(folderId, callback)

    /**
     * id is a non-null Long here, unlike the nullable ids on the recommendation calls.
     */
    override fun fetchRecentPlayAlbum(id: Long, callback: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        api.fetchRecentPlayAlbum(id, callback)

    /**
     * Returns plain suggestion strings. searchSmartWithLight, further down, takes the same keyword
     * but yields SearchHintItem objects.
     */
    override fun searchSmart(
        keyword: String,
        callback: ((OpenApiResponse<List<String>>) -> Unit)?
    ) = api.searchSmart(keyword, callback)

    /**
     * Token refresh goes to apiInner, as do getToken and the partner and device access-token
     * calls.
     */
    override fun fetchOAuthAccessToken(
        refreshToken: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = apiInner.fetchOAuthAccessToken(refreshToken, callback)

    /**
     * The parameter is nullable but the declared return is a non-null String, so api must return
     * some string even for a null list; getSongList performs the reverse conversion.
     */
    override fun serializeSongList(list: List<SongInfo>?): String =
        api.serializeSongList(list)

    /**
     * Single-song counterpart of serializeSongList with the same nullability shape; getSongInfo
     * parses the result back.
     */
    override fun serializeSong(info: SongInfo?): String = api.serializeSong(info)

    @Deprecated("\u4e0d\u5efa\u8bae\u4f7f\u7528")
    override fun fetchFreeSongInfoList(
        songList: List<SongInfo>,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) = api.fetchFreeSongInfoList(songList, callback)

    override fun fetchDailyRecommendSong(
        id: Int?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchDailyRecommendSong(id, callback)

    /**
     * One of three sibling "canTryPlay" quality checks (Dolby, Excellent, Galaxy). All three go to
     * api.
     */
    override fun canTryPlayDolbyQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) =
        api.canTryPlayDolbyQuality(callback)

    /**
     * Exchanges a code for a token through apiInner. The callback is nullable, so a caller may
     * ignore the result.
     */
    override fun getToken(code: String, callback: ((OpenApiResponse<String>) -> Unit)?) =
        apiInner.getToken(code, callback)

    /**
     * Parameter order is page, pageSize, type, area. fetchHotSingerListWithFilter below takes area
     * before type, and since both are Int a mix-up still compiles.
     */
    override fun fetchHotSingerList(
        page: Int,
        pageSize: Int,
        type: Int,
        area: Int,
        callback: ((OpenApiResponse<List<Singer>>) -> Unit)?
    ) = api.fetchHotSingerList(page, pageSize, type, area, callback)

    override fun fetchRecentPlaySong(
        albumId: Long,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchRecentPlaySong(albumId, callback)

    /**
     * Synchronous Boolean from api, with no callback. It carries the same deprecation as the other
     * partner-account calls.
     */
    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    override fun isPartnerAccountBound(): Boolean = api.isPartnerAccountBound()

    /**
     * Page-based listing of a folder. fetchSongOfFolderPage below pages with a passBack cursor
     * instead.
     */
    override fun fetchSongOfFolder(
        folderId: String,
        page: Int,
        pageSize: Int,
        id: Int?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongOfFolder(folderId, page, pageSize, id, callback)

    /**
     * Returns the list item and its songs together in one Pair, so a single callback yields both.
     */
    override fun fetchCustomSceneSongList(
        itemId: String,
        type: Int,
        scene: String,
        page: Int,
        pageSize: Int,
        callback: (OpenApiResponse<Pair<SongListItem, List<SongInfo>>>) -> Unit
    ) = api.fetchCustomSceneSongList(itemId, type, scene, page, pageSize, callback)

    /**
     * albumId is a String here, while the singer calls identify singers with Int ids.
     */
    override fun fetchAlbumDetail(
        albumId: String?,
        albumMid: String?,
        callback: ((OpenApiResponse<Album>) -> Unit)?
    ) = api.fetchAlbumDetail(albumId, albumMid, callback)

    override fun fetchRecentPlayLongAudio(callback: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        api.fetchRecentPlayLongAudio(callback)

    /**
     * Synchronous size query answered by api. clearCache, also forwarded to api, is its
     * counterpart.
     */
    override fun getCacheSize(): Long = api.getCacheSize()

    override fun canTryPlayExcellentQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) =
        api.canTryPlayExcellentQuality(callback)

    /**
     * Looks up an order by matchId and orderId. createGreenOrder further down also takes a
     * matchId.
     */
    override fun queryGreenOrder(
        matchId: String,
        orderId: String,
        callback: ((OpenApiResponse<OrderInfo>) -> Unit)?
    ) = api.queryGreenOrder(matchId, orderId, callback)

    /**
     * Overload with a source argument. The overload without it forwards to api's own four-filter
     * version, so no default for source is chosen in this class.
     */
    override fun search(
        keyword: String,
        page: Int,
        pageSize: Int,
        searchType: Int?,
        source: Int?,
        callback: ((OpenApiResponse<SearchResult>) -> Unit)?
    ) = api.search(keyword, page, pageSize, searchType, source, callback)

    /**
     * Routed to apiInner, whereas fetchIotMemberInformation, fetchPartnerMemberInformation and
     * fetchGreenMemberInformation go to api.
     */
    override fun fetchVipInfo(callback: ((OpenApiResponse<VipInfo?>) -> Unit)?) =
        apiInner.fetchVipInfo(callback)

    override fun fetchAllRankGroup(callback: ((OpenApiResponse<List<RankGroup>>) -> Unit)?) =
        api.fetchAllRankGroup(callback)

    /**
     * The order state arrives as an Int inside the response. The callback is non-nullable.
     */
    override fun getOrderState(orderId: String, callback: (OpenApiResponse<Int>) -> Unit) =
        api.getOrderState(orderId, callback)

    override fun fetchSongOfSongListScene(
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongOfSongListScene(page, pageSize, callback)

    override fun savePlayerStyle(
        playerStyleData: PlayerStyleData,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.savePlayerStyle(playerStyleData, callback)

    override fun fetchSongOfPublicRadio(
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongOfPublicRadio(page, pageSize, callback)

    /**
     * Returns List<SongInfo> from api. fetchSongInfoBatchUrl, which takes the same ids, goes to
     * apiInner and returns nullable elements.
     */
    override fun fetchSongInfoBatch(
        songIds: List<Long>?,
        songMids: List<String>?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongInfoBatch(songIds, songMids, callback)

    override fun fetchCategoryOfRank(callback: ((OpenApiResponse<List<Category>>) -> Unit)?) =
        api.fetchCategoryOfRank(callback)

    /**
     * The callback is non-nullable. The uploaded list is handed over by reference.
     */
    override fun uploadSongList(
        songInfoList: List<SongInfo>,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) = api.uploadSongList(songInfoList, callback)

    /**
     * Sends a raw JsonObject through apiInner and returns a raw JsonObject. This class does no
     * schema check on either side.
     */
    override fun sendJsonRequest(
        params: JsonObject,
        callback: (OpenApiResponse<JsonObject>) -> Unit
    ) = apiInner.sendJsonRequest(params, callback)

    override fun fetchGetAiSongList(callback: ((OpenApiResponse<List<Folder>>) -> Unit)?) =
        api.fetchGetAiSongList(callback)

    /**
     * The deprecation message points to fetchHomepageRecommendationWithSongInfo, which takes the
     * same types list and is also forwarded to api.
     */
    @Deprecated("\u4f7f\u7528[fetchHomepageRecommendationWithSongInfo]\u65b9\u6cd5\u62ff\u5230songInfo")
    override fun fetchHomepageRecommendation(
        types: List<Long>,
        callback: ((OpenApiResponse<HomepageRecommendation>) -> Unit)?
    ) = api.fetchHomepageRecommendation(types, callback)

    override fun fetchStyleList(
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<AppStyleData>>) -> Unit)?
    ) = api.fetchStyleList(page, pageSize, callback)

    /**
     * The blank line inside the parameter list has no effect. Only id and callback are forwarded.
     */
    @Deprecated("\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u4e0d\u5728\u7ef4\u62a4\uff0c\u8bf7\u4e0d\u8981\u4f7f\u7528")
    override fun fetchSongOfJustListenRadio(

        id: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongOfJustListenRadio(id, callback)

    /**
     * Routed to apiInner, alongside loginByPhone.
     */
    override fun verifyAccount(phoneNumber: String, callback: (OpenApiResponse<Boolean>) -> Unit) =
        apiInner.verifyAccount(phoneNumber, callback)

    override fun fetchSongOfAutoShow(callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        api.fetchSongOfAutoShow(callback)

    override fun fetchFolderDetail(
        folderId: String,
        callback: ((OpenApiResponse<Folder>) -> Unit)?
    ) = api.fetchFolderDetail(folderId, callback)

    /**
     * Short overload of fetchSongOfAlbum; it declares NoImplFoundException for Java callers. The
     * ten-argument overload further down returns AlbumSongData instead of a plain list.
     */
    @Throws(NoImplFoundException::class)
    override fun fetchSongOfAlbum(
        albumId: String?,
        albumMid: String?,
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongOfAlbum(albumId, albumMid, page, pageSize, callback)

    /**
     * getPayUrlInfo and getCheckoutUrl further down are sibling calls that return CheckoutUrlInfo
     * instead of a bare String.
     */
    override fun getPayUrl(
        productId: String?,
        type: Int,
        callback: (OpenApiResponse<String>) -> Unit
    ) = api.getPayUrl(productId, type, callback)

    /**
     * filterIds is nullable. Either null or an empty list is passed through for api to interpret.
     */
    override fun fetchSimilarSong(
        id: Long?,
        songMid: String?,
        filterIds: List<Long>?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSimilarSong(id, songMid, filterIds, callback)

    /**
     * Routed to apiInner. The response data type is nullable, so a successful response may still
     * carry no track.
     */
    override fun fetchMusicTherapyTrack(
        id: Int,
        callback: ((OpenApiResponse<MusicTherapyTrackData?>) -> Unit)?
    ) = apiInner.fetchMusicTherapyTrack(id, callback)

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    override fun clearPartnerAccount() = api.clearPartnerAccount()

    /**
     * Identifies songs by id, mid and type lists. addSongsToFolder further down takes whole
     * SongInfo objects instead.
     */
    override fun addSongToFolder(
        folderId: String,
        songIds: List<Long>?,
        songMids: List<String>?,
        songTypes: List<String>?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.addSongToFolder(folderId, songIds, songMids, songTypes, callback)

    /**
     * Routed to apiInner. The element type is SongInfo?, so callers must handle individual null
     * entries, not just a null list.
     */
    override fun fetchSongInfoBatchUrl(
        songIds: List<Long>?,
        songMids: List<String>?,
        callback: ((OpenApiResponse<List<SongInfo?>>) -> Unit)?
    ) = apiInner.fetchSongInfoBatchUrl(songIds, songMids, callback)

    /**
     * Synchronous, with no callback. Both strings may be null and are forwarded as they are.
     */
    override fun removeLyric(event: String?, data: String?) =
        api.removeLyric(event, data)

    @Deprecated("\u540e\u53f0\u5df2\u4e0d\u518d\u7ef4\u62a4\uff0c\u8bf7\u52ff\u4f7f\u7528")
    override fun fetchJustListenRank(callback: (OpenApiResponse<List<Rank>>) -> Unit) =
        api.fetchJustListenRank(callback)

    /**
     * Same arguments as fetchHotSingerList, but the result type HotSingerWithRecommend bundles
     * recommended singers with the list.
     */
    override fun fetchHotSingerListWithRecommendSinger(
        page: Int,
        pageSize: Int,
        type: Int,
        area: Int,
        callback: ((OpenApiResponse<HotSingerWithRecommend>) -> Unit)?
    ) = api.fetchHotSingerListWithRecommendSinger(page, pageSize, type, area, callback)

    /**
     * Overload with a sort argument. The three-argument overload further down calls api's version
     * without sort and applies no default here.
     */
    override fun fetchCollectedAlbum(
        page: Int,
        pageSize: Int,
        sort: Int,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) = api.fetchCollectedAlbum(page, pageSize, sort, callback)

    /**
     * Both the callback and the Area in the response are non-nullable, unlike the shelf-type calls
     * that return Area?.
     */
    override fun fetchCategoryPageDetailOfLongAudio(areaId: Int, page: Int, pageSize: Int, callback: (OpenApiResponse<Area>) -> Unit) =
        api.fetchCategoryPageDetailOfLongAudio(areaId, page, pageSize, callback)

    /**
     * Overload taking a full AppStyleData. The overload taking a styleId String is resolved by
     * argument type at compile time.
     */
    override fun openFreeLimitedTimeByStyle(
        styleData: AppStyleData,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.openFreeLimitedTimeByStyle(styleData, callback)

    /**
     * Gets a QR code; pollQrCodeLoginResult takes the resulting authCode to poll for completion.
     */
    override fun getLoginQrCode(scene: String?, callback: ((OpenApiResponse<LoginQRCode>) -> Unit)?) =
        api.getLoginQrCode(scene, callback)

    /**
     * Uses the same EditFolderParam type as createFolder further down. The String result is passed
     * back untouched.
     */
    override fun editFolder(
        param: EditFolderParam,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = api.editFolder(param, callback)

    /**
     * This result Pair is (String, Long), the reverse order of operateAiListenTogetherTime's (Long, String).
     */
    override fun fetchLyricWithType(
        songId: Long?,
        songMid: String?,
        quality: Int,
        callback: ((OpenApiResponse<Pair<String, Long>>) -> Unit)?
    ) = api.fetchLyricWithType(songId, songMid, quality, callback)

    override fun searchSmartWithLight(
        keyword: String,
        callback: ((OpenApiResponse<List<SearchHintItem>>) -> Unit)?
    ) = api.searchSmartWithLight(keyword, callback)

    /**
     * Writes recommendation adjustments. fetchPersonalRecommendRequirement further down reads the
     * current requirement.
     */
    override fun setPersonalRecommendRequirement(
        list: List<RecommendProfileAdjustment>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.setPersonalRecommendRequirement(list, callback)

    /**
     * Routed to apiInner. songId is nullable and forwarded as null when absent.
     */
    override fun fetchAiAccompanyRoles(
        songId: Long?,
        callback: ((OpenApiResponse<List<AIAccompanyRole>>) -> Unit)?
    ) = apiInner.fetchAiAccompanyRoles(songId, callback)

    /**
     * Three-argument overload, routed to apiInner. The two-argument overload further down also
     * goes to apiInner, so both quality trials share one implementation.
     */
    override fun trySuperQuality(
        quality: Int,
        info: ProfitInfo.SoundEffectInfo?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = apiInner.trySuperQuality(quality, info, callback)

    override fun fetchSongOfSinger(
        singerId: Int?,
        singerMid: String?,
        page: Int,
        pageSize: Int,
        order: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongOfSinger(singerId, singerMid, page, pageSize, order, callback)

    /**
     * Four String arguments in positional order. Swapping partnerCode, openId, loginToken or biz
     * still compiles, so the order must match the interface.
     */
    override fun fetchPartnerLoginAuthAccessToken(
        partnerCode: String,
        openId: String,
        loginToken: String,
        biz: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = apiInner.fetchPartnerLoginAuthAccessToken(
        partnerCode,
        openId,
        loginToken,
        biz,
        callback
    )

    /**
     * Pages with a passBack cursor string plus a count, not a page index.
     */
    override fun fetchSongOfDefaultFolder(
        passBack: String,
        count: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongOfDefaultFolder(passBack, count, callback)

    override fun fetchAreaSectionByShelfTypes(
        areaId: Int,
        ids: MutableList<Int?>?,
        callback: ((OpenApiResponse<Area?>) -> Unit)?
    ) = api.fetchAreaSectionByShelfTypes(areaId, ids, callback)

    /**
     * The deprecation message points to fetchCustomSceneSongList, which is also forwarded to api.
     */
    @Deprecated("\u6682\u65f6\u4e0d\u7528\u4f7f\u7528\uff0c\u7edf\u4e00\u4f7f\u7528[fetchCustomSceneSongList]\u63a5\u53e3")
    override fun fetchCustomSongListItemDetail(
        itemId: String,
        type: Int,
        page: Int,
        pageSize: Int,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) = api.fetchCustomSongListItemDetail(itemId, type, page, pageSize, callback)

    @Throws(InterruptedException::class)
    override fun <dataType> execute(
        block: (OpenApi, (OpenApiResponse<dataType>) -> Unit) -> Unit
    ): OpenApiResponse<dataType> = api.execute(block)

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    override fun hasBindPartnerAccount(callback: ((OpenApiResponse<Boolean>) -> Unit)?) =
        api.hasBindPartnerAccount(callback)

    /**
     * Routed to apiInner. The result is a map keyed by Long song id to that song's role list.
     */
    override fun fetchAiGlobalAccompanySongRoles(
        songIdList: List<Long>,
        callback: (OpenApiResponse<Map<Long, AiGlobalAccompanySongRoleList>>) -> Unit
    ) = apiInner.fetchAiGlobalAccompanySongRoles(songIdList, callback)

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    override fun buildSignHeaders(vararg songIdTypeMid: String): Map<String, String>? =
        apiInner.buildSignHeaders(*songIdTypeMid)

    override fun deleteFolders(
        folderIds: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.deleteFolders(folderIds, callback)

    /**
     * Both ids are nullable and forwarded as null when absent.
     */
    override fun reportCustomScenePlay(
        sceneId: String?,
        itemId: String?,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.reportCustomScenePlay(sceneId, itemId, callback)

    override fun getEditFolderTags(callback: ((OpenApiResponse<List<FolderTagCategory>>) -> Unit)?) =
        api.getEditFolderTags(callback)

    override fun fetchHotCategoryOfFolder(
        callback: ((OpenApiResponse<List<Category>>) -> Unit)?
    ) = api.fetchHotCategoryOfFolder(callback)

    override fun reportRecentPlayLongAudio(
        resId: String,
        albumId: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.reportRecentPlayLongAudio(resId, albumId, callback)

    /**
     * Routed to apiInner. The response carries Unit, so only its status is meaningful.
     */
    override fun setAIGlobalAccompanyRole(roleId: Long, callback: ((OpenApiResponse<Unit>) -> Unit)?) =
        apiInner.setAIGlobalAccompanyRole(roleId, callback)

    override fun fetchFolderListByCategory(
        categoryIdList: List<Int>,
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) = api.fetchFolderListByCategory(categoryIdList, page, pageSize, callback)

    /**
     * Routed to apiInner with three credentials in positional order. All are String, so a swap
     * would still compile.
     */
    override fun checkSongPermission(
        openId: String,
        accessToken: String,
        refreshToken: String,
        callback: (OpenApiResponse<Boolean>) -> Unit
    ) = apiInner.checkSongPermission(openId, accessToken, refreshToken, callback)

    override fun fetchCollectedAlbum(
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) = api.fetchCollectedAlbum(page, pageSize, callback)

    /**
     * Adds a channel argument to the getPayUrl arguments and returns CheckoutUrlInfo.
     */
    override fun getPayUrlInfo(
        productId: String?,
        type: Int,
        channel: String?,
        callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit
    ) = api.getPayUrlInfo(productId, type, channel, callback)

    override fun fetchStyleById(
        id: Long?,
        callback: ((OpenApiResponse<AppStyleData>) -> Unit)?
    ) = api.fetchStyleById(id, callback)

    /**
     * Overload taking a Map of params. Calling musicSkill with a literal null in this position is
     * ambiguous in Kotlin, because the List-of-slots overload also accepts null.
     */
    override fun musicSkill(
        text: String?,
        params: Map<String, String>?,
        extra: String?,
        id: Long?,
        type: Int,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = api.musicSkill(text, params, extra, id, type, callback)

    override fun fetchWeatherInfo(
        callback: ((OpenApiResponse<WeatherInfoData>) -> Unit)?
    ) = api.fetchWeatherInfo(callback)

    override fun fetchOperationsInfo(callback: (OpenApiResponse<OperationsInfo>) -> Unit) =
        api.fetchOperationsInfo(callback)

    /**
     * Song-id overload. The String resId overload further down differs only in its first
     * parameter's type, which picks the overload at compile time.
     */
    @Deprecated("\u8bf7\u4f7f\u7528reportRecentPlay(String, Int, OpenApiCallback<OpenApiResponse<Boolean>>?)")
    override fun reportRecentPlay(
        songId: Long,
        type: Int,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.reportRecentPlay(songId, type, callback)

    /**
     * The deprecation message names fetchAllRankGroup.
     */
    @Deprecated("fetchAllRankGroup(OpenApiCallback<OpenApiResponse<List<RankGroup>>>?)")
    override fun fetchRankDetailByCategory(
        categoryIdList: List<Int>,
        callback: ((OpenApiResponse<Rank>) -> Unit)?
    ) = api.fetchRankDetailByCategory(categoryIdList, callback)

    /**
     * follow and an Int singer id list are forwarded. An empty list is not rejected here.
     */
    override fun collectSinger(
        follow: Boolean,
        singerIdList: List<Int>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.collectSinger(follow, singerIdList, callback)

    override fun checkNeedRenewal(callback: (OpenApiResponse<CheckNeedRenewalInfo>) -> Unit) =
        api.checkNeedRenewal(callback)

    override fun addSongsToFolder(
        folderId: String,
        songList: List<SongInfo>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.addSongsToFolder(folderId, songList, callback)

    /**
     * Pages with a lastContentId string and a count. The response data is nullable.
     */
    override fun fetchShelfContent(
        areaId: Int,
        shelfId: Int,
        lastContentId: String,
        count: Int,
        callback: ((OpenApiResponse<AreaShelf?>) -> Unit)?
    ) = api.fetchShelfContent(areaId, shelfId, lastContentId, count, callback)

    override fun fetchFreeListenList(callback: (OpenApiResponse<List<FreeListenInfo>>) -> Unit) =
        api.fetchFreeListenList(callback)

    /**
     * Page-based listing of folder songs with no id argument, unlike fetchSongOfFolder.
     */
    override fun fetchFolderSongs(
        folderId: String,
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchFolderSongs(folderId, page, pageSize, callback)

    override fun fetchPartnerMemberInformation(callback: ((OpenApiResponse<VipInfo>) -> Unit)?) =
        api.fetchPartnerMemberInformation(callback)

    override fun fetchCategoryPageOfLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit) =
        api.fetchCategoryPageOfLongAudio(callback)

    /**
     * Synchronous: returns a String key for the given id directly from api.
     */
    override fun getLyricUniqId(id: Long): String = api.getLyricUniqId(id)

    /**
     * Eight positional arguments, ending with two adjacent Booleans (withSongs, withAlbums).
     * Swapping them compiles silently.
     */
    override fun fetchSingerDetail(
        id: Int?,
        singerMid: String?,
        page: Int,
        pageSize: Int,
        order: Int,
        withSongs: Boolean,
        withAlbums: Boolean,
        callback: ((OpenApiResponse<SingerDetail>) -> Unit)?
    ) = api.fetchSingerDetail(id, singerMid, page, pageSize, order, withSongs, withAlbums, callback)

    @WorkerThread
    override fun getSession(): GetSession? = apiInner.getSession()

    override fun fetchLyric(
        songId: Long?,
        songMid: String?,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = api.fetchLyric(songId, songMid, callback)

    override fun fetchRecentPlayFolder(
        id: Long,
        callback: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) = api.fetchRecentPlayFolder(id, callback)

    /**
     * Two-argument overload with no SoundEffectInfo, routed to apiInner like the three-argument
     * version.
     */
    override fun trySuperQuality(
        quality: Int,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = apiInner.trySuperQuality(quality, callback)

    /**
     * Takes a list of types plus a count and returns grouped HotKeyGroup results. The Int overload
     * further down returns a flat HotKey list.
     */
    override fun fetchHotKeyList(
        type: List<Int>,
        count: Int,
        callback: (OpenApiResponse<List<HotKeyGroup>>) -> Unit
    ) = api.fetchHotKeyList(type, count, callback)

    override fun fetchSongFavNum(
        songIdList: List<Long>,
        callback: (OpenApiResponse<List<SongFavNum>>) -> Unit
    ) = api.fetchSongFavNum(songIdList, callback)

    /**
     * Argument order is area, type, genre, index, page, which differs from fetchHotSingerList.
     * There is no pageSize parameter here.
     */
    override fun fetchHotSingerListWithFilter(
        area: Int,
        type: Int,
        genre: Int,
        index: String,
        page: Int,
        callback: ((OpenApiResponse<List<Singer>>) -> Unit)?
    ) = api.fetchHotSingerListWithFilter(area, type, genre, index, page, callback)

    override fun fetchCategoryPageModuleContentLongAudio(
        areaId: Int,
        shelfId: Int,
        callback: (OpenApiResponse<AreaShelf>) -> Unit
    ) = api.fetchCategoryPageModuleContentLongAudio(areaId, shelfId, callback)

    override fun fetchOftenSingerList(
        callback: ((OpenApiResponse<OftenSingerWithAlbum>) -> Unit)?
    ) = api.fetchOftenSingerList(callback)

    override fun fetchGreenMemberInformation(
        callback: ((OpenApiResponse<VipInfo>) -> Unit)?
    ) = api.fetchGreenMemberInformation(callback)

    @WorkerThread
    override fun fetchCdnJsonData(forceRefresh: Boolean): CdnJsonData? =
        apiInner.fetchCdnJsonData(forceRefresh)

    override fun fetchCollectedFolder(
        callback: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) = api.fetchCollectedFolder(callback)

    override fun fetchAiGlobalAccompanyRoles(
        callback: ((OpenApiResponse<List<AIGlobalAccompanyRole>>) -> Unit)?
    ) = apiInner.fetchAiGlobalAccompanyRoles(callback)

    /**
     * The explicit Unit return type makes the compiler check that api.unCollectFolders returns
     * Unit. The parameter is a list despite its singular name.
     */
    override fun unCollectFolders(
        folderId: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ): Unit = api.unCollectFolders(folderId, callback)

    /**
     * Takes a nullable Int id and a nullable key, and reports the state as an Int.
     */
    override fun fetchSingerFavState(
        id: Int?,
        key: String?,
        callback: ((OpenApiResponse<Int>) -> Unit)?
    ) = api.fetchSingerFavState(id, key, callback)

    /**
     * Declares NoImplFoundException for Java callers. An exception from api propagates through
     * unchanged.
     */
    @Throws(NoImplFoundException::class)
    override fun openFreeLimitedTimeAuth(
        type: Int,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.openFreeLimitedTimeAuth(type, callback)

    override fun fetchPublicRadioListByCategory(
        categoryIdList: List<Int>,
        callback: ((OpenApiResponse<List<Radio>>) -> Unit)?
    ) = api.fetchPublicRadioListByCategory(categoryIdList, callback)

    @Deprecated("\u4e0d\u5efa\u8bae\u4f7f\u7528")
    override fun fetchFreeListenInfo(callback: (OpenApiResponse<FreeListenInfo>) -> Unit) =
        api.fetchFreeListenInfo(callback)

    override fun getFreeLimitedTimeProfitInfo(
        type: Int,
        callback: ((OpenApiResponse<ProfitInfo>) -> Unit)?
    ) = api.getFreeLimitedTimeProfitInfo(type, callback)

    @Deprecated("\u540e\u53f0\u5df2\u4e0d\u518d\u7ef4\u62a4\uff0c\u8bf7\u52ff\u4f7f\u7528")
    override fun fetchJustListenRadio(
        callback: ((OpenApiResponse<List<Radio>>) -> Unit)?
    ) = api.fetchJustListenRadio(callback)

    override fun fetchCashierGears(callback: (OpenApiResponse<CashierGears>) -> Unit) =
        api.fetchCashierGears(callback)

    /**
     * Both the list in the response and the callback are nullable, so a success may carry null
     * data.
     */
    override fun fetchPlayerStyleList(
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<PlayerStyleData>?>) -> Unit)?
    ) = api.fetchPlayerStyleList(page, pageSize, callback)

    /**
     * Overload without source. It calls api's matching overload, not the five-filter version with
     * a null.
     */
    override fun search(
        keyword: String,
        page: Int,
        pageSize: Int,
        searchType: Int?,
        callback: ((OpenApiResponse<SearchResult>) -> Unit)?
    ) = api.search(keyword, page, pageSize, searchType, callback)

    /**
     * Synchronous parse of a JSON string. Like getSongInfo, it returns null as api reports it.
     */
    override fun getSongList(json: String): List<SongInfo>? =
        api.getSongList(json)

    override fun fetchSongOfRank(
        type: Int,
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongOfRank(type, page, pageSize, callback)

    override fun createCashierOrder(
        createOrderParams: CashierCreateOrderParams,
        callback: (OpenApiResponse<CashierOrderInfo>) -> Unit
    ) = api.createCashierOrder(createOrderParams, callback)

    override fun fetchCategoryOfLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit) =
        api.fetchCategoryOfLongAudio(callback)

    override fun fetchCategoryOfFolder(
        callback: ((OpenApiResponse<List<Category>>) -> Unit)?
    ) = api.fetchCategoryOfFolder(callback)

    /**
     * Polls with the authCode obtained after getLoginQrCode. pollQrCodeBindResult further down
     * also needs a phoneToken.
     */
    override fun pollQrCodeLoginResult(
        authCode: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = api.pollQrCodeLoginResult(authCode, callback)

    override fun collectFolder(folderId: String, callback: ((OpenApiResponse<Boolean>) -> Unit)?) =
        api.collectFolder(folderId, callback)

    override fun fetchBannerConfig(callback: ((OpenApiResponse<List<Banner>>) -> Unit)?) =
        api.fetchBannerConfig(callback)

    /**
     * matchId, openId and type identify the order. queryGreenOrder later looks it up by matchId
     * and orderId.
     */
    override fun createGreenOrder(
        matchId: String,
        openId: String,
        type: Int,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = api.createGreenOrder(matchId, openId, type, callback)

    /**
     * type is nullable while area is not. Both go to api unchanged.
     */
    override fun fetchNewAlbum(
        area: Int,
        page: Int,
        pageSize: Int,
        type: Int?,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) = api.fetchNewAlbum(area, page, pageSize, type, callback)

    override fun fetchNewAlbumsByArea(
        callback: ((OpenApiResponse<List<AreaInfo>>) -> Unit)?
    ) = api.fetchNewAlbumsByArea(callback)

    /**
     * Cursor-based folder paging. source is nullable and forwarded as null when absent.
     */
    override fun fetchSongOfFolderPage(
        folderId: String,
        passBack: String,
        count: Int,
        source: Int?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchSongOfFolderPage(folderId, passBack, count, source, callback)

    /**
     * Clears only what api.clearCache covers. apiInner receives nothing through this call.
     */
    override fun clearCache() = api.clearCache()

    override fun createFolder(
        param: EditFolderParam,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = api.createFolder(param, callback)

    override fun openFreeLimitedTimeByStyle(
        styleId: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.openFreeLimitedTimeByStyle(styleId, callback)

    override fun musicSkill(
        text: String?,
        slots: List<MusicSkillSlotItem>?,
        extra: String?,
        id: Long?,
        type: Int,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = api.musicSkill(text, slots, extra, id, type, callback)

    /**
     * Synchronous Int result. It declares InterruptedException for Java callers and carries the
     * partner-account deprecation.
     */
    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Throws(InterruptedException::class)
    override fun setupPartnerEnv(
        partnerAppId: String,
        partnerAccessToken: String,
        extra: String?
    ): Int = api.setupPartnerEnv(partnerAppId, partnerAccessToken, extra)

    /**
     * Routed to apiInner. The response data is nullable, so a success may carry no quota details.
     */
    override fun reportDownloadQuota(
        songId: Long,
        count: Int,
        callback: (OpenApiResponse<ReportDownloadQuotaResp?>) -> Unit
    ) = apiInner.reportDownloadQuota(songId, count, callback)

    override fun fetchNewSongRecommend(
        type: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = api.fetchNewSongRecommend(type, callback)

    /**
     * Adds a count to the getPayUrl arguments and yields CheckoutUrlInfo.
     */
    override fun getCheckoutUrl(
        productId: String?,
        type: Int,
        count: Int,
        callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit
    ) = api.getCheckoutUrl(productId, type, count, callback)

    override fun fetchSoundEffectConfig(
        callback: ((OpenApiResponse<List<SoundEffectItem>>) -> Unit)?
    ) = api.fetchSoundEffectConfig(callback)

    override fun fetchBuyRecord(
        page: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<BuyResult>) -> Unit)?
    ) = api.fetchBuyRecord(page, pageSize, callback)

    override fun createFolderByName(
        folderName: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = api.createFolderByName(folderName, callback)

    override fun fetchSongOfAlbum(
        albumId: String?,
        albumMid: String?,
        page: Int,
        pageSize: Int,
        @IntRange(from = 0L, to = 0L) sortField: Int,
        @IntRange(from = 0L, to = 2L) sortOrder: Int,
        source: Int?,
        lastSongId: Long?,
        filterType: Int?,
        callback: ((OpenApiResponse<AlbumSongData>) -> Unit)?
    ) = api.fetchSongOfAlbum(
        albumId, albumMid, page, pageSize, sortField, sortOrder, source, lastSongId, filterType, callback
    )

    override fun pollQrCodeBindResult(
        phoneToken: String,
        authCode: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = api.pollQrCodeBindResult(phoneToken, authCode, callback)

    override fun fetchAllLyricMap(
        type: String?,
        key: String?,
        callback: ((OpenApiResponse<Map<Int, String>>) -> Unit)?
    ) = api.fetchAllLyricMap(type, key, callback)

    /**
     * Unlike most calls here, the callback comes before forceRefresh. Positional Java callers must
     * follow that order.
     */
    override fun fetchUserInfo(
        callback: ((OpenApiResponse<UserInfo>) -> Unit)?,
        forceRefresh: Boolean
    ) = api.fetchUserInfo(callback, forceRefresh)

    /**
     * startTime and endTime are nullable Longs, and paging uses a passBack cursor plus count.
     */
    override fun getUnionVipOrderList(
        startTime: Long?,
        endTime: Long?,
        passBack: String?,
        count: Int,
        callback: (OpenApiResponse<UnionVipOrderListResp>) -> Unit
    ) = api.getUnionVipOrderList(startTime, endTime, passBack, count, callback)

    /**
     * Routed to apiInner, alongside the partner and OAuth token calls.
     */
    override fun fetchDeviceLoginAuthAccessToken(
        loginToken: String,
        callback: ((OpenApiResponse<String>) -> Unit)?
    ) = apiInner.fetchDeviceLoginAuthAccessToken(loginToken, callback)

    override fun canTryPlayGalaxyQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) =
        api.canTryPlayGalaxyQuality(callback)

    /**
     * Synchronous and returns a non-null String. Both path and query may be null.
     */
    override fun getCachedLyric(path: String?, query: String?): String =
        api.getCachedLyric(path, query)

    @Deprecated("\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    override fun unbindPartnerAccount(
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.unbindPartnerAccount(callback)

    /**
     * The deprecation message names fetchAllRankGroup.
     */
    @Deprecated("fetchAllRankGroup(OpenApiCallback<OpenApiResponse<List<RankGroup>>>?)")
    override fun fetchCategoryOfPublicRadio(
        callback: ((OpenApiResponse<List<Category>>) -> Unit)?
    ) = api.fetchCategoryOfPublicRadio(callback)

    override fun reportRecentPlay(
        resId: String,
        state: Int,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) = api.reportRecentPlay(resId, state, callback)

    override fun fetchPersonalRecommendRequirement(
        callback: ((OpenApiResponse<RecommendRequirementResp?>) -> Unit)?
    ) = api.fetchPersonalRecommendRequirement(callback)

    override fun fetchDolbySectionByShelfTypes(
        areaIds: MutableList<Int?>?,
        callback: ((OpenApiResponse<Area?>) -> Unit)?
    ) = api.fetchDolbySectionByShelfTypes(areaIds, callback)

    override fun fetchHomepageRecommendationWithSongInfo(
        types: List<Long>,
        callback: ((OpenApiResponse<HomepageRecommendation>) -> Unit)?
    ) = api.fetchHomepageRecommendationWithSongInfo(types, callback)

    /**
     * Routed to apiInner with whole SongInfo objects as input.
     */
    override fun fetchSongInfoLite(
        songList: List<SongInfo>,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = apiInner.fetchSongInfoLite(songList, callback)

    /**
     * Routed to apiInner. params is nullable, and refresh is forwarded as given.
     */
    override fun fetchListenTogetherRecSongs(
        songId: Long,
        params: Map<String, String>?,
        refresh: Boolean,
        callback: ((OpenApiResponse<AiListenTogetherRecSongs?>) -> Unit)?
    ) = apiInner.fetchListenTogetherRecSongs(songId, params, refresh, callback)

    /**
     * Int overload returning a flat HotKey list. It declares NoImplFoundException for Java
     * callers.
     */
    @Throws(NoImplFoundException::class)
    override fun fetchHotKeyList(
        type: Int,
        callback: (OpenApiResponse<List<HotKey>>) -> Unit
    ) = api.fetchHotKeyList(type, callback)

    /**
     * Passed only to apiInner. api receives no enabled state through this class.
     */
    override fun setEnabled(enabled: Boolean) =
        apiInner.setEnabled(enabled)

    /**
     * Routed to apiInner, like fetchMusicTherapyTrack.
     */
    override fun fetchMusicTherapyList(
        callback: ((OpenApiResponse<MusicTherapyListData>) -> Unit)?
    ) = apiInner.fetchMusicTherapyList(callback)

    /**
     * Returns images grouped in a map keyed by String. songId is non-null while songMid may be
     * null.
     */
    override fun fetchLyricImages(
        songId: Long,
        songMid: String?,
        callback: ((OpenApiResponse<Map<String, List<LyricImage>>>) -> Unit)?
    ) = api.fetchLyricImages(songId, songMid, callback)

    /**
     * Routed to apiInner. songMids may be null but ids must not be, so ids are always supplied.
     */
    override fun fetchDownloadQuota(
        songMids: List<String>?,
        ids: List<Long>,
        callback: (OpenApiResponse<DownloadQuotaInfo>) -> Unit
    ) = apiInner.fetchDownloadQuota(songMids, ids, callback)

    /**
     * Same shape as the Dolby and Galaxy shelf-type calls: a MutableList reference and a nullable
     * Area result.
     */
    override fun fetchHiresSectionByShelfTypes(
        areaIds: MutableList<Int?>?,
        callback: ((OpenApiResponse<Area?>) -> Unit)?
    ) = api.fetchHiresSectionByShelfTypes(areaIds, callback)

    override fun fetchSongListItems(callback: (OpenApiResponse<List<SongListItem>>) -> Unit) =
        api.fetchSongListItems(callback)

}

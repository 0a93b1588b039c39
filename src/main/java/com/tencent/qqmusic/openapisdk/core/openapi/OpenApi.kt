package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.openapisdk.model.OperationsInfo
import com.tencent.qqmusic.openapisdk.model.OrderInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem

/**
 * A single entry point that merges every feature interface, so an implementation must supply all
 * of their members. Kotlin does not let overriding functions redeclare default values, so the
 * defaults written in these interfaces are the ones callers get. The two musicSkill overloads
 * differ only in their second parameter, a Map or a List, both nullable. A call that passes a bare
 * null there matches both and fails to compile as ambiguous, so name the argument (params = or
 * slots =) or pass a typed value.
 */
interface OpenApi : IFolderAPI, IAlbumAPI, IRecentPlayAPI, ISongAPI, ILyricAPI, IOperAreaAPI,
	IRadioAPI, IRankAPI, ISearchAPI, IRecommendAPI, IUserAPI, ISingerAPI, ILongAudioAPI,
	IFreeLoginAPI, IPlayerStyleAPI, IAppStyleAPI, IWeatherInfoAPI, IVipAPI, IDeprecatedInterface {

	/**
	 * Turns a callback-style call into a direct return value. The block receives this api and a
	 * callback to hand to one of its methods, and the response delivered to that callback is what
	 * execute returns. For example, execute<UserInfo> { api, cb -> api.fetchUserInfo(cb) } yields
	 * OpenApiResponse<UserInfo>. The declared InterruptedException means the calling thread can be
	 * interrupted while it waits.
	 */
	@Throws(InterruptedException::class)
	fun <dataType> execute(block: (OpenApi, (OpenApiResponse<dataType>) -> Unit) -> Unit): OpenApiResponse<dataType>

	/**
	 * 获取歌曲详细信息
	 */
	fun getSongInfo(songMid: String): SongInfo?

	/**
	 * 歌曲列表序列化，用于跨进程传递
	 *
	 * 注意: 这里需要自己处理SongInfo里面的其他字段信息
	 * songs   [com.tencent.qqmusic.openapisdk.model.SongInfo]
	 */
	fun serializeSongList(songs: List<SongInfo>?): String

	/**
	 * 歌曲序列化，用于跨进程传递
	 *
	 * 注意: 这里需要自己处理SongInfo里面的其他字段信息
	 * song   [com.tencent.qqmusic.openapisdk.model.SongInfo]
	 */
	fun serializeSong(song: SongInfo?): String

	/**
	 * 获取定制场景对应的歌单列表
	 *
	 * sceneId    场景id   默认`""`
	 * offset    偏移量   默认值`0`
	 * sceneExtra    场景配置额外信息   默认`""`
	 * pageNum   当前分页页数，默认值`0`
	 * pageSize   页面数据大小，默认值`20`
	 */
	fun fetchCustomSceneSongList(
		sceneId: String = "",
		offset: Int = 0,
		sceneExtra: String = "",
		pageNum: Int = 0,
		pageSize: Int = 20,
		callback: (OpenApiResponse<Pair<SongListItem, List<SongInfo>>>) -> Unit
	)

	/**
	 * 查询绿钻下单结果
	 *
	 * orderId  商户订单号
	 * payChannel  支付渠道
	 */
	fun queryGreenOrder(
		orderId: String,
		payChannel: String,
		callback: ((OpenApiResponse<OrderInfo>) -> Unit)? = null
	)

	/**
	 * 获取登录二维码
	 * 用于通行证扫码登录
	 *
	 * appId    应用Id   默认值`null`
	 */
	fun getLoginQrCode(appId: String? = null, callback: ((OpenApiResponse<LoginQRCode>) -> Unit)? = null)

	/**
	 * 获取定制歌曲场景详情页歌曲列表数据
	 * 注意: 该接口暂不对外使用,暂时不用使用，统一使用[fetchCustomSceneSongList]接口
	 *
	 * songId    位置
	 * offset    页数
	 * page    分页页数
	 * pageSize    分页大小
	 */
	@Deprecated("暂时不用使用，统一使用[fetchCustomSceneSongList]接口")
	fun fetchCustomSongListItemDetail(
		songId: String,
		offset: Int,
		page: Int = 0,
		pageSize: Int = 20,
		callback: (OpenApiResponse<List<SongInfo>>) -> Unit
	)

	/**
	 * 上报定制场景播放历史
	 *
	 * sceneId    场景id
	 * songMid    歌曲mid
	 */
	fun reportCustomScenePlay(
		sceneId: String?,
		songMid: String?,
		callback: ((OpenApiResponse<Boolean>) -> Unit)? = null
	)

	/**
	 * 扫码免登录结果轮询.
	 * 需要前置[getLoginQrCode]
	 * 用于通行证扫码登录
	 *
	 * qrId    二维码id
	 */
	fun pollQrCodeLoginResult(qrId: String, callback: ((OpenApiResponse<String>) -> Unit)? = null)

	/**
	 * 创建绿钻订单
	 *
	 * orderId    订单号
	 * payChannel    支付渠道
	 * payType    支付类型
	 */
	fun createGreenOrder(
		orderId: String,
		payChannel: String,
		payType: Int,
		callback: ((OpenApiResponse<String>) -> Unit)? = null
	)

	/**
	 * paas-ai接口获取tts数据
	 *
	 * query    查询词
	 * params    额外参数
	 * sessionId    会话id
	 * userId    用户id
	 * limit    查询限制条数，默认值20
	 */
	fun musicSkill(
		query: String?,
		params: Map<String, String>?,
		sessionId: String?,
		userId: Long? = null,
		limit: Int = 20,
		callback: ((OpenApiResponse<String>) -> Unit)? = null
	)

	/**
	 * 获取线上配置信息
	 */
	fun fetchOperationsInfo(callback: (OpenApiResponse<OperationsInfo>) -> Unit)

	/**
	 * 获取畅听列表数据
	 * 注意: 该接口暂不对外使用
	 */
	fun fetchFreeListenList(callback: (OpenApiResponse<List<FreeListenInfo>>) -> Unit)

	/**
	 * 获取布尔结果
	 */
	@Deprecated(message = "不建议使用")
	fun fetchBooleanResult(callback: (OpenApiResponse<Boolean>) -> Unit)

	/**
	 * 获取畅听信息
	 * 注意: 该接口不对外使用
	 */
	@Deprecated(message = "不建议使用")
	fun fetchFreeListenInfo(callback: (OpenApiResponse<FreeListenInfo>) -> Unit)

	/** 获取歌单歌曲
	 * songListId 歌单id
	 */
	fun getSongList(songListId: String): List<SongInfo>?

	/**
	 * AI场景盲猜，指定场景下才能调用
	 * query    查询词
	 * slots    槽位信息
	 * sessionId    会话id
	 * userId    用户id
	 * limit    限制条数 默认值20
	 *
	 */
	fun musicSkill(
		query: String?,
		slots: List<MusicSkillSlotItem>?,
		sessionId: String?,
		userId: Long? = null,
		limit: Int = 20,
		callback: ((OpenApiResponse<String>) -> Unit)? = null
	)

	/**
	 * 获取音效参数
	 */
	fun fetchSoundEffectConfig(callback: ((OpenApiResponse<List<SoundEffectItem>>) -> Unit)? = null)

	/**
	 * 扫码绑定结果轮询.
	 * 需要前置[getLoginQrCode]
	 * 用于通行证扫码绑定
	 *
	 * qrId    二维码id
	 * bindKey    绑定key
	 */
	fun pollQrCodeBindResult(
		qrId: String,
		bindKey: String,
		callback: ((OpenApiResponse<String>) -> Unit)? = null
	)

	/**
	 * 拉去推荐热词
	 * 注意: 该接口不对外使用
	 *
	 * @param type
	 * 决定返回的热搜词的数量，默认值`0`
	 */
	@Throws(NoImplFoundException::class)
	fun fetchHotKeyList(type: Int = 0, callback: (OpenApiResponse<List<HotKey>>) -> Unit)

	/**
	 * 获取歌单列表数据
	 * 注意: 该接口不对外使用
	 */
	fun fetchSongListItems(callback: (OpenApiResponse<List<SongListItem>>) -> Unit)
}

/*
 * Sends content to WeChat through the open SDK, and turns WeChat's later replies into a stream of
 * share results. The public share* methods run some checks, fill in a ShareContent subtype with
 * the title, scene, error message and callback, and pass it to send. send looks up the strategy
 * registered for that content's exact class, builds the request and hands it to the IWXAPI. Early
 * failures go to the caller's OneServiceCallback with code "-1". onShareResponse later maps
 * WeChat's reply onto shareResultFlow. The object's init block must finish first, because it
 * creates the API client and fills the strategy map that send reads.
 */
package com.alibaba.wow.share.wechat

import android.content.Context
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.security.SecuritySDK
import com.alibaba.wow.share.R
import com.alibaba.wow.share.wechat.strategy.FileShareStrategy
import com.alibaba.wow.share.wechat.strategy.ImageShareStrategy
import com.alibaba.wow.share.wechat.strategy.MiniProgramShareStrategy
import com.alibaba.wow.share.wechat.strategy.TextShareStrategy
import com.alibaba.wow.share.wechat.strategy.WebpageShareStrategy
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uc.thirdparty.social.sdk.ThirdPartySocialSDK
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.io.File

/**
 * Kotlin runs the property initializers and the init block of this object in source order on first
 * access. appId and appSecret are first resolved inside init, and mutableShareResultFlow is only
 * assigned after init, so init must not emit results.
 */
object WechatShareManager {

    private const val TAG = "WechatShareManager"
    /**
     * The map is keyed by the concrete ShareContent class. Each key is paired, through
     * registerStrategy, with a strategy for that same type, and send's unchecked cast relies on
     * that pairing.
     */
    private val strategies = mutableMapOf<Class<out ShareContent>, IShareStrategy<out ShareContent>>()
    private lateinit var wxApi: IWXAPI

    /**
     * The value is loaded on the first read of appId, which happens in init. If SecuritySDK
     * throws, appId stays null and that null is then passed to createWXAPI, registerApp and the
     * SDK config.
     */
    private val appIdLazy = lazy { loadSecureData(appIdKey) }

    private val appId: String? by appIdLazy

    private val appSecretLazy = lazy { loadSecureData(appSecretKey) }
    private val appSecret: String? by appSecretLazy

    init {
        // The app id is logged as it is, while the secret shows as "***" when present and as
        // "null" when it could not be loaded.
        LogUtils.d(TAG, "WechatShareManager init mAppId=$appId, mAppSecret=${appSecret?.let { "***" }}")
        // 接口初始化逻辑
        wxApi = WXAPIFactory.createWXAPI(WowApp.getApp(), appId, true)
        // Registration happens once, right after the API client is created, and before any send
        // can reach sendReq.
        wxApi.registerApp(appId)
        // 接口初始化逻辑
        val config = ThirdpartySDKConfig.Builder().thirdpartyPlatform(ThirdpartyPlatform.WECHAT).appId(appId).secret(appSecret).build()
        // The third-party social SDK gets the same app id and secret as the WeChat client, so both
        // depend on the same secure-data lookups.
        ThirdPartySocialSDK.init(WowApp.getApp(), config)

        // Registering under a key replaces any earlier strategy for it. Exactly these five content
        // classes can be sent; send does nothing for any other class.
        registerStrategy(ShareContent.Text::class.java, TextShareStrategy())
        registerStrategy(ShareContent.Image::class.java, ImageShareStrategy())
        registerStrategy(ShareContent.File::class.java, FileShareStrategy())
        registerStrategy(ShareContent.WechatMiniProgram::class.java, MiniProgramShareStrategy())
        registerStrategy(ShareContent.WebPage::class.java, WebpageShareStrategy())
    }

    // 私有辅助方法：检查 API 支持
    private fun supportsShareApi(): Boolean {
        // The installed WeChat's reported API level must be at least this fixed value. The image,
        // audio and video share methods call this check before doing anything else.
        return wxApi.wxAppSupportAPI >= 0x27000D00
    }

    // 加密数据加载
    private fun loadSecureData(key: String): String? {
        // Any exception from the secure store is logged and turned into null, so a failed lookup
        // never aborts the object's initialization.
        return try {
            SecuritySDK.getExtraDataByKey(WowApp.getApp(), key)
        } catch (e: Exception) {
            LogUtils.d(TAG, "Failed to get secure data for key=$key: ${e.message}")
            null
        }
    }

    // 使用泛型注册策略
    private fun <T : ShareContent> registerStrategy(type: Class<T>, strategy: IShareStrategy<T>) {
        // The generic bound ties the strategy's type parameter to the class key, so a mismatched
        // pair is rejected at compile time.
        strategies[type] = strategy
    }

    // suspend 方法处理微信响应
    suspend fun onShareResponse(resp: BaseResp) {
        // For example, ERR_USER_CANCEL becomes Cancel and ERR_OK becomes Success. Any other code,
        // such as ERR_AUTH_DENIED, becomes Failure carrying that code and WeChat's errStr.
        val result = when (resp.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> ShareResult.Cancel
            BaseResp.ErrCode.ERR_OK -> ShareResult.Success
            else -> ShareResult.Failure(resp.errCode, resp.errStr)
        }
        // The flow has no replay and no buffer, so emit waits until every current collector has
        // received the result. If nothing is collecting, the result is dropped.
        mutableShareResultFlow.emit(result)
    }

    // 主发送方法
    fun send(context: Context, content: ShareContent) {
        // This check comes before the strategy lookup, so a missing WeChat app is reported for
        // every content type.
        if (!wxApi.isWXAppInstalled) {
            LogUtils.d(TAG, "Wechat app is not installed.")
            content.commonData.serviceCallback?.failed("-1", context.getString(R.string.share_wechat_not_installed), "shareCenter")
            return
        }

        // The lookup uses the runtime class, so only exact registered classes match, not
        // subclasses. If no strategy is found, the call returns without invoking the callback.
        val strategy = strategies[content.javaClass] as? IShareStrategy<ShareContent>
        strategy?.let {
            val req = it.buildRequest(content)
            // A strategy signals content it cannot build by returning null, and this is reported
            // as a generic share error.
            if (req == null) {
                LogUtils.d(TAG, "SendMessageToWX.Req is null.")
                content.commonData.serviceCallback?.failed("-1", context.getString(R.string.share_error), "shareCenter")
            } else if (!wxApi.sendReq(req)) {
                LogUtils.d(TAG, "Wechat sendReq  failed.")
                content.commonData.serviceCallback?.failed("-1", context.getString(R.string.share_error), "shareCenter")
            }
        }
    }

    fun shareText(context: Context, content: String, title: String, description: String, wxScene: Int, errorMessage: String? = null, callback: OneServiceCallback) {
        // The content is built and sent only inside the block given to ShareUtils.share, so
        // sending happens only if and when that block is invoked.
        ShareUtils.share(
            context,
            callback,
            text = content,
            shareType = ShareUtils.WechatShareType.SESSION_TEXT
        ) {
            val text = ShareContent.Text(text = content).apply {
                this.title = title
                this.description = description
                commonData.apply {
                    this.scene = wxScene
                    this.errorMessage = errorMessage
                    this.serviceCallback = callback
                }
            }
            send(context, text)
        }
    }

    fun shareImageFile(
        context: Context,
        imagePath: String,
        title: String,
        description: String,
        wxScene: Int,
        errorMessage: String? = null,
        callback: OneServiceCallback
    ) {
        // The version check runs before the file is wrapped, so an outdated WeChat fails without
        // touching imagePath.
        if (!supportsShareApi()) {
            callback.failed("-1", context.getString(R.string.share_wechat_version_too_low), "shareCenter")
            return
        }
        ShareUtils.share(
            context,
            callback,
            file = File(imagePath),
            shareType = ShareUtils.WechatShareType.SESSION_IMAGE
        ) {
            val content = ShareContent.Image(imagePath = imagePath).apply {
                this.title = title
                this.description = description
                commonData.apply {
                    this.scene = wxScene
                    this.errorMessage = errorMessage
                    this.serviceCallback = callback
                }
            }
            send(context, content)
        }
    }

    fun shareAudioFile(
        context: Context,
        filePath: String,
        title: String,
        description: String,
        wxScene: Int,
        errorMessage: String? = null,
        callback: OneServiceCallback
    ) {
        if (!supportsShareApi()) {
            callback.failed("-1", context.getString(R.string.share_wechat_version_too_low), "shareCenter")
            return
        }
        // Audio is refused for the timeline scene before any file work. The session and favorite
        // scenes continue.
        if (wxScene == SendMessageToWX.Req.WXSceneTimeline) {
            LogUtils.d(TAG, "WechatShareManager audio can not share to WXSceneTimeline")
            callback.failed("-1", context.getString(R.string.share_moments_audio_blocked), "shareCenter")
            return
        }
        ShareUtils.share(
            context,
            callback,
            file = File(filePath),
            shareType = ShareUtils.WechatShareType.SESSION_FILE
        ) {
            // Audio is sent as generic file content, with the file share type.
            val content = ShareContent.File(filePath).apply {
                this.title = title
                this.description = description
                commonData.apply {
                    this.scene = wxScene
                    this.errorMessage = errorMessage
                    this.serviceCallback = callback
                }
            }
            send(context, content)
        }
    }

    fun shareVideoFile(
        context: Context,
        filePath: String,
        title: String,
        description: String,
        wxScene: Int,
        errorMessage: String? = null,
        callback: OneServiceCallback
    ) {
        if (!supportsShareApi()) {
            callback.failed("-1", context.getString(R.string.share_wechat_version_too_low), "shareCenter")
            return
        }
        // Video follows the same rules as audio: the version check, then the timeline block, then
        // file content.
        if (wxScene == SendMessageToWX.Req.WXSceneTimeline) {
            LogUtils.d(TAG, "WechatShareManager video can not share to WXSceneTimeline")
            callback.failed("-1", context.getString(R.string.share_moments_video_blocked), "shareCenter")
            return
        }
        ShareUtils.share(
            context,
            callback,
            file = File(filePath),
            shareType = ShareUtils.WechatShareType.SESSION_FILE
        ) {
            val content = ShareContent.File(filePath).apply {
                this.title = title
                this.description = description
                commonData.apply {
                    this.scene = wxScene
                    this.errorMessage = errorMessage
                    this.serviceCallback = callback
                }
            }
            send(context, content)
        }
    }

    fun shareWebPage(
        context: Context,
        thumbBitmap: ByteArray,
        webPageUrl: String,
        title: String,
        description: String,
        wxScene: Int,
        errorMessage: String? = null,
        callback: OneServiceCallback
    ) {
        // Unlike the file-based methods, web pages skip the API-version check. The URL is passed
        // to ShareUtils as text.
        ShareUtils.share(
            context,
            callback,
            text = webPageUrl,
            shareType = ShareUtils.WechatShareType.SESSION_WEBPAGE
        ) {
            val content = ShareContent.WebPage().apply {
                this.thumbBitmap = thumbBitmap
                this.webPageUrl = webPageUrl
                this.title = title
                this.description = description
                commonData.apply {
                    this.scene = wxScene
                    this.errorMessage = errorMessage
                    this.serviceCallback = callback
                }
            }
            send(context, content)
        }
    }

    fun shareMiniProgram(
        context: Context,
        thumbBitmap: ByteArray,
        userName: String,
        withShareTicket: Boolean = false,
        path: String,
        miniProgramType: Int = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE,
        webPageUrl: String,
        title: String,
        description: String,
        wxScene: Int,
        errorMessage: String? = null,
        callback: OneServiceCallback
    ) {
        // Mini programs skip both the version check and ShareUtils.share, and go straight to send.
        // Their defaults are no share ticket and the release program type.
        val content = ShareContent.WechatMiniProgram(thumbBitmap = thumbBitmap).apply {
            this.title = title
            this.description = description
            this.webPageUrl = webPageUrl
            this.userName = userName
            this.withShareTicket = withShareTicket
            this.path = path
            this.miniProgramType = miniProgramType
            commonData.apply {
                this.scene = wxScene
                this.errorMessage = errorMessage
                this.serviceCallback = callback
            }
        }
        send(context, content)
    }

    /**
     * These are compile-time constants, so the lazy loaders can read them even though they are
     * declared below.
     */
    private const val appIdKey = "WeChatAppId"
    private const val appSecretKey = "WeChatShareSecret"

    /**
     * The mutable flow stays private so only onShareResponse can emit, while callers collect the
     * read-only view.
     */
    private val mutableShareResultFlow = MutableSharedFlow<ShareResult>()
    val shareResultFlow: SharedFlow<ShareResult> = mutableShareResultFlow.asSharedFlow()
}

/*
 * Models the payload kinds that can be shared through WeChat as one sealed hierarchy, each
 * carrying a CommonShareData with its type tag, service callback, error message and scene. Each
 * instance also holds a callbackFactory that builds a ShareWechatCallback, which turns the SDK's
 * BaseResp into success or failure on the OneServiceCallback.
 */
package com.alibaba.wow.share.wechat

import android.graphics.Bitmap
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.share.wechat.strategy.Utils
import com.tencent.mm.opensdk.modelbase.BaseResp

sealed class ShareContent {

    private val TAG = "ShareContent"

    /**
     * Mutable, so callers can replace it per instance; the default reports through the given
     * serviceCallback and prefers the supplied errorMessage over the response's errStr.
     */
    var callbackFactory: (String?, OneServiceCallback?) -> ShareWechatCallback = { errorMessage: String?, serviceCallback: OneServiceCallback? ->
        object : ShareWechatCallback() {
            override fun handleResp(resp: BaseResp?) {
                // A null resp makes resp?.errCode null, which is not 0, so it is treated as a
                // failure and its code is reported as the string "null".
                if (resp?.errCode != 0) {
                    // "shareCenter" is passed as the failure's third argument on every failed
                    // response.
                    serviceCallback?.failed(resp?.errCode.toString(), errorMessage ?: resp?.errStr, "shareCenter")
                    LogUtils.d(TAG, "share failed: ${resp?.errStr} errCode : ${resp?.errCode}")
                } else {
                    serviceCallback?.success()
                }
            }
        }
    }

    data class CommonShareData(
        var type: String = "",
        var serviceCallback: OneServiceCallback? = null,
        var errorMessage: String? = null,
        var scene: Int = 0
    ) {
        /**
         * Delegates to Utils.createTimestampName with the raw type string, such as "text" or
         * "image".
         */
        fun getTypeName(): String {
            return Utils.createTimestampName(type)
        }
    }

    /**
     * Each subclass defaults this to a fresh CommonShareData whose type names its kind, and that
     * is the only field set by default.
     */
    abstract val commonData: CommonShareData

    data class Text(
        var description: String = "",
        val text: String = "",
        var title: String = "",
        override val commonData: CommonShareData = CommonShareData("text")
    ) :
        ShareContent()

    data class Image(
        var title: String = "",
        val imagePath: String,
        var description: String = "",
        var dstWidth: Int = 150,
        var dstHeight: Int = 150,
        override val commonData: CommonShareData = CommonShareData("image")
    ) :
        ShareContent()

    data class File(
        val filePath: String = "",
        var title: String = "",
        var description: String = "",
        override val commonData: CommonShareData = CommonShareData("file")
    ) :
        ShareContent()

    data class Video(
        val videoUrl: String = "",
        var title: String = "",
        val description: String = "",
        val thumbBitmap: Bitmap,
        override val commonData: CommonShareData = CommonShareData("video")
    ) :
        ShareContent()

    data class Music(
        val musicUrl: String = "",
        val musicDataUrl: String = "",
        val title: String = "",
        val description: String = "",
        val thumbBitmap: Bitmap,
        override val commonData: CommonShareData = CommonShareData("music")
    ) :
        ShareContent()

    data class WebPage(
        var webPageUrl: String = "",
        var title: String = "",
        var description: String = "",
        var thumbBitmap: ByteArray = byteArrayOf(),
        override val commonData: CommonShareData = CommonShareData("webPage")
    ) :
        ShareContent()

    data class WechatMiniProgram(
        var userName: String = "",
        var path: String = "",
        var webPageUrl: String = "",
        var withShareTicket: Boolean = false,
        var miniProgramType: Int = 0,
        var title: String = "",
        var thumbBitmap: ByteArray = byteArrayOf(),
        var description: String = "",
        override val commonData: CommonShareData = CommonShareData("wechatMiniProgram")
    ) :
        ShareContent()

}

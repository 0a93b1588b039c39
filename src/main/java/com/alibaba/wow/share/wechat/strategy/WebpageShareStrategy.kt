/*
 * Builds a WeChat webpage card. Only the URL is required, and a null or empty URL makes the whole
 * request null.
 */
package com.alibaba.wow.share.wechat.strategy

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.share.wechat.ShareContent
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

internal class WebpageShareStrategy : BaseShareStrategy<ShareContent.WebPage>() {

    private val TAG = "WebpageShareStrategy"

    override fun createMessage(content: ShareContent.WebPage): WXMediaMessage? {
        if (content.webPageUrl.isNullOrEmpty()) {
            LogUtils.d(TAG, "webPageUrl is empty")
            return null
        }
        val mediaObj = WXWebpageObject(content.webPageUrl)
        val mediaMessage = WXMediaMessage(mediaObj)
        // Title, description and thumbnail are copied without checks or fallbacks, unlike the file
        // and image strategies.
        mediaMessage.title = content.title
        mediaMessage.description = content.description
        mediaMessage.thumbData = content.thumbBitmap
        return mediaMessage
    }
}

/*
 * Builds a WeChat mini program card straight from the content fields. Nothing is validated, so
 * unlike the file and image strategies it never returns null.
 */
package com.alibaba.wow.share.wechat.strategy

import com.alibaba.wow.share.wechat.ShareContent
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

internal class MiniProgramShareStrategy : BaseShareStrategy<ShareContent.WechatMiniProgram>() {

    private val TAG = "MiniProgramShareStrategy"

    override fun createMessage(content: ShareContent.WechatMiniProgram): WXMediaMessage? {
        val miniProgramObj = WXMiniProgramObject()
        // The URL is copied as given, so a null or empty value reaches WeChat unchanged.
        miniProgramObj.webpageUrl = content.webPageUrl
        miniProgramObj.userName = content.userName     // 小程序原始id
        miniProgramObj.path = content.path             // 小程序页面路径
        miniProgramObj.miniprogramType = content.miniProgramType
        return WXMediaMessage(miniProgramObj).apply {
            title = content.title
            description = content.description
            // The thumbnail is assigned as-is, with no compression or size check here.
            thumbData = content.thumbBitmap
        }
    }
}

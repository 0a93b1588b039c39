/*
 * Wraps plain text in a WXTextObject and never returns null, so the request is only null if the
 * base class gets no message.
 */
package com.alibaba.wow.share.wechat.strategy

import android.text.TextUtils
import com.alibaba.wow.share.wechat.ShareContent
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject

internal class TextShareStrategy : BaseShareStrategy<ShareContent.Text>() {
    override fun createMessage(content: ShareContent.Text): WXMediaMessage {
        return WXMediaMessage(WXTextObject(content.text)).apply {
            // A null or empty title or description is skipped, which leaves the WXMediaMessage
            // defaults in place.
            if (!TextUtils.isEmpty(content.title)) this.title = content.title
            if (!TextUtils.isEmpty(content.description)) this.description = content.description
        }
    }
}

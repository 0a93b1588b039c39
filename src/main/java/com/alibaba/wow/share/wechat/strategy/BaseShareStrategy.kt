/*
 * Builds WeChat share requests. buildRequest registers the content's callback with
 * ThirdPartySocialSDK, asks the subclass for a WXMediaMessage and wraps it in a
 * SendMessageToWX.Req. Subclasses supply only createMessage and share the FileProvider suffix and
 * WeChat package name fields.
 */
package com.alibaba.wow.share.wechat.strategy

import com.alibaba.wow.share.wechat.IShareStrategy
import com.alibaba.wow.share.wechat.ShareContent
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.uc.thirdparty.social.sdk.ThirdPartySocialSDK

internal abstract class BaseShareStrategy<T : ShareContent> : IShareStrategy<T> {

    protected abstract fun createMessage(content: T): WXMediaMessage?

    final override fun buildRequest(content: T): SendMessageToWX.Req? {
        val typeName = content.commonData.getTypeName()
        val wxCallback = content.callbackFactory(content.commonData.errorMessage, content.commonData.serviceCallback)
        // The callback is registered before the message is built, so it stays registered even when
        // createMessage returns null and no request is produced.
        ThirdPartySocialSDK.addWechatCallback(typeName, wxCallback)
        return createMessage(content)?.run {
            SendMessageToWX.Req().apply {
                // This uses the same type name as the callback key above, so the request's
                // transaction matches that callback.
                this.transaction = content.commonData.getTypeName()
                this.message = this@run
                this.scene = content.commonData.scene
            }
        }
    }

    protected val fileProviderSuffix = ".fileprovider"

    protected val wechatPackageName = "com.tencent.mm"
}

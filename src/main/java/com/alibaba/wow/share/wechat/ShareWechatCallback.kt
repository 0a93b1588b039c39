/*
 * Base WeChat callback that passes each response to the subclass first, then unregisters the SDK
 * callback stored under the response's transaction, skipping that when either is null.
 */
package com.alibaba.wow.share.wechat

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.uc.thirdparty.social.sdk.ThirdPartySocialSDK
import com.uc.thirdparty.social.sdk.wechat.IWechatCallback

abstract class ShareWechatCallback : IWechatCallback {
    protected abstract fun handleResp(resp: BaseResp?)

    override fun onResp(resp: BaseResp?) {
        handleResp(resp)
        resp?.transaction?.let {
            ThirdPartySocialSDK.removeSocialSDKCallback(it)
        }
    }
}

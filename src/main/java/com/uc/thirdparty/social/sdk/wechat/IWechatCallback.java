/*
 * Receives a WeChat response whose transaction equals the task name it was registered under.
 */
package com.uc.thirdparty.social.sdk.wechat;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.uc.thirdparty.social.sdk.base.ISocialSDKCallback;

/**
 * 微信请求的回调，按请求的 transaction（任务名）注册
 */
public interface IWechatCallback extends ISocialSDKCallback {
    void onResp(BaseResp resp);
}

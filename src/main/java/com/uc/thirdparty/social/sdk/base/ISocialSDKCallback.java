package com.uc.thirdparty.social.sdk.base;

/**
 * 三方平台回调的基类型，按任务名注册在 {@link com.uc.thirdparty.social.sdk.ThirdPartySocialSDK} 中
 */
public interface ISocialSDKCallback {
}

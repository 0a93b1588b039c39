package com.uc.account.sdk.third;

/**
 * 微信 SDK 注册授权任务
 */
public interface IWechatRegisterTask extends IAccountThirdAuthTask {
}

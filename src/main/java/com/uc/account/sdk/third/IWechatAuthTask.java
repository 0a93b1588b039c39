package com.uc.account.sdk.third;

/**
 * 微信授权任务
 */
public interface IWechatAuthTask extends IAccountThirdAuthTask {
}

/*
 * Third-party auth task that accepts an authorization code through a chainable setter.
 */
package com.uc.account.sdk.third;

/**
 * 用微信授权码发起登录请求的任务
 */
public interface IWechatRequestTask extends IAccountThirdAuthTask {
    IWechatRequestTask setWechatAuthCode(String authCode);
}

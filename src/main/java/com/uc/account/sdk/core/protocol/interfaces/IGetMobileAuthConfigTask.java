/*
 * Both setters return the task type, so scheme and type can be chained.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 获取本机号码一键登录的配置
 */
public interface IGetMobileAuthConfigTask extends IAccountNetRequestTask {
    IGetMobileAuthConfigTask setAuthScheme(String authScheme);

    IGetMobileAuthConfigTask setAuthType(String authType);
}

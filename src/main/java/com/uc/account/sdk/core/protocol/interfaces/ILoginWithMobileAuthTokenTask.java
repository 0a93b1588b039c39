/*
 * Adds the mobile auth token, auth type and scheme to a login task, each through a chainable
 * setter.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 本机号码一键登录
 */
public interface ILoginWithMobileAuthTokenTask extends ILoginTask {
    ILoginWithMobileAuthTokenTask setAuthToken(String mobileAuthToken);

    ILoginWithMobileAuthTokenTask setAuthType(String authType);

    ILoginWithMobileAuthTokenTask setAuthScheme(String authScheme);
}

/*
 * Login task carrying username, password and an auth code, each set through a chainable setter.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 用户名密码登录
 */
public interface ILoginWithUsernameAndPasswordTask extends ILoginTask {
    ILoginWithUsernameAndPasswordTask setUsername(String username);

    ILoginWithUsernameAndPasswordTask setPassword(String password);

    ILoginWithUsernameAndPasswordTask setAuthCode(String authCode);
}

/*
 * Base for login requests: getters and setters for login type and platform plus a token type;
 * setters return ILoginTask so subtypes can chain these shared options.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 登录类网络请求任务
 */
public interface ILoginTask extends IAccountNetRequestTask {
    LoginType getLoginType();

    ThirdpartyPlatform getThirdpartyPlatform();

    ILoginTask setLoginType(LoginType loginType);

    ILoginTask setThirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform);

    ILoginTask setTokenType(String type);
}

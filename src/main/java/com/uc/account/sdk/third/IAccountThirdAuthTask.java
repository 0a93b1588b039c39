/*
 * Base for third-party authorization tasks: takes a configuration through a chainable setter and
 * reports which login type and platform it serves.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 第三方授权任务
 */
public interface IAccountThirdAuthTask extends AccountSDKTask {
    IAccountThirdAuthTask setAccountThirdAuthConfig(AccountThirdConfig accountThirdAuthConfig);

    LoginType getLoginType();

    ThirdpartyPlatform thirdpartyPlatform();
}

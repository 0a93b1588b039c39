/*
 * Declares a task that sends an SMS code for mobile authentication and login. Its chainable
 * setters take the third-party platform, auth code, open id, token, mobile, login type and token
 * type.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public interface ISendSmsCodeForMobileAuthAndLogin extends IAccountNetRequestTask {

    /**
     * Unlike most sibling interfaces, this one declares only the task name string and no PARAM_
     * key constants.
     */
    String TASK_NAME_SENDSMSCODEFORMOBILEAUTHANDLOGIN = "SendSmsCodeForMobileAuthAndLoginTask";

    ISendSmsCodeForMobileAuthAndLogin setThirdpartyPlatform(ThirdpartyPlatform platform);

    ISendSmsCodeForMobileAuthAndLogin setAuthCode(String authCode);

    ISendSmsCodeForMobileAuthAndLogin setOpenId(String openId);

    ISendSmsCodeForMobileAuthAndLogin setThirdpartyToken(String token);

    ISendSmsCodeForMobileAuthAndLogin setMobile(String mobile);

    ISendSmsCodeForMobileAuthAndLogin setLoginType(LoginType loginType);

    ISendSmsCodeForMobileAuthAndLogin setTokenType(String tokenType);
}

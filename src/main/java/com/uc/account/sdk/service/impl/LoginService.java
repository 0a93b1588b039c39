/*
 * Turns each login, SMS, phone-binding and third-party authorization request into an account task
 * and hands it to AccountSDKTaskManager together with the caller's callback. Every method follows
 * the same pattern: log the request, stamp the callback with a LoginType and ThirdpartyPlatform in
 * most flows, then build a task from its interface class, fill it through chained setters and run
 * it. The class keeps no state of its own besides the log tag. Results reach the caller only
 * through the callback handed to the task. Some flows also record a login-start event with
 * AccountStatAgent before anything else happens.
 */
package com.uc.account.sdk.service.impl;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.AccountSDKTaskManager;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.IBindMobilePhoneBySmsCodeTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetMobileAuthConfigTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithMobileAuthTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithSmsCodeAndTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithUsernameAndPasswordTask;
import com.uc.account.sdk.core.protocol.interfaces.IQkGetProfileByAppTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.IQkLoginWithServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForBindMobilePhoneTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.service.ILoginService;
import com.uc.account.sdk.service.callback.AuthWithThirdPartyAccountCallback;
import com.uc.account.sdk.service.callback.BindMobilePhoneBySmsCodeCallback;
import com.uc.account.sdk.service.callback.GetMobileAuthConfigCallback;
import com.uc.account.sdk.service.callback.GetProfileByAppTokenCallback;
import com.uc.account.sdk.service.callback.LoginWithMobileAuthCallback;
import com.uc.account.sdk.service.callback.LoginWithQkAppTokenCallback;
import com.uc.account.sdk.service.callback.LoginWithSmsCodeCallback;
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback;
import com.uc.account.sdk.service.callback.LoginWithUsernameAndPasswordCallback;
import com.uc.account.sdk.service.callback.SendSmsCodeCallback;
import com.uc.account.sdk.service.callback.SendSmsCodeForBindMobilePhoneCallback;
import com.uc.account.sdk.third.IALiPayAuthTask;
import com.uc.account.sdk.third.IQQAuthTask;
import com.uc.account.sdk.third.IQwenAuthenTask;
import com.uc.account.sdk.third.IWechatAuthTask;
import com.uc.account.sdk.third.IWechatRegisterTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Implements ILoginService without instance fields, so each call depends only on its arguments and
 * on the static helpers it calls.
 */
public class LoginService implements ILoginService {

    /**
     * Passed to every AccountLogger.i call below so these entries share one label.
     */
    private static final String TAG = "LoginService";

    /**
     * Starts a platform SDK authorization without recording a login-start statistic. The callback
     * is stamped THIRDPARTY and the platform before any task is submitted, so those values are
     * already set when the task runs. Only WECHAT, QQ and ALIPAY start a task; any other platform
     * returns after stamping the callback. The QWEN branch exists only in
     * loginWithThirdparyAccount.
     */
    @Override
    public void authWithThirdPartyAccount(ThirdpartyPlatform thirdpartyPlatform, AuthWithThirdPartyAccountCallback callback) {
        // thirdpartyPlatform is dereferenced here, so a null platform throws NullPointerException
        // before the callback is touched.
        AccountLogger.i(TAG, String.format("authWithThirdPartyAccount, thirdpartyPlatform:%s", thirdpartyPlatform.getThirdpartyName()));

        callback.setLoginType(LoginType.THIRDPARTY);
        callback.setThirdpartyPlatform(thirdpartyPlatform);

        // For WeChat two tasks run in sequence: the register task is submitted before the auth
        // task. Both get the same config from AccountSDK.getThirdAuthConfig and the same callback
        // object.
        if (ThirdpartyPlatform.WECHAT == thirdpartyPlatform) {
            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager
                    .buildAccountTask(IWechatRegisterTask.class)
                    .setAccountThirdAuthConfig(AccountSDK.getThirdAuthConfig(thirdpartyPlatform)),
                callback);

            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager
                    .buildAccountTask(IWechatAuthTask.class)
                    .setAccountThirdAuthConfig(AccountSDK.getThirdAuthConfig(thirdpartyPlatform)),
                callback);
        } else if (ThirdpartyPlatform.QQ == thirdpartyPlatform) {
            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager
                    .buildAccountTask(IQQAuthTask.class)
                    .setAccountThirdAuthConfig(AccountSDK.getThirdAuthConfig(thirdpartyPlatform)),
                callback);
        } else if (ThirdpartyPlatform.ALIPAY == thirdpartyPlatform) {
            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager
                    .buildAccountTask(IALiPayAuthTask.class)
                    .setAccountThirdAuthConfig(AccountSDK.getThirdAuthConfig(thirdpartyPlatform)),
                callback);
        }
    }

    /**
     * Sends the mobile, SMS code and serviceTicket to the bind task. Like
     * sendSmsCodeForBindMobilePhone, and unlike the login methods, it sets no LoginType or
     * platform on the callback and records no statistic.
     */
    @Override
    public void bindMobilePhoneBySmsCode(String mobile, String smsCode, String serviceTicket, BindMobilePhoneBySmsCodeCallback callback) {
        AccountLogger.i(TAG, String.format("bindMobilePhoneBySmsCode, mobile:%s", mobile));

        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(IBindMobilePhoneBySmsCodeTask.class)
                .setMobile(mobile)
                .setSmsCode(smsCode)
                .setServiceTicket(serviceTicket),
            callback
        );
    }

    /**
     * Requests an SMS code for a third-party account that needs a phone number. It uses the same
     * ISendSmsCodeForMobileAuthAndLogin task as sendSmsCode but adds the platform token, openId
     * and a tokenType. The callback type matches sendSmsCode; only the THIRDPARTY login type and
     * the platform stamped on it differ.
     */
    @Override
    public void bindThirdpartyAccountMobile(ThirdpartyPlatform thirdpartyPlatform, String mobile, String thirdpartyToken, String openId,
                                            SendSmsCodeCallback callback) {
        AccountLogger.i(TAG, String.format("bindThirdpartyAccountMobile, thirdpartyPlatform:%s, mobile:%s, openId:%s",
            thirdpartyPlatform.getThirdpartyName(), mobile, openId));

        LoginType loginType = LoginType.THIRDPARTY;
        callback.setLoginType(loginType);
        callback.setThirdpartyPlatform(thirdpartyPlatform);

        // tokenType is "1" for every platform except ALIPAY and TAOBAO, which get "2". For
        // example, QQ or WECHAT send "1" and TAOBAO sends "2". loginThirdpartyAccountWithSmsCode
        // repeats this rule, so a change here must be mirrored there.
        String tokenType = "1";
        if (thirdpartyPlatform == ThirdpartyPlatform.ALIPAY || thirdpartyPlatform == ThirdpartyPlatform.TAOBAO) {
            tokenType = "2";
        }

        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(ISendSmsCodeForMobileAuthAndLogin.class)
                .setMobile(mobile)
                .setLoginType(loginType)
                .setThirdpartyToken(thirdpartyToken)
                .setTokenType(tokenType)
                .setOpenId(openId)
                .setThirdpartyPlatform(thirdpartyPlatform),
            callback
        );
    }

    /**
     * Fetches mobile-auth configuration. The callback is stamped MOBILE_AUTH, but the task
     * receives only authType and authScheme, not the login type and platform that
     * loginWithMobileAuth passes to its task.
     */
    @Override
    public void getMobileAuthConfig(String authType, String authScheme, GetMobileAuthConfigCallback callback) {
        AccountLogger.i(TAG, String.format("getMobileAuthConfig, authType:%s, authScheme:%s", authType, authScheme));
        callback.setLoginType(LoginType.MOBILE_AUTH);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.MOBILE_AUTH);
        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(IGetMobileAuthConfigTask.class)
                .setAuthType(authType)
                .setAuthScheme(authScheme),
            callback);
    }

    /**
     * Looks up a profile under the QUARK_ONEKEY type and platform. Only appToken is set on the
     * task.
     */
    @Override
    public void getProfileByAppToken(String appToken, String serviceTicket, GetProfileByAppTokenCallback callback) {
        AccountLogger.i(TAG, "getProfileByAppToken");
        callback.setLoginType(LoginType.QUARK_ONEKEY);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.QUARK_ONEKEY);

        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(IQkGetProfileByAppTokenTask.class)
                .setAppToken(appToken),
            callback);
    }

    /**
     * Completes a third-party login with an SMS code, using the same ILoginWithSmsCodeAndTokenTask
     * as loginWithSmsCode. The THIRDPARTY login type, together with the token, openId and
     * tokenType set here, is what separates it from a plain SMS login.
     */
    @Override
    public void loginThirdpartyAccountWithSmsCode(ThirdpartyPlatform thirdpartyPlatform, String mobile, String smsCode, String thirdpartyToken, String openId,
                                                  LoginWithSmsCodeCallback callback) {
        AccountLogger.i(TAG, String.format("loginThirdpartyAccountWithSmsCode, thirdpartyPlatform:%s, mobile:%s, openId:%s",
            thirdpartyPlatform.getThirdpartyName(), mobile, openId));

        LoginType loginType = LoginType.THIRDPARTY;
        callback.setLoginType(loginType);
        callback.setThirdpartyPlatform(thirdpartyPlatform);

        // Derived exactly as in bindThirdpartyAccountMobile, so for ALIPAY both the code request
        // and this login step send "2".
        String tokenType = "1";
        if (thirdpartyPlatform == ThirdpartyPlatform.ALIPAY || thirdpartyPlatform == ThirdpartyPlatform.TAOBAO) {
            tokenType = "2";
        }
        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(ILoginWithSmsCodeAndTokenTask.class)
                .setMobile(mobile)
                .setSmsCode(smsCode)
                .setThirpartyToken(thirdpartyToken)
                .setOpenId(openId)
                .setLoginType(loginType)
                .setTokenType(tokenType)
                .setThirdpartyPlatform(thirdpartyPlatform),
            callback
        );
    }

    /**
     * Records the MOBILE_AUTH login start first, then logs and stamps the callback. The token,
     * authType, authScheme, login type and platform all go to the task.
     */
    @Override
    public void loginWithMobileAuth( String authToken, String authType, String authScheme, LoginWithMobileAuthCallback callback) {
        LoginType loginType = LoginType.MOBILE_AUTH;
        ThirdpartyPlatform thirdpartyPlatform = ThirdpartyPlatform.MOBILE_AUTH;
        AccountStatAgent.statBizLoginStart(loginType, thirdpartyPlatform);
        AccountLogger.i(TAG, String.format("loginWithMobileAuth, authType:%s, authScheme:%s", authType, authScheme));
        callback.setLoginType(loginType);
        callback.setThirdpartyPlatform(thirdpartyPlatform);

        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(ILoginWithMobileAuthTokenTask.class)
                .setAuthToken(authToken)
                .setAuthType(authType)
                .setAuthScheme(authScheme)
                .setLoginType(loginType)
                .setThirdpartyPlatform(thirdpartyPlatform),
            callback);
    }

    /**
     * Logs in with an app token plus mobile number and SMS code through
     * IQkLoginWithServiceTicketTask. Unlike loginWithMobileAuth, it records no login-start
     * statistic. The task receives the same QUARK_ONEKEY type and platform that the callback is
     * stamped with.
     */
    @Override
    public void loginWithQkAppTokenAndMobile(String appToken, String mobile, String smsCode, LoginWithQkAppTokenCallback callback) {
        AccountLogger.i(TAG, "1. loginWithQkAppToken");

        LoginType loginType = LoginType.QUARK_ONEKEY;
        callback.setLoginType(loginType);
        ThirdpartyPlatform thirdpartyPlatform = ThirdpartyPlatform.QUARK_ONEKEY;
        callback.setThirdpartyPlatform(thirdpartyPlatform);

        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(IQkLoginWithServiceTicketTask.class)
                .setAppToken(appToken)
                .setMobile(mobile)
                .setSmsCode(smsCode)
                .setLoginType(loginType)
                .setThirdpartyPlatform(thirdpartyPlatform),
            callback);
    }

    /**
     * Plain SMS login with the SMS type and platform set on both callback and task. No login-start
     * statistic is recorded here, because for SMS it is recorded in sendSmsCode when the code is
     * requested.
     */
    @Override
    public void loginWithSmsCode(String mobile, String smsCode, LoginWithSmsCodeCallback callback) {
        AccountLogger.i(TAG, String.format("loginWithSmsCode, mobile:%s", mobile));

        LoginType loginType = LoginType.SMS;
        callback.setLoginType(loginType);
        ThirdpartyPlatform thirdpartyPlatform = ThirdpartyPlatform.SMS;
        callback.setThirdpartyPlatform(thirdpartyPlatform);

        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(ILoginWithSmsCodeAndTokenTask.class)
                .setMobile(mobile)
                .setSmsCode(smsCode)
                .setLoginType(loginType)
                .setThirdpartyPlatform(thirdpartyPlatform),
            callback
        );
    }

    /**
     * Same dispatch as authWithThirdPartyAccount, with two differences: a login-start statistic is
     * recorded for the given platform, and QWEN is handled through IQwenAuthenTask. A platform
     * outside the four branches starts no task after the statistic and stamping.
     */
    @Override
    public void loginWithThirdparyAccount(ThirdpartyPlatform thirdpartyPlatform, LoginWithThirdpartyAccountCallback callback) {
        // A null platform throws NullPointerException here, before the statistic is recorded.
        AccountLogger.i(TAG, String.format("loginWithThirdparyAccount, thirdpartyPlatform:%s", thirdpartyPlatform.getThirdpartyName()));

        LoginType loginType = LoginType.THIRDPARTY;
        AccountStatAgent.statBizLoginStart(loginType, thirdpartyPlatform);
        callback.setLoginType(loginType);
        callback.setThirdpartyPlatform(thirdpartyPlatform);

        // WeChat again submits the register task before the auth task, both with the same config
        // and the same callback object.
        if (ThirdpartyPlatform.WECHAT == thirdpartyPlatform) {
            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager
                    .buildAccountTask(IWechatRegisterTask.class)
                    .setAccountThirdAuthConfig(AccountSDK.getThirdAuthConfig(thirdpartyPlatform)),
                callback);

            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager
                    .buildAccountTask(IWechatAuthTask.class)
                    .setAccountThirdAuthConfig(AccountSDK.getThirdAuthConfig(thirdpartyPlatform)),
                callback);
        } else if (ThirdpartyPlatform.QQ == thirdpartyPlatform) {
            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager
                    .buildAccountTask(IQQAuthTask.class)
                    .setAccountThirdAuthConfig(AccountSDK.getThirdAuthConfig(thirdpartyPlatform)),
                callback);
        } else if (ThirdpartyPlatform.ALIPAY == thirdpartyPlatform) {
            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager
                    .buildAccountTask(IALiPayAuthTask.class)
                    .setAccountThirdAuthConfig(AccountSDK.getThirdAuthConfig(thirdpartyPlatform)),
                callback);
        } else if (ThirdpartyPlatform.QWEN == thirdpartyPlatform) {
            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager
                    .buildAccountTask(IQwenAuthenTask.class)
                    .setAccountThirdAuthConfig(AccountSDK.getThirdAuthConfig(thirdpartyPlatform)),
                callback);
        }
    }

    /**
     * Records the USERNAME_PASSWORD login start, then logs only the username. The password is
     * passed to the task alone, together with the login type and platform.
     */
    @Override
    public void loginWithUsernameAndPassword(String username, String password, LoginWithUsernameAndPasswordCallback callback) {
        LoginType loginType = LoginType.USERNAME_PASSWORD;
        ThirdpartyPlatform thirdpartyPlatform = ThirdpartyPlatform.USERNAME_PASSWORD;
        AccountStatAgent.statBizLoginStart(loginType, thirdpartyPlatform);
        AccountLogger.i(TAG, String.format("loginWithUsernameAndPassword, username:%s", username));
        callback.setLoginType(loginType);
        callback.setThirdpartyPlatform(thirdpartyPlatform);

        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(ILoginWithUsernameAndPasswordTask.class)
                .setUsername(username)
                .setPassword(password)
                .setLoginType(loginType)
                .setThirdpartyPlatform(thirdpartyPlatform),
            callback
        );
    }

    /**
     * Requests a login SMS code and records the SMS login-start statistic here, not in
     * loginWithSmsCode. It uses the same task as bindThirdpartyAccountMobile but sets no token,
     * openId or tokenType, and the login type is SMS rather than THIRDPARTY.
     */
    @Override
    public void sendSmsCode(String mobile, SendSmsCodeCallback callback) {
        LoginType loginType = LoginType.SMS;
        ThirdpartyPlatform thirdpartyPlatform = ThirdpartyPlatform.SMS;
        AccountStatAgent.statBizLoginStart(loginType, thirdpartyPlatform);
        AccountLogger.i(TAG, String.format("sendSmsCode, mobile:%s", mobile));

        callback.setLoginType(loginType);
        callback.setThirdpartyPlatform(thirdpartyPlatform);

        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(ISendSmsCodeForMobileAuthAndLogin.class)
                .setMobile(mobile)
                .setLoginType(loginType)
                .setThirdpartyPlatform(thirdpartyPlatform),
            callback
        );
    }

    /**
     * Requests the SMS code for phone binding, passing mobile and serviceTicket to the task. The
     * callback gets no login type or platform, matching bindMobilePhoneBySmsCode.
     */
    @Override
    public void sendSmsCodeForBindMobilePhone(String mobile, String serviceTicket, SendSmsCodeForBindMobilePhoneCallback callback) {
        AccountLogger.i(TAG, String.format("sendSmsCodeForBindMobilePhone, mobile:%s", mobile));

        AccountSDKTaskManager.runAccountSDKTask(
            AccountSDKTaskManager
                .buildAccountTask(ISendSmsCodeForBindMobilePhoneTask.class)
                .setMobile(mobile)
                .setServiceTicket(serviceTicket),
            callback
        );
    }
}

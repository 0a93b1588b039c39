/*
 * Requests an SMS code used either to log in or to authorise a mobile, including flows that start
 * from a third-party platform. Each setter stores its value in a field and also sets a request
 * parameter. The fields feed the start stat in runTask and every SMS watcher callback. onSuccess
 * logs the response and routes it by status to SendSmsCodeForMobileAuthAndLoginWatcher or, for
 * 52003, to AccountNetRequestCommonWatcher with the server's permit type.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.SendSmsCodeForMobileAuthAndLoginResponse;
import com.uc.account.sdk.core.notification.AccountNetRequestCommonWatcher;
import com.uc.account.sdk.core.notification.SendSmsCodeForMobileAuthAndLoginWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.List;

/**
 * 向手机发送验证码，用于登录或者授权手机号
 */
public class SendSmsCodeForMobileAuthAndLoginTask extends AccountNetRequestTask<SendSmsCodeForMobileAuthAndLoginResponse> implements ISendSmsCodeForMobileAuthAndLogin {
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    private String mAuthCode;// 用于3方平台授权登录
    private String mThirdpartyToken;// 用于3方平台授权登录
    private String mOpenId;// 用于3方平台授权登录
    /**
     * Null until setMobile is called; it is passed on as is to the stat and the callbacks.
     */
    private String mMobile;
    private ThirdpartyPlatform mThirdpartyPlatform;// 用于3方平台授权登录
    /**
     * Null until setLoginType is called; runTask and every callback pass it on as is.
     */
    private LoginType mLoginType;
    private String tokenType;

    public SendSmsCodeForMobileAuthAndLoginTask() {
        super(SendSmsCodeForMobileAuthAndLoginResponse.class);
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setLoginType(LoginType loginType) {
        mLoginType = loginType;
        // The null check lets setLoginType(THIRDPARTY) be called before the platform is known;
        // nothing here removes a third_party_name already set if the type is changed later.
        if (mLoginType == LoginType.THIRDPARTY && mThirdpartyPlatform != null) {
            setTaskParam("third_party_name", mThirdpartyPlatform.getThirdpartyName());
        }
        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setThirdpartyPlatform(ThirdpartyPlatform platform) {
        mThirdpartyPlatform = platform;
        // third_party_name is sent once both this and setLoginType(THIRDPARTY) have been called,
        // in either order. With THIRDPARTY and a null
        // platform, this line throws NullPointerException.
        if (mLoginType == LoginType.THIRDPARTY) {
            setTaskParam("third_party_name", mThirdpartyPlatform.getThirdpartyName());
        }
        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setMobile(String mobile) {
        mMobile = mobile;
        // Stored in a field as well as sent, because runTask and onSuccess report the mobile.
        setTaskParam("mobile", mMobile);
        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setAuthCode(String authCode) {
        mAuthCode = authCode;
        setTaskParam("auth_code", mAuthCode);
        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setThirdpartyToken(String token) {
        mThirdpartyToken = token;
        setTaskParam("third_party_token", mThirdpartyToken);
        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setTokenType(String tokenType) {
        this.tokenType = tokenType;
        setTaskParam("token_type", tokenType);
        return this;
    }

    @Override
    public ISendSmsCodeForMobileAuthAndLogin setOpenId(String openId) {
        mOpenId = openId;
        setTaskParam("open_id", mOpenId);
        return this;
    }

    @Override
    public String taskName() {
        return "SendSmsCodeForMobileAuthAndLoginTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        // Every third-party value goes to the stat, null for any setter that was not called.
        AccountStatAgent.statSendSmsCodeStart(this, mLoginType, mThirdpartyPlatform, mMobile, mAuthCode, mThirdpartyToken, mOpenId);
        super.runTask();
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.SEND_SMS_CODE_FOR_MOBILE_AUTH_AND_LOGIN;
    }

    @Override
    public void onSuccess(SendSmsCodeForMobileAuthAndLoginResponse result, List<Object> associateWatcherParams) {
        super.onSuccess(result, associateWatcherParams);
        int status = result.getStatus();
        String message = result.getMessage();
        String tip = result.getBaseData() == null ? "" : result.getBaseData().getTip();
        AccountLogger.i(taskName(), String.format("onSuccess, result:%s", result.toString()));
        switch (status) {
            // Both 20000 and 20004 count as success here, while the service-ticket and
            // update-mobile SMS tasks accept only 20000.
            case 20000:
            case 20004:
                AccountWatchers.of(SendSmsCodeForMobileAuthAndLoginWatcher.class).onSendSmsCodeForMobileAuthAndLoginResponseSuccess(this, mLoginType, mThirdpartyPlatform, mMobile, mAuthCode, mThirdpartyToken, mOpenId, status, message, tip);
                break;
            case 50002:
            case 50003:
            case 50004:
            case 50073:
            case 50401:
            case 51007:
            case 54000:
            case 54001:
                // The listed failure codes report the auth code and third-party token that were
                // set.
                AccountWatchers.of(SendSmsCodeForMobileAuthAndLoginWatcher.class).onSendSmsCodeFailed(this, mLoginType, mThirdpartyPlatform, mMobile, mAuthCode, mThirdpartyToken, mOpenId, status, message, tip);
                break;
            case 52003:
                // For 52003 the permit type is read from result.data, so the response must carry
                // data or this line throws.
                AccountWatchers.of(AccountNetRequestCommonWatcher.class).onNotAllowedAuthenticateOrLogin(this, result.data.getPermitType(), status, message, tip);
                break;
            default:
                // Unlisted codes also fail, but with empty strings for auth code and third-party
                // token even when they were set.
                AccountWatchers.of(SendSmsCodeForMobileAuthAndLoginWatcher.class).onSendSmsCodeFailed(this, mLoginType, mThirdpartyPlatform, mMobile, "", "", mOpenId, status, message, tip);
                break;
        }
    }
}

package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.ui.AccountAuthChallengingCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 用于请求短信验证码
 */

public interface SendSmsCodeForMobileAuthAndLoginWatcher extends IAccountWatcher {

    /**
     * 请求短信验证码失败
     *
     * @param urlId
     * @param views4bc
     * @param businessId
     * @param uid
     * @param accessToken
     * @param refreshToken
     * @param mobile
     * @param errorCode
     * @param errorDoc
     * @param requestUrl
     */
    void onSendSmsCodeFailed(AccountNetRequestTask urlId, LoginType views4bc, ThirdpartyPlatform businessId,
                             String uid, String accessToken, String refreshToken, String mobile, int errorCode, String errorDoc, String requestUrl);

    /**
     * 业务上层需要拦截请求短信验证码流程
     *
     * @param urlId
     * @param views4bc
     * @param businessId
     * @param uid
     * @param accessToken
     * @param refreshToken
     * @param mobile
     * @param captchaId
     * @param errorCode
     * @param errorDoc
     * @param requestUrl
     * @param challengingCallback
     * @return
     */
    boolean shouldInterceptOperationRishyAndChallenging(AccountNetRequestTask urlId, LoginType views4bc, ThirdpartyPlatform businessId,
                                                        String uid, String accessToken, String refreshToken, String mobile, String captchaId,
                                                        int errorCode, String errorDoc, String requestUrl, AccountAuthChallengingCallback challengingCallback);

    /**
     * 短信验证码请求发送成功
     */
    void onSendSmsCodeForMobileAuthAndLoginResponseSuccess(AccountNetRequestTask urlId, LoginType views4bc, ThirdpartyPlatform businessId,
                                                           String uid, String accessToken, String refreshToken, String mobile, int errorCode, String errorDoc, String requestUrl);
}

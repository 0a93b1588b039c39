/*
 * Callback contract for third-party authorization results. It has one success method per platform,
 * each taking the values that platform yields, plus a shared onThirdAuthFail that receives an
 * AccountThirdAuthError. AccountThirdAuthTask, for example, sends CONFIG_INVALID through it when
 * the config's platform does not match.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.service.callback.AccountSDKCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public interface AccountThirdAuthWatcher extends IAccountWatcher {
    boolean needLoginAfterAuthSuccess();

    void onALiPayAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, String authCode, String userId);

    /**
     * Unlike the other success callbacks, the QQ callback receives an openId and an access token
     * instead of the AccountThirdConfig.
     */
    void onQQAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, String openId, String accessToken);

    void onQwenAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig);

    /**
     * Besides the auth code, the Taobao callback carries an extra string, a boolean flag and an
     * AccountSDKCallback, so the watcher gets a callback object alongside the result.
     */
    void onTaobaoAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, String authCode, String extra, boolean flag, AccountSDKCallback callback);

    void onThirdAuthFail(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, AccountThirdAuthError accountThirdAuthError);

    void onWechatAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, String code);

    void onWechatRequestSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, String code, String extra, boolean flag);
}

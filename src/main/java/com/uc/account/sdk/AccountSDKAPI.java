/*
 * Exposes account and login operations as static methods and hands each one to one of two service
 * instances that are created once and shared by every caller. Most methods pass their arguments
 * and callback straight through. The bind-phone and bind-SMS methods first read the current
 * service ticket from the stored account info. Getting the masked login phone has two paths: if
 * LoginPhoneHelper already has an auth key, it asks the helper directly. Otherwise it fetches a
 * mobile-auth config, Base64-decodes and decrypts it, configures the helper, runs a phone-login
 * check, and only then asks for the masked number.
 */
package com.uc.account.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.mobile.auth.gatewayauth.TokenResultListener;
import com.uc.account.sdk.base.AssertUtil;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.phone.IPhoneMaskGetCallback;
import com.uc.account.sdk.base.phone.IPhoneTokenGetCallback;
import com.uc.account.sdk.base.phone.LoginPhoneHelper;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.service.IAccountService;
import com.uc.account.sdk.service.ILoginService;
import com.uc.account.sdk.service.callback.AuthDeviceByServiceTicketCallback;
import com.uc.account.sdk.service.callback.AuthWithThirdPartyAccountCallback;
import com.uc.account.sdk.service.callback.AuthenticateWithSmsCodeCallback;
import com.uc.account.sdk.service.callback.BindMobilePhoneBySmsCodeCallback;
import com.uc.account.sdk.service.callback.BindThirdPartyAccountByServiceTicketCallback;
import com.uc.account.sdk.service.callback.GetMobileAuthConfigCallback;
import com.uc.account.sdk.service.callback.GetProfileByAppTokenCallback;
import com.uc.account.sdk.service.callback.GetUserTokenCallback;
import com.uc.account.sdk.service.callback.LoginWithMobileAuthCallback;
import com.uc.account.sdk.service.callback.LoginWithQkAppTokenCallback;
import com.uc.account.sdk.service.callback.LoginWithSmsCodeCallback;
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback;
import com.uc.account.sdk.service.callback.LogoutCallback;
import com.uc.account.sdk.service.callback.SendSmsCodeCallback;
import com.uc.account.sdk.service.callback.SendSmsCodeForBindMobilePhoneCallback;
import com.uc.account.sdk.service.callback.UnbindThirdPartyAccountByServiceTicketCallback;
import com.uc.account.sdk.service.callback.UpdateMobilePhoneBySmsCodeCallback;
import com.uc.account.sdk.service.callback.UpdateUserProfileCallback;
import com.uc.account.sdk.service.impl.AccountService;
import com.uc.account.sdk.service.impl.LoginService;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.Map;

public class AccountSDKAPI {
    private static final String TAG = "AccountSDKAPI";
    /**
     * Both services are built when the class loads and live for the whole process, so every static
     * call goes to these same two instances and any state they keep.
     */
    private static final ILoginService sLoginService = new LoginService();
    private static final IAccountService sAccountService = new AccountService();
    /**
     * Passed to LoginPhoneHelper.init on the config path of getLoginMaskPhone; nothing in this
     * class assigns it, so it stays true.
     */
    private static boolean RELEASE = true;

    /**
     * Logs out with a callback that does nothing, so success, failure and the not-allowed case are
     * all discarded; use the overload below to observe the outcome.
     */
    public static void logout() {
        AssertUtil.assertNotNull(sAccountService);
        sAccountService.logout(new LogoutCallback() {
            @Override
            public void onLogoutFailed(int errorCode, String errorTip, String loadByteToString) {

            }

            @Override
            public void onNotAllowedAuthenticateOrLogin(int err, int retryAfter, String desensitizeMobilePhone, String serviceTicket) {

            }

            @Override
            public void onLogoutSuccess(AccountNetRequestTask requestTask) {

            }
        });
    }

    public static void logout(LogoutCallback callback) {
        AssertUtil.assertNotNull(sAccountService);
        sAccountService.logout(callback);
    }

    /**
     * The result of the device auth arrives only through the callback.
     */
    public static void authDeviceByServiceTicket(AuthDeviceByServiceTicketCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sAccountService.authDeviceByServiceTicket(callback);
    }

    public static void authWithThirdPartyAccount(ThirdpartyPlatform platform, AuthWithThirdPartyAccountCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sLoginService.authWithThirdPartyAccount(platform, callback);
    }

    public static void authenticateWithSmsCode(String mobilePhone, String smsCode, AuthenticateWithSmsCodeCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sAccountService.authenticateWithSmsCode(mobilePhone, smsCode, callback);
    }

    public static void bindMobilePhoneBySmsCode(String mobilePhone, String smsCode, BindMobilePhoneBySmsCodeCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        // The service ticket is read from the stored account info at call time, so the bind uses
        // whatever session is stored when this runs.
        sLoginService.bindMobilePhoneBySmsCode(mobilePhone, smsCode, getAccountInfo().getServiceTicket(), callback);
    }

    public static void bindThirdPartyAccountByServiceTicket(String accountName, String umi, String uuid, boolean conflict, boolean clearAllFlag, String mobilePhone, BindThirdPartyAccountByServiceTicketCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sAccountService.bindThirdPartyAccountByServiceTicket(accountName, umi, uuid, conflict, clearAllFlag, mobilePhone, callback);
    }

    public static void bindThirdpartyAccountMobile(ThirdpartyPlatform platform, String mobile, String code, String captchaId, SendSmsCodeCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sLoginService.bindThirdpartyAccountMobile(platform, mobile, code, captchaId, callback);
    }

    /**
     * The value comes straight from the account service each call; nothing is cached here.
     */
    public static String generateKpsWG() {
        AssertUtil.assertNotNull(sAccountService);
        return sAccountService.generateKpsWG();
    }

    public static String generateSignWG(String content) {
        AssertUtil.assertNotNull(sAccountService);
        return sAccountService.generateSignWG(content);
    }

    /**
     * Other methods here (isUpdatedUserInfo and the two ticket-based calls) read their data
     * through this method.
     */
    public static AccountInfo getAccountInfo() {
        AssertUtil.assertNotNull(sAccountService);
        return sAccountService.getAccountInfo();
    }

    /**
     * timeOut is handed unchanged to LoginPhoneHelper.getLoginMaskPhone on both paths; callback
     * may be null, and every failure path in this method checks it before use.
     */
    public static void getLoginMaskPhone(final Context context, final int timeOut, final IPhoneMaskGetCallback callback) {
        AssertUtil.assertNotNull(sLoginService);

        // When an auth key is already set, the config fetch, decryption and login check are
        // skipped entirely.
        if(LoginPhoneHelper.getInstance().hasSetAuthKey()) {
            LoginPhoneHelper.getInstance().getLoginMaskPhone(timeOut, callback);
        } else {
            // The provider and environment strings here are the same ones loginWithMobileAuth
            // passes to the login service.
            sLoginService.getMobileAuthConfig("aliyun", "app-realease", new GetMobileAuthConfigCallback() {
                @Override
                public void onGetAuthConfigSuccess(String authConfig) {
                    try {
                        // The config arrives as Base64 without line breaks and is decrypted by the
                        // platform; a bad encoding or a decryption failure throws and is reported
                        // through onFail with the exception text.
                        byte[] de = PlatformInnerAPI.decrypt(Base64.decode(authConfig, Base64.NO_WRAP));
                        String authSdkInfo = new String(de);
                        // The helper is initialised with the context and RELEASE flag before it
                        // receives the decrypted SDK info, and the phone-login check runs last.
                        LoginPhoneHelper.getInstance().init(context, RELEASE);
                        LoginPhoneHelper.getInstance().setAuthSDKInfo(authSdkInfo);
                        LoginPhoneHelper.getInstance().checkPhoneLogin(new TokenResultListener() {
                            @Override
                            public void onTokenSuccess(String ret) {
                                // The masked phone is requested only after the phone-login check
                                // succeeds.
                                LoginPhoneHelper.getInstance().getLoginMaskPhone(timeOut, callback);
                            }

                            @Override
                            public void onTokenFailed(String ret) {
                                AccountLogger.i(TAG, "getLoginMaskPhone checkPhoneLogin failed" + ret);
                                if(callback != null) {
                                    callback.onFail(ret);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(callback != null) {
                            callback.onFail(e.toString());
                        }
                    }
                }

                @Override
                public void onGetAuthConfigFailed(int code, String msg, String traceId) {
                    // Only msg reaches the caller; code and traceId are dropped.
                    if(callback != null) {
                        callback.onFail(msg);
                    }
                }
            });
        }
    }

    public static void getProfileByAppToken(String userId, String qkAppToken, GetProfileByAppTokenCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sLoginService.getProfileByAppToken(userId, qkAppToken, callback);
    }

    public static void getUserToken(GetUserTokenCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sAccountService.getUserToken(callback);
    }

    /**
     * Package-private and only writes a log line; it sets up no state.
     */
    static void init() {
        AccountLogger.i(TAG, "start init AccountSDKAPI");
    }

    public static boolean isLogin() {
        AssertUtil.assertNotNull(sAccountService);
        return sAccountService.isLogin();
    }

    /**
     * True only when the ext info map exists and its "updated" entry is exactly "1". For example,
     * {"updated":"1"} gives true, while {"updated":"0"}, a map without the key, or a null map
     * gives false.
     */
    public static boolean isUpdatedUserInfo() {
        AssertUtil.assertNotNull(sAccountService);
        Map<String, String> extInfo = getAccountInfo().getExtInfo();
        boolean ret = extInfo != null && extInfo.containsKey("updated") && TextUtils.equals("1", extInfo.get("updated"));
        return ret;
    }

    public static void loginThirdpartyAccountWithSmsCode(ThirdpartyPlatform platform, String openId, String accessToken, String mobile, String code, LoginWithSmsCodeCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sLoginService.loginThirdpartyAccountWithSmsCode(platform, openId, accessToken, mobile, code, callback);
    }

    /**
     * Asks LoginPhoneHelper for a phone token with timeout 3000, then sends the helper's response
     * string, not the access token, to the login service. Unlike getLoginMaskPhone, this method
     * never runs the helper's init. The callback is called on the failure path without a null
     * check, so callers must pass one.
     */
    public static void loginWithMobileAuth(final LoginWithMobileAuthCallback loginWithMobileAuthCallback) {
        AssertUtil.assertNotNull(sLoginService);

        LoginPhoneHelper.getInstance().getPhoneToken(3000, new IPhoneTokenGetCallback() {
            @Override
            public void onSuccess(String accessToken, String response) {
                sLoginService.loginWithMobileAuth(response, "aliyun", "app-realease", loginWithMobileAuthCallback);
            }

            @Override
            public void onFail(String error) {
                // The helper's error text is not forwarded; the caller always gets 0, -1 and two
                // empty strings.
                loginWithMobileAuthCallback.onLoginFail(0, -1, "", "");
            }
        });
    }

    public static void loginWithQkAppTokenAndMobile(String mobile, String qkAppToken, String smsCode, LoginWithQkAppTokenCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sLoginService.loginWithQkAppTokenAndMobile(mobile, qkAppToken, smsCode, callback);
    }

    public static void loginWithSmsCode(String mobilePhone, String smsCode, LoginWithSmsCodeCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sLoginService.loginWithSmsCode(mobilePhone, smsCode, callback);
    }

    public static void loginWithThirdparyAccount(ThirdpartyPlatform platform, LoginWithThirdpartyAccountCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sLoginService.loginWithThirdparyAccount(platform, callback);
    }

    /**
     * Takes no callback, so nothing here reports when the refresh finishes or fails.
     */
    public static void refreshAccountInfo() {
        AssertUtil.assertNotNull(sAccountService);
        sAccountService.refreshAccountInfo();
    }

    public static void sendSmsCode(String mobilePhone, SendSmsCodeCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sLoginService.sendSmsCode(mobilePhone, callback);
    }

    public static void sendSmsCodeForAuthByServiceTicket(String mobilePhone, SendSmsCodeCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sAccountService.sendSmsCodeForAuthByServiceTicket(mobilePhone, callback);
    }

    public static void sendSmsCodeForBindMobilePhone(String mobilePhone, SendSmsCodeForBindMobilePhoneCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        // Like bindMobilePhoneBySmsCode, this reads the current service ticket at call time.
        sLoginService.sendSmsCodeForBindMobilePhone(mobilePhone, getAccountInfo().getServiceTicket(), callback);
    }

    public static void sendSmsCodeForUpdateMobilePhone(String mobilePhone, SendSmsCodeCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sAccountService.sendSmsCodeForUpdateMobilePhone(mobilePhone, callback);
    }

    /**
     * Touches neither service; the config is stored through AccountSDK.
     */
    public static void setThirdAuthConfig(ThirdpartyPlatform platform, AccountThirdConfig thirdConfig) {
        AccountSDK.setThirdAuthConfig(platform, thirdConfig);
    }

    public static void unbindThirdPartyAccountByServiceTicket(String thirdpartyAccountId, String thirdPartyAccessToken, UnbindThirdPartyAccountByServiceTicketCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sAccountService.unbindThirdPartyAccountByServiceTicket(thirdpartyAccountId, thirdPartyAccessToken, callback);
    }

    public static void updateLocalUserProfile() {
        AssertUtil.assertNotNull(sAccountService);
        sAccountService.updateLocalUserProfile();
    }

    public static void updateMobilePhoneBySmsCode(String mobilePhone, String smsCode, UpdateMobilePhoneBySmsCodeCallback callback) {
        AssertUtil.assertNotNull(sLoginService);
        sAccountService.updateMobilePhoneBySmsCode(mobilePhone, smsCode, callback);
    }

    /**
     * Sends one profile key and value per call.
     */
    public static void updateUserProfile(String key, String value, UpdateUserProfileCallback callback) {
        AssertUtil.assertNotNull(sAccountService);
        sAccountService.updateUserProfile(key, value, callback);
    }
}

/*
 * Declares the ways to start a session: username and password, SMS code, mobile auth with an app
 * id and token, third-party platforms, and client-id plus app-token flows, along with the SMS
 * sending and phone binding steps around them. Every method returns void and reports through its
 * callback argument. Third-party variants take a ThirdpartyPlatform to choose the platform.
 */
package com.uc.account.sdk.service;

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
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public interface ILoginService {

    void loginWithUsernameAndPassword(String username,
                                      String password,
                                      LoginWithUsernameAndPasswordCallback callback);

    /**
     * Its callback type is also used by loginThirdpartyAccountWithSmsCode, so one implementation
     * can receive outcomes of both plain and third-party SMS logins.
     */
    void loginWithSmsCode(String mobile,
                          String smsCode,
                          LoginWithSmsCodeCallback callback);

    void sendSmsCodeForBindMobilePhone(String mobile,
                                       String serviceTicket,
                                       SendSmsCodeForBindMobilePhoneCallback callback);

    void bindMobilePhoneBySmsCode(String mobile,
                                  String smsCode,
                                  String serviceTicket,
                                  BindMobilePhoneBySmsCodeCallback callback);

    void loginThirdpartyAccountWithSmsCode(ThirdpartyPlatform thirdpartyPlatform,
                                           String mobile,
                                           String smsCode,
                                           String serviceTicket,
                                           String extInfo,
                                           LoginWithSmsCodeCallback callback);

    /**
     * Reports through SendSmsCodeCallback, the same type sendSmsCode uses, rather than a
     * bind-specific callback.
     */
    void bindThirdpartyAccountMobile(ThirdpartyPlatform thirdpartyPlatform,
                                     String mobile,
                                     String smsCode,
                                     String serviceTicket,
                                     SendSmsCodeCallback callback);

    /**
     * This method and loginWithMobileAuth both take an appId as their first argument.
     */
    void getMobileAuthConfig(String appId,
                             String dataName,
                             GetMobileAuthConfigCallback callback);

    void loginWithMobileAuth(String appId,
                             String token,
                             String extInfo,
                             LoginWithMobileAuthCallback callback);

    void sendSmsCode(String mobile,
                     SendSmsCodeCallback callback);

    /**
     * Takes only the platform and a callback, with no mobile, code or ticket, unlike
     * loginThirdpartyAccountWithSmsCode; authWithThirdPartyAccount has the same shape with its own
     * callback type.
     */
    void loginWithThirdparyAccount(ThirdpartyPlatform thirdpartyPlatform,
                                   LoginWithThirdpartyAccountCallback callback);

    /**
     * Shares clientId and appToken with getProfileByAppToken and adds the mobile number.
     */
    void loginWithQkAppTokenAndMobile(String clientId,
                                      String appToken,
                                      String mobile,
                                      LoginWithQkAppTokenCallback callback);

    void getProfileByAppToken(String clientId,
                              String appToken,
                              GetProfileByAppTokenCallback callback);

    void authWithThirdPartyAccount(ThirdpartyPlatform thirdpartyPlatform,
                                   AuthWithThirdPartyAccountCallback callback);
}

/*
 * Declares the operations on the user's account: session and profile reads, logout, account
 * removal, profile and mobile changes, third-party binding, SMS re-authentication and token
 * retrieval. Methods that report an outcome take a per-operation callback object instead of
 * returning a value. isLogin, getAccountInfo, generateKpsWG and generateSignWG return directly,
 * and refreshAccountInfo and updateLocalUserProfile take neither a callback nor arguments.
 */
package com.uc.account.sdk.service;

import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.service.callback.AuthDeviceByServiceTicketCallback;
import com.uc.account.sdk.service.callback.AuthenticateWithSmsCodeCallback;
import com.uc.account.sdk.service.callback.BindThirdPartyAccountByServiceTicketCallback;
import com.uc.account.sdk.service.callback.DestroyWithoutCaptchaCallback;
import com.uc.account.sdk.service.callback.GetUserTokenCallback;
import com.uc.account.sdk.service.callback.LogoutCallback;
import com.uc.account.sdk.service.callback.SendSmsCodeCallback;
import com.uc.account.sdk.service.callback.UnbindThirdPartyAccountByServiceTicketCallback;
import com.uc.account.sdk.service.callback.UpdateMobilePhoneBySmsCodeCallback;
import com.uc.account.sdk.service.callback.UpdateUserProfileCallback;

public interface IAccountService {

    boolean isLogin();

    /**
     * Interface fields are implicitly public static final; this String.format template's three %s
     * slots take token, uid and nickname in that order, e.g. "t1", "42", "bob" gives
     * token=t1&uid=42&nickname=bob, with no URL encoding applied by format.
     */
    String KPS_CONST = "token=%s&uid=%s&nickname=%s";

    void refreshAccountInfo();

    void updateLocalUserProfile();

    AccountInfo getAccountInfo();

    void logout(LogoutCallback callback);

    void destroyWithoutCaptcha(String serviceTicket, DestroyWithoutCaptchaCallback callback);

    String generateKpsWG();

    String generateSignWG(String timestamp);

    /**
     * Its callback's success method reports whether SMS-code authentication is needed and the
     * security mobile, and passes along the request task.
     */
    void authDeviceByServiceTicket(AuthDeviceByServiceTicketCallback callback);

    void updateUserProfile(String nickname, String avatarUrl, UpdateUserProfileCallback callback);

    void bindThirdPartyAccountByServiceTicket(String serviceTicket,
                                              String thirdpartyName,
                                              String thirdpartyToken,
                                              boolean isBind,
                                              boolean isAuth,
                                              String serviceTicketBind,
                                              BindThirdPartyAccountByServiceTicketCallback callback);

    void unbindThirdPartyAccountByServiceTicket(String serviceTicket,
                                                String thirdpartyName,
                                                UnbindThirdPartyAccountByServiceTicketCallback callback);

    void sendSmsCodeForUpdateMobilePhone(String mobilePhoneNumber,
                                         SendSmsCodeCallback callback);

    void updateMobilePhoneBySmsCode(String serviceTicket,
                                    String smsCode,
                                    UpdateMobilePhoneBySmsCodeCallback callback);

    /**
     * Shares SendSmsCodeCallback with sendSmsCodeForUpdateMobilePhone, so both sends report
     * through the same callback type.
     */
    void sendSmsCodeForAuthByServiceTicket(String serviceTicket, SendSmsCodeCallback callback);

    void authenticateWithSmsCode(String serviceTicket,
                                 String smsCode,
                                 AuthenticateWithSmsCodeCallback callback);

    void getUserToken(GetUserTokenCallback callback);
}

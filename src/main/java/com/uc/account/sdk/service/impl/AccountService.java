/*
 * Turns each account operation into a task built by AccountSDKTaskManager, fills it with the
 * service ticket read from the shared AccountModel singleton at call time, and runs it with the
 * caller's callback. Most of the auth, bind and SMS methods first tag the callback with a login
 * type and platform (MOBILE_AUTH or SMS) before the task starts. generateKpsWG and generateSignWG
 * run locally instead. Each builds a string from the stored ticket, uid and URL-encoded nickname,
 * encrypts it with PlatformInnerAPI, and returns unwrapped Base64, or an empty string on failure
 * or when logged out. The remaining methods read the cached AccountInfo or save it.
 */
package com.uc.account.sdk.service.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.account.sdk.AccountSDKTaskManager;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.util.EncodeUtils;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.IAuthDeviceByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IAuthenticateWithSmsCodeTask;
import com.uc.account.sdk.core.protocol.interfaces.IBindThirdPartyAccountByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IDestroyWithoutCaptchaTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserTokenTask;
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForAuthByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForUpdateMobilePhoneTask;
import com.uc.account.sdk.core.protocol.interfaces.IUnbindThirdPartyAccountByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IUpdateMobilePhoneBySmsCodeTask;
import com.uc.account.sdk.core.protocol.interfaces.IUpdateProfileByServiceTicketTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.data.ISaveAccountInfoTask;
import com.uc.account.sdk.service.IAccountService;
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
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.net.URLEncoder;

public class AccountService implements IAccountService {

    /**
     * Log tag shared by every AccountLogger call in this class.
     */
    private static final String TAG = "AccountService";

    @Override
    public void authDeviceByServiceTicket(AuthDeviceByServiceTicketCallback callback) {
        // The callback is tagged before the task is built and run, so both values are in place
        // before the task can report through it.
        callback.setLoginType(LoginType.MOBILE_AUTH);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.MOBILE_AUTH);
        // The ticket is read from AccountModel on every call, so the task carries whatever
        // getServiceTicket returns at that moment.
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(IAuthDeviceByServiceTicketTask.class)
                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket()),
                callback);
    }

    @Override
    public void authenticateWithSmsCode(String mobile, String smsCode,
            AuthenticateWithSmsCodeCallback callback) {
        // Although an SMS code is sent along, the callback is tagged MOBILE_AUTH like the device
        // auth path, not SMS.
        callback.setLoginType(LoginType.MOBILE_AUTH);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.MOBILE_AUTH);
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(IAuthenticateWithSmsCodeTask.class)
                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket())
                .setMobile(mobile)
                .setSmsCode(smsCode),
                callback);
    }

    @Override
    public void bindThirdPartyAccountByServiceTicket(String thirdPartyToken, String thirdPartyName,
            String tokenType, boolean forceBind, boolean ignoreAlreadyBind, String xData,
            BindThirdPartyAccountByServiceTicketCallback callback) {
        callback.setLoginType(LoginType.MOBILE_AUTH);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.MOBILE_AUTH);
        // Every argument except the callback is copied onto the task as given. Nothing here checks
        // how forceBind and ignoreAlreadyBind combine.
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(IBindThirdPartyAccountByServiceTicketTask.class)
                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket())
                .setThirdPartyToken(thirdPartyToken)
                .setThirdPartyName(thirdPartyName)
                .setTokenType(tokenType)
                .setForceBind(forceBind)
                .setXData(xData)
                .setIgnoreAlreadyBind(ignoreAlreadyBind),
                callback);
    }

    @Override
    public void destroyWithoutCaptcha(String uid, DestroyWithoutCaptchaCallback callback) {
        callback.setLoginType(LoginType.MOBILE_AUTH);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.MOBILE_AUTH);
        // Unlike the other remote calls, this task is keyed by the given uid alone and gets no
        // stored service ticket.
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(IDestroyWithoutCaptchaTask.class)
                .setUid(uid),
                callback);
    }

    @Override
    public String generateKpsWG() {
        // Returns an empty string rather than throwing when no one is logged in, so callers must
        // treat empty as no value.
        if (!isLogin()) {
            return "";
        }

        String uidStr = String.valueOf(AccountModel.getInstance().getAccountInfo().getUid());
        String serviceTicket = AccountModel.getInstance().getAccountInfo().getServiceTicket();
        String nickname = AccountModel.getInstance().getAccountInfo().getNickname();
        String safeNickname;
        // A null or empty nickname becomes an empty field. Otherwise it is URL-encoded so a space,
        // '&' or '=' in it cannot split the query-style string below; for example "a b&c" becomes
        // "a+b%26c".
        if (TextUtils.isEmpty(nickname)) {
            safeNickname = "";
        } else {
            safeNickname = URLEncoder.encode(nickname);
        }
        AccountLogger.i(TAG, String.format("generateKpsWG, uid:%s, nickname:%s, safeNickname:%s", uidStr, nickname, safeNickname));
        // Example: ticket "T1", uid 42 and nickname "Bo" give "token=T1&uid=42&nickname=Bo" before
        // encryption.
        String kpsOrigin = String.format("token=%s&uid=%s&nickname=%s", serviceTicket, uidStr, safeNickname);
        AccountLogger.i(TAG, String.format("generateKpsWG, kpsOrigin length:%d", kpsOrigin.length()));

        try {
            // getBytes uses the platform default charset. A null result from encrypt and any
            // exception thrown here both end at the empty-string return below.
            byte[] encrypted = PlatformInnerAPI.encrypt(kpsOrigin.getBytes());
            if (encrypted != null) {
                // NO_WRAP keeps the Base64 output on a single line with no line breaks.
                String targetKps = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                AccountLogger.i(TAG, String.format("generateKpsWG, targetKps length:%d", targetKps.length()));
                return targetKps;
            } else {
                AccountLogger.e(TAG, "generateKpsWG PlatformInnerAPI.encryp method return null.");
            }
        } catch (Exception e) {
            AccountLogger.e(TAG, String.format("generateKpsWG exception:%ss", e.getMessage()), e);
        }
        return "";
    }

    @Override
    public String generateSignWG(String vCode) {
        // The login check comes before the vCode check, so a bad vCode throws only while a user is
        // logged in.
        if (!isLogin()) {
            return "";
        }

        // At least six characters are required because the first five and the last one are used
        // below. A shorter, null or empty value throws instead of returning empty.
        if (TextUtils.isEmpty(vCode) || vCode.length() < 6) {
            throw new RuntimeException("VCode Should Not Empty");
        }

        String uidStr = String.valueOf(AccountModel.getInstance().getAccountInfo().getUid());
        String serviceTicket = AccountModel.getInstance().getAccountInfo().getServiceTicket();
        String nickname = AccountModel.getInstance().getAccountInfo().getNickname();
        String safeNickname;
        if (TextUtils.isEmpty(nickname)) {
            safeNickname = "";
        } else {
            safeNickname = URLEncoder.encode(nickname);
        }
        AccountLogger.i(TAG, String.format("generateSignWG, uid:%s, nickname:%s"
                + ", safeNickname:%s", uidStr
                , nickname, safeNickname));
        // Only characters 0 to 4 and the final character of vCode are used. For "1234567" with
        // ticket "T1", uid 42 and nickname "Bo" this gives "12345T142Bo7". Unlike the kps string,
        // no field names or separators are added.
        String signOri = vCode.substring(0 , 5) + serviceTicket + uidStr + safeNickname
                + vCode.substring(vCode.length() - 1);
        // The MD5 text of the joined string, not the joined string itself, is what gets encrypted
        // and Base64-encoded below.
        String signMd5 = EncodeUtils.MD5(signOri.getBytes());
        AccountLogger.i(TAG, String.format("generateSignWG, signOri length:%d", signOri.length()));

        try {
            byte[] encrypted = PlatformInnerAPI.encrypt(signMd5.getBytes());
            if (encrypted != null) {
                String targetSign = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                AccountLogger.i(TAG, String.format("generateSignWG, targetSign length:%d", targetSign.length()));
                return targetSign;
            } else {
                AccountLogger.e(TAG, "generateSignWG PlatformInnerAPI.encryp method return null.");
            }
        } catch (Exception e) {
            AccountLogger.e(TAG, String.format("generateSignWG exception:%s", e.getMessage()), e);
        }
        return "";
    }

    @Override
    public AccountInfo getAccountInfo() {
        // Returns whatever object the model holds, with no copy made here. updateLocalUserProfile
        // passes this same call's result to the save task.
        return AccountModel.getInstance().getAccountInfo();
    }

    @Override
    public void getUserToken(GetUserTokenCallback callback) {
        AccountLogger.i(TAG, "getUserToken");
        // Goes through runAccountSDKTaskAsync, as refreshAccountInfo does. The other remote calls
        // use runAccountSDKTask.
        AccountSDKTaskManager.runAccountSDKTaskAsync(AccountSDKTaskManager
                        .buildAccountTask(IGetUserTokenTask.class)
                        .setServiceTicket(AccountModel.getInstance().getAccountInfo()
                                .getServiceTicket())
                , callback);
    }

    @Override
    public boolean isLogin() {
        return AccountModel.getInstance().isLogin();
    }

    @Override
    public void logout(LogoutCallback callback) {
        // Unlike the auth and bind calls, the callback is not tagged with a login type or platform
        // before the task runs.
        AccountLogger.e(TAG, "logout");
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(ILogoutTask.class)
                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket()),
                callback);
    }

    @Override
    public void refreshAccountInfo() {
        AccountLogger.i(TAG, "refreshAccountInfo");
        // A null callback is passed, so this method reports nothing. Callers must read
        // getAccountInfo later to see any change the profile task makes.
        AccountSDKTaskManager.runAccountSDKTaskAsync(AccountSDKTaskManager
                        .buildAccountTask(IGetProfileByServiceTicketTask.class)
                        .setServiceTicket(AccountModel.getInstance().getAccountInfo()
                                .getServiceTicket())
                , null);
    }

    @Override
    public void sendSmsCodeForAuthByServiceTicket(String mobile, SendSmsCodeCallback callback) {
        // Both SMS-code senders tag the callback SMS. The steps that then consume a code,
        // authenticateWithSmsCode and updateMobilePhoneBySmsCode, tag MOBILE_AUTH instead.
        callback.setLoginType(LoginType.SMS);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.SMS);
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(ISendSmsCodeForAuthByServiceTicketTask.class)
                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket())
                .setMobile(mobile),
                callback);
    }

    @Override
    public void sendSmsCodeForUpdateMobilePhone(String mobile, SendSmsCodeCallback callback) {
        callback.setLoginType(LoginType.SMS);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.SMS);
        // Same shape as sendSmsCodeForAuthByServiceTicket. Only the task interface differs, and
        // the mobile number is passed as given.
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(ISendSmsCodeForUpdateMobilePhoneTask.class)
                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket())
                .setMobile(mobile),
                callback);
    }

    @Override
    public void unbindThirdPartyAccountByServiceTicket(String thirdPartyUid, String thirdPartyName,
            UnbindThirdPartyAccountByServiceTicketCallback callback) {
        callback.setLoginType(LoginType.MOBILE_AUTH);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.MOBILE_AUTH);
        // Unbinding identifies the linked account by its third-party uid and name, not by the
        // token used when binding.
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(IUnbindThirdPartyAccountByServiceTicketTask.class)
                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket())
                .setThirdPartyUid(thirdPartyUid)
                .setThirdPartyName(thirdPartyName),
                callback);
    }

    @Override
    public void updateLocalUserProfile() {
        AccountLogger.i(TAG, String.format("updateLocalUserProfile"));
        // Saves the current cached AccountInfo through ISaveAccountInfoTask with a null callback,
        // so no success or failure reaches the caller.
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(ISaveAccountInfoTask.class)
                .setAccountInfo(getAccountInfo()), null);
    }

    @Override
    public void updateMobilePhoneBySmsCode(String smsCode, String securityToken,
            UpdateMobilePhoneBySmsCodeCallback callback) {
        callback.setLoginType(LoginType.MOBILE_AUTH);
        callback.setThirdpartyPlatform(ThirdpartyPlatform.MOBILE_AUTH);
        // Takes no mobile number. Only the SMS code, the given securityToken and the stored ticket
        // go on the task.
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(IUpdateMobilePhoneBySmsCodeTask.class)
                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket())
                .setSecurityToken(securityToken)
                .setSmsCode(smsCode),
                callback);
    }

    @Override
    public void updateUserProfile(String nickname, String avatar, UpdateUserProfileCallback callback) {
        // The callback is not tagged with a login type or platform here. Avatar and nickname are
        // set on the task as given, including null.
        AccountLogger.i(TAG, String.format("updateUserProfile, nickname:%s, avatar:%s", nickname, avatar));
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager
                .buildAccountTask(IUpdateProfileByServiceTicketTask.class)
                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket())
                .setAvatar(avatar)
                .setNickname(nickname),
                callback);
    }
}

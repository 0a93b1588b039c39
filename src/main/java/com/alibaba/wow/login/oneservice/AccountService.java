/*
 * Implements the account operations exposed to OneService callers: binding and unbinding
 * third-party accounts, Taobao login and authorization, logout, profile updates and reads of
 * session values. Most methods hand the work to the common account service found through OService,
 * to LoginManager or to AccountSDKAPI, and translate their callbacks into one OneServiceCallback
 * reply. The static helpers build the shared reply shapes: {"success":true} for success, and
 * errCode/success/tips for failure. The four session getters are posted to the main-thread
 * handler, so they reply later on the main looper. isLogin and getQuarkUserInfo reply on the
 * calling thread.
 */
package com.alibaba.wow.login.oneservice;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.login.LoginManager;
import com.alibaba.wow.login.R;
import com.alibaba.wow.login.data.ErrorCodePool;
import com.alibaba.wow.login.qwen.QwenLoginManager;
import com.alibaba.wow.login.utils.LoginToastUtils;
import com.alibaba.wow.login.utils.QuarkUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.router.OService;
import com.uc.account.sdk.AccountSDKAPI;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.service.callback.LogoutCallback;
import com.uc.account.sdk.service.callback.UpdateUserProfileCallback;
import com.uc.thirdparty.social.sdk.wechat.WechatUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "AccountServiceGroup", name = "AccountService")
public class AccountService extends BaseOneServicePlugin {
    private static final String TAG = "AccountService";

    /**
     * Bound to the main looper so the session getters read account state on the main thread,
     * whichever thread dispatched the call.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Looks up the common account service on each call and only logs when it is missing, so
     * callers must check for null. The getters call this once for the check and again for the
     * read, repeating the lookup.
     */
    private com.alibaba.wow.commonservice.AccountService getAccountService() {
        com.alibaba.wow.commonservice.AccountService accountService = OService.getService(com.alibaba.wow.commonservice.AccountService.class);
        if (accountService == null) {
            LogUtils.info(TAG, "AccountService is null, may be service not initialized");
        }
        return accountService;
    }

    /**
     * Failure payload used by the bind, Taobao, logout and profile error paths. org.json drops a
     * key whose value is null on put, so tips == null yields {"errCode":10004,"success":false}.
     * The checked JSONException is rethrown unchecked so callback bodies need no try block.
     */
    private static JSONObject getFailJSON(int errCode, String tips) {
        JSONObject res = new JSONObject();

        try {
            res.put("errCode", errCode);
            res.put("success", false);
            res.put("tips", tips);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return res;
    }

    /**
     * String form of the same payload, used as the second argument of callback.failed.
     */
    private static String getFailJSONString(int errCode, String tips) {
        JSONObject res = getFailJSON(errCode, tips);
        return res.toString();
    }

    private static JSONObject getSuccessJSON() {
        JSONObject res = new JSONObject();

        try {
            res.put("success", true);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return res;
    }

    /**
     * Starts binding from the current activity. On failure, codes 10004 and 51002 use the
     * four-argument failed form that also carries the JSON object: tips is left out for 10004 and
     * set to the UCC error code for 51002. Every other code gets a user-facing tip.
     */
    @OneServiceMethod
    public void bindThirdAccount(String thirdId, OneServiceCallback callback) {
        OService.getService(com.alibaba.wow.commonservice.AccountService.class).bindThirdPartyAccountWithActivity(WowApp.getCurrentActivity(), thirdId, new com.alibaba.wow.commonservice.AccountService.BindThirdPartyAccountCallback() {
            // Any Throwable from the WeChat check counts as not installed, so a failing check
            // leads to the not-installed guidance instead of breaking the failure path.
            private boolean isWechatInstalled() {
                try {
                    return WechatUtils.isWechatInstalled();
                } catch (Throwable t) {
                    LogUtils.error(TAG, "Check wechat installation failed: " + t.getMessage());
                    return false;
                }
            }

            @Override
            public void onBindSuccess(com.alibaba.wow.commonservice.AccountService.BindThirdPartyAccountData data) {
                LogUtils.debug(TAG, "bindThirdPartyAccount onSuccess");

                callback.success(getSuccessJSON());
            }

            @Override
            public void onFail(String errMessage, int accountNetWorkErrorCode, String uccErrorCode) {
                LogUtils.debug(TAG, "bindThirdPartyAccount onFail: "
                        + errMessage + ", " + accountNetWorkErrorCode + ", " + uccErrorCode);

                // Example: code 51002 with uccErrorCode "E1" calls failed("51002",
                // {"errCode":51002,"success":false,"tips":"E1"} as text, "E1", the same object).
                if (accountNetWorkErrorCode == 10004) {
                    callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, null), uccErrorCode, getFailJSON(accountNetWorkErrorCode, null));
                } else if (accountNetWorkErrorCode == 51002) {
                    callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, uccErrorCode), uccErrorCode, getFailJSON(accountNetWorkErrorCode, uccErrorCode));
                } else {
                    // Tip precedence: the WeChat not-installed text when thirdId is "wechat" and
                    // WeChat is missing, else the ErrorCodePool message for the code, else the
                    // generic bind-failed string.
                    String tipMsg = null;
                    if ("wechat".equals(thirdId)) {
                        // 微信未安装引导文本
                        if (!isWechatInstalled()) {
                            tipMsg = WowApp.getApplication().getString(R.string.login_account_wechat_not_bound);
                        }
                    }

                    if (tipMsg == null) {
                        tipMsg = ErrorCodePool.getMessage(accountNetWorkErrorCode) != null ?
                                ErrorCodePool.getMessage(accountNetWorkErrorCode) :
                                WowApp.getApplication().getString(R.string.login_bind_failed);
                    }

                    // In this branch the third argument is the raw errMessage, not the UCC code.
                    callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, tipMsg), errMessage);
                }
            }
        });
    }

    @OneServiceMethod
    public void bindThirdOAuthAccount(String thirdId, String appId, String code, OneServiceCallback callback) {
        // Cookies held by the Qwen login manager are cleared before the OAuth bind starts. Failure
        // handling matches bindThirdAccount, without the WeChat guidance branch.
        QwenLoginManager.Companion.getInstance().clearCookies();
        OService.getService(com.alibaba.wow.commonservice.AccountService.class).bindThirdPartyAccountWithActivity(WowApp.getCurrentActivity(), thirdId, appId, code, new com.alibaba.wow.commonservice.AccountService.BindThirdPartyAccountCallback() {
            @Override
            public void onBindSuccess(com.alibaba.wow.commonservice.AccountService.BindThirdPartyAccountData data) {
                LogUtils.debug(TAG, "bindThirdOAuthAccount onSuccess");

                callback.success(getSuccessJSON());
            }

            @Override
            public void onFail(String errMessage, int accountNetWorkErrorCode, String uccErrorCode) {
                LogUtils.debug(TAG, "bindThirdOAuthAccount onFail: "
                        + errMessage + ", " + accountNetWorkErrorCode + ", " + uccErrorCode);

                if (accountNetWorkErrorCode == 10004) {
                    callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, null), uccErrorCode, getFailJSON(accountNetWorkErrorCode, null));
                } else if (accountNetWorkErrorCode == 51002) {
                    callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, uccErrorCode), uccErrorCode, getFailJSON(accountNetWorkErrorCode, uccErrorCode));
                } else {
                    String tipMsg = ErrorCodePool.getMessage(accountNetWorkErrorCode) != null ?
                            ErrorCodePool.getMessage(accountNetWorkErrorCode) :
                            WowApp.getApplication().getString(R.string.login_bind_failed);
                    callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, tipMsg), errMessage);
                }
            }
        });
    }

    /**
     * Get token
     */
    @OneServiceMethod
    public void getAuthParams(OneServiceCallback callback) {
        // Reads the session token on the main thread and replies {"authParams": token}, using ""
        // when the token is null. A missing service answers "400"; any exception, including one
        // from JSONObject.put, answers "500".
        HANDLER.post(() -> {

            try{
                if (getAccountService() != null) {
                    String getSessionToken = getAccountService().getSessionToken();
                    JSONObject retValue = new JSONObject();
                    retValue.put("authParams", getSessionToken == null ? "" : getSessionToken);
                    callback.success(retValue);
                } else {
                    callback.failed("400", "authParams error Service null", "authParams error Service null");
                }
            }catch (Exception e){
                callback.failed("500", "authParams error", "authParams error");
            }
        });
    }

    /**
     * Get sid
     */
    @OneServiceMethod
    public void getNickName(OneServiceCallback callback) {
        // The value returned under "nickName" is the session id, with "" for null; the error codes
        // follow getAuthParams.
        HANDLER.post(() -> {
            try{
                if (getAccountService() != null) {
                    String getSessionId = getAccountService().getSessionId();
                    JSONObject retValue = new JSONObject();
                    retValue.put("nickName", getSessionId == null ? "" : getSessionId);
                    callback.success(retValue);
                } else {
                    callback.failed("400", "getNickName error Service null", "getNickName error Service null");
                }
            }catch (Exception e){
                callback.failed("500", "getNickName error", "getNickName error");
            }
        });
    }

    /**
     * Get quarkUserInfo
     * @param vCode JSON string holding the "vCode" field
     */
    @OneServiceMethod
    public void getQuarkUserInfo(String vCode, OneServiceCallback callback) {
        // vCode is itself JSON text, and its field "vCode" is extracted: input {"vCode":"123"}
        // passes "123" on, while input without that key passes "". Unparseable text answers "500"
        // and returns before any account check.
        JSONObject params;
        try {
            params = new JSONObject(vCode);
        } catch (JSONException e) {
            LogUtils.error(TAG, "getQuarkUserInfo json error");
            callback.failed("500", "getQuarkUserInfo json error", "getQuarkUserInfo json error");
            return;
        }

        String vCodeParam = params.optString("vCode");

        // Runs on the caller's thread and requires account info in AccountModel, answering "400"
        // when it is absent. The reply is the JSON form of the model that QuarkUtils builds from
        // the extracted value.
        if (AccountModel.getInstance().getAccountInfo() == null) {
            callback.failed("400", "getQuarkUserInfo error Service null", "getQuarkUserInfo error Service null");
            return;
        }
        QuarkUtils.Companion companion = QuarkUtils.Companion;
        JSONObject retValue = companion.getInstance().buildWGTripleModel(vCodeParam).toJson();
        callback.success(retValue);
    }

    /**
     * Get serviceTicket/userNick
     */
    @OneServiceMethod
    public void getServiceTicket(OneServiceCallback callback) {
        // The user nick is returned under the key "serviceTicket", or "" when null.
        HANDLER.post(() -> {
            try{
                if (getAccountService() != null) {
                    String userNick = getAccountService().getUserNick();
                    JSONObject retValue = new JSONObject();
                    retValue.put("serviceTicket", userNick == null ? "" : userNick);
                    callback.success(retValue);
                } else {
                    callback.failed("400", "serviceTicket error Service null", "serviceTicket error Service null");
                }
            }catch (Exception e){
                callback.failed("500", "serviceTicket error", "serviceTicket error");
            }
        });
    }

    /**
     * Get ucId
     */
    @OneServiceMethod
    public void getUCId(OneServiceCallback callback) {
        // Returns the account uid under "ucId", or "" when null, with the same 400/500 handling as
        // the other getters.
        HANDLER.post(() -> {
            try{
                if (getAccountService() != null) {
                    String getUid = getAccountService().getUid();
                    JSONObject retValue = new JSONObject();
                    retValue.put("ucId", getUid == null ? "" : getUid);
                    callback.success(retValue);
                } else {
                    callback.failed("400", "getUCId error Service null", "getUCId error Service null");
                }
            }catch (Exception e){
                callback.failed("500", "getUCId error", "getUCId error");
            }
        });
    }

    @OneServiceMethod
    public void getUccSession(JSONObject params, OneServiceCallback callback) {
        // Binds a Taobao account through the UCC flow with the given params. Success returns the
        // SDK's data map converted to JSON, or {} when the map is null. Failure puts errorType in
        // tips and msg in the third argument.
        OService.getService(com.alibaba.wow.commonservice.AccountService.class).bindTaobaoAccount(WowApp.getCurrentActivity(), params, new com.alibaba.wow.commonservice.AccountService.TaobaoUccCallback() {
            @Override
            public void onFail(String errorType, int errorCode, String msg) {
                LogUtils.debug(TAG, "getUccSession onFail: "
                        + errorType + ", " + errorCode + ", " + msg);

                callback.failed(String.valueOf(errorCode), getFailJSONString(errorCode, errorType), msg);
            }

            @Override
            public void onSuccess(String type, Map data) {
                JSONObject object;
                if (data != null) {
                    object = new JSONObject(data);
                    callback.success(object);
                } else {
                    callback.success(new JSONObject());
                }
            }
        });
    }

    /**
     * Check is login
     */
    @OneServiceMethod
    public void isLogin(OneServiceCallback callback) {
        // AccountSDKAPI.isLogin is read directly on the calling thread; any exception becomes a
        // "500" failure instead of propagating.
        try{
            boolean isLogin = AccountSDKAPI.isLogin();
            JSONObject retValue = new JSONObject();
            retValue.put("isLogin", isLogin);
            callback.success(retValue);
        } catch (Exception e){
            LogUtils.error(TAG, "isLogin error: " + e.getMessage());
            callback.failed("500", "isLogin error", "isLogin error");
        }
    }

    @OneServiceMethod
    public void logout(OneServiceCallback callback) {
        // Each branch replies before logging. The not-allowed branch puts errMsg in tips and
        // passes mSdkLoginLockTs as the third argument.
        LoginManager.Companion.getInstance().logout(new LogoutCallback() {
            @Override
            public void onLogoutFailed(int accountNetWorkErrorCode, String uccErrorCode, String msg) {
                callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, uccErrorCode), msg);
                LogUtils.debug(TAG, "logout onLogoutFailed: "
                        + accountNetWorkErrorCode + ", " + uccErrorCode + ", " + msg);
            }

            @Override
            public void onLogoutSuccess(AccountNetRequestTask task) {
                callback.success(getSuccessJSON());
                LogUtils.debug(TAG, "logout onLogoutSuccess");
            }

            @Override
            public void onNotAllowedAuthenticateOrLogin(int accountNetWorkErrorCode, int errPolicy, String errMsg, String mSdkLoginLockTs) {
                callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, errMsg), mSdkLoginLockTs);
                LogUtils.debug(TAG, "logout onNotAllowedAuthenticateOrLogin: "
                        + accountNetWorkErrorCode + ", " + errPolicy + ", " + errMsg + ", " + mSdkLoginLockTs);
            }
        });
    }

    @OneServiceMethod
    public void logoutWithToast(String toast, OneServiceCallback callback) {
        // Result handling is the same as in logout; only the log tags differ.
        LoginManager.Companion.getInstance().logout(new LogoutCallback() {
            @Override
            public void onLogoutFailed(int accountNetWorkErrorCode, String uccErrorCode, String msg) {
                callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, uccErrorCode), msg);
                LogUtils.debug(TAG, "logoutWithToast onLogoutFailed: "
                        + accountNetWorkErrorCode + ", " + uccErrorCode + ", " + msg);
            }

            @Override
            public void onLogoutSuccess(AccountNetRequestTask task) {
                callback.success(getSuccessJSON());
                LogUtils.debug(TAG, "logoutWithToast onLogoutSuccess");
            }

            @Override
            public void onNotAllowedAuthenticateOrLogin(int accountNetWorkErrorCode, int errPolicy, String errMsg, String mSdkLoginLockTs) {
                callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, errMsg), mSdkLoginLockTs);
                LogUtils.debug(TAG, "logoutWithToast onNotAllowedAuthenticateOrLogin: "
                        + accountNetWorkErrorCode + ", " + errPolicy + ", " + errMsg + ", " + mSdkLoginLockTs);
            }
        });

        // The toast is shown as soon as logout is started, not after its result, so it appears
        // even if logout later fails.
        LoginToastUtils.INSTANCE.showShortPlainToast(toast);
    }

    @OneServiceMethod
    public void thirdAccountAuthen(JSONObject params, OneServiceCallback callback) {
        // Taobao login: success replies {"success":true} and drops the returned type and data.
        // Failure is reported the same way as in getUccSession.
        OService.getService(com.alibaba.wow.commonservice.AccountService.class).loginWithTaobao(WowApp.getCurrentActivity(), params, new com.alibaba.wow.commonservice.AccountService.TaobaoUccCallback() {
            @Override
            public void onFail(String errorType, int errorCode, String msg) {
                LogUtils.debug(TAG, "thirdAccountAuthen onFail: "
                        + errorType + ", " + errorCode + ", " + msg);

                callback.failed(String.valueOf(errorCode), getFailJSONString(errorCode, errorType), msg);
            }

            @Override
            public void onSuccess(String type, Map data) {
                callback.success(getSuccessJSON());
            }
        });
    }

    @OneServiceMethod
    public void trustLogin(JSONObject params, OneServiceCallback callback) {
        // Taobao authorization: as in getUccSession, success forwards the data map as JSON, or {}
        // when the map is null.
        OService.getService(com.alibaba.wow.commonservice.AccountService.class).authorizeWithTaobao(WowApp.getCurrentActivity(), params, new com.alibaba.wow.commonservice.AccountService.TaobaoUccCallback() {
            @Override
            public void onFail(String errorType, int errorCode, String msg) {
                LogUtils.debug(TAG, "trustLogin onFail: "
                        + errorType + ", " + errorCode + ", " + msg);

                callback.failed(String.valueOf(errorCode), getFailJSONString(errorCode, errorType), msg);
            }

            @Override
            public void onSuccess(String type, Map data) {
                JSONObject object;
                if (data != null) {
                    object = new JSONObject(data);
                    callback.success(object);
                } else {
                    callback.success(new JSONObject());
                }
            }
        });
    }

    @OneServiceMethod
    public void unbindThirdAccount(String thirdId, String userAuthed, OneServiceCallback callback) {
        // Unbinding goes through bindThirdPartyAccountByUid with userAuthed first and thirdId
        // second. The failure tip comes from ErrorCodePool's "unbind" scene and falls back to the
        // generic unbind-failed string.
        OService.getService(com.alibaba.wow.commonservice.AccountService.class).bindThirdPartyAccountByUid(userAuthed, thirdId, new com.alibaba.wow.commonservice.AccountService.BindThirdPartyAccountCallback() {
            @Override
            public void onBindSuccess(com.alibaba.wow.commonservice.AccountService.BindThirdPartyAccountData data) {
                LogUtils.debug(TAG, "unbindThirdPartyAccount onSuccess");

                callback.success(getSuccessJSON());
            }

            @Override
            public void onFail(String errMessage, int accountNetWorkErrorCode, String uccErrorCode) {
                LogUtils.debug(TAG, "unbindThirdPartyAccount onFail: "
                        + errMessage + ", " + accountNetWorkErrorCode + ", " + uccErrorCode);

                String tipMsg = ErrorCodePool.getMessageForScene(accountNetWorkErrorCode, "unbind") != null ?
                        ErrorCodePool.getMessageForScene(accountNetWorkErrorCode, "unbind") :
                        WowApp.getApplication().getString(R.string.login_unbind_failed);
                callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, tipMsg), errMessage);
            }
        });
    }

    @OneServiceMethod
    public void updateAvatar(String avatar, OneServiceCallback callback) {
        // Only the avatar is sent; null is passed for the nickname. A profile update that returns
        // normally can still fail the call when the avatar's audit state is neither PASS nor
        // WATING.
        AccountSDKAPI.updateUserProfile(null, avatar, new UpdateUserProfileCallback() {
            @Override
            public void onNotAllowedAuthenticateOrLogin(int accountNetWorkErrorCode, int errPolicy, String errMsg, String mSdkLoginLockTs) {
                callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, WowApp.getApplication().getString(R.string.login_change_avatar_failed)), mSdkLoginLockTs);
                LogUtils.debug(TAG, "updateAvatar onNotAllowedAuthenticateOrLogin: "
                        + accountNetWorkErrorCode + ", " + errPolicy + ", " + errMsg + ", " + mSdkLoginLockTs);
            }

            @Override
            public void onUpdateUserProfileFailed(int accountNetWorkErrorCode, String uccErrorCode, String msg) {
                String tipMsg = ErrorCodePool.getMessage(accountNetWorkErrorCode) != null ?
                        ErrorCodePool.getMessage(accountNetWorkErrorCode) :
                        WowApp.getApplication().getString(R.string.login_change_avatar_failed);
                callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, tipMsg), msg);
                LogUtils.debug(TAG, "updateAvatar onUpdateUserProfileFailed: "
                        + accountNetWorkErrorCode + ", " + uccErrorCode + ", " + msg);
            }

            @Override
            public void onUpdateUserProfileSuccess(AccountAuditState calloruserName, AccountAuditState userAvator) {
                // Example: an avatar state other than PASS or WATING answers failed with that
                // state's number as the code and the invalid-avatar text as both tips and the
                // third argument.
                if (userAvator == AccountAuditState.PASS || userAvator == AccountAuditState.WATING) {
                    callback.success(getSuccessJSON());
                } else {
                    String tipMsg = WowApp.getApplication().getString(R.string.login_avatar_is_invalid);
                    callback.failed(String.valueOf(userAvator.getAuditState()), getFailJSONString(userAvator.getAuditState(), tipMsg), tipMsg);
                }

                LogUtils.debug(TAG, "updateAvatar onUpdateUserProfileSuccess state: "
                        + calloruserName + " state1: " + userAvator);
            }
        });
    }

    @OneServiceMethod
    public void updateNickname(String nickname, OneServiceCallback callback) {
        // Mirror of updateAvatar: only the nickname is sent, and the first audit state, the one
        // for the name, decides the outcome.
        AccountSDKAPI.updateUserProfile(nickname, null, new UpdateUserProfileCallback() {
            @Override
            public void onNotAllowedAuthenticateOrLogin(int accountNetWorkErrorCode, int errPolicy, String errMsg, String mSdkLoginLockTs) {
                callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, WowApp.getApplication().getString(R.string.login_change_nickname_failed)), mSdkLoginLockTs);
                LogUtils.debug(TAG, "updateNickName onNotAllowedAuthenticateOrLogin: "
                        + accountNetWorkErrorCode + ", " + errPolicy + ", " + errMsg + ", " + mSdkLoginLockTs);
            }

            @Override
            public void onUpdateUserProfileFailed(int accountNetWorkErrorCode, String uccErrorCode, String msg) {
                String tipMsg = ErrorCodePool.getMessage(accountNetWorkErrorCode) != null ?
                        ErrorCodePool.getMessage(accountNetWorkErrorCode) :
                        WowApp.getApplication().getString(R.string.login_change_nickname_failed);
                callback.failed(String.valueOf(accountNetWorkErrorCode), getFailJSONString(accountNetWorkErrorCode, tipMsg), msg);
                LogUtils.debug(TAG, "updateNickName onUpdateUserProfileFailed: "
                        + accountNetWorkErrorCode + ", " + uccErrorCode + ", " + msg);
            }

            @Override
            public void onUpdateUserProfileSuccess(AccountAuditState calloruserName, AccountAuditState userAvator) {
                // Any name state other than PASS or WATING fails with that state's number as the
                // code; the avatar state is only logged.
                if (calloruserName != AccountAuditState.PASS && calloruserName != AccountAuditState.WATING) {
                    String tipMsg = WowApp.getApplication().getString(R.string.login_nickname_is_invalid);
                    callback.failed(String.valueOf(calloruserName.getAuditState()), getFailJSONString(calloruserName.getAuditState(), tipMsg), tipMsg);
                } else {
                    callback.success(getSuccessJSON());
                }

                LogUtils.debug(TAG, "updateNickName onUpdateUserProfileSuccess state: "
                        + calloruserName + " state1: " + userAvator);
            }
        });
    }
}

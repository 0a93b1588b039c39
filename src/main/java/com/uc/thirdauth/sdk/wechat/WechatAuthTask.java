/*
 * Runs the WeChat authorization step of a third-party login and reports the outcome to
 * AccountThirdAuthWatcher listeners. runTask checks that the WeChat API object exists and that
 * WeChat is installed, then sends a SendAuth request whose state is this task's name, passing
 * itself in as the IWechatCallback. The reply arrives in onResp. There, errCode 0 becomes
 * onWechatAuthSuccess carrying the authorization code, -2 becomes a cancel failure, and any other
 * code becomes a failure built by createAccountThirdAuthError. Each instance is identified by
 * taskName, which appends the instance's creation time in milliseconds.
 */
package com.uc.thirdauth.sdk.wechat;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.AccountThirdAuthWatcher;
import com.uc.account.sdk.third.IWechatAuthTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.wechat.IWechatCallback;
import com.uc.thirdparty.social.sdk.wechat.WechatUtils;

public class WechatAuthTask extends AccountThirdAuthTask implements IWechatAuthTask, IWechatCallback {

    /**
     * 任务启动时间戳
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    /**
     * 构造微信认证失败Error
     *
     * @param errorCode 错误码
     * @return 微信认证失败Error
     */
    private AccountThirdAuthError createAccountThirdAuthError(int errorCode) {
        // Maps the known WeChat error codes to readable messages; any other code, such as -99,
        // leaves the message empty.
        String errorMsg;
        switch (errorCode) {
            case -4:
                errorMsg = "Wechat Auth ERR_AUTH_DENIED";
                break;
            case -1:
                errorMsg = "Wechat Auth ERR_COMM";
                break;
            case -5:
                errorMsg = "Wechat Auth ERR_UNSUPPORT";
                break;
            case -6:
                errorMsg = "Wechat Auth ERR_BAN";
                break;
            case -3:
                errorMsg = "Wechat Auth ERR_SENT_FAILED";
                break;
            default:
                errorMsg = "";
                break;
        }
        // Sets the code and message on AccountThirdAuthError.COMMON_ERROR and returns it; for -4
        // that gives code "-4" and message "Wechat Auth ERR_AUTH_DENIED".
        AccountThirdAuthError error = AccountThirdAuthError.COMMON_ERROR;
        error.setErrorCode(String.valueOf(errorCode));
        error.setErrorMessage(errorMsg);

        return error;
    }

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.WECHAT;
    }

    @Override
    public String taskName() {
        // The name is fixed for the life of the instance, e.g. TIMESTAMP "123" gives
        // "WechatAuthTask123"; two tasks built in the same millisecond get the same name.
        return "WechatAuthTask" + TIMESTAMP;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Logs every response before the type check, including ones that are not auth responses.
        AccountLogger.i(taskName(), String.format("BaseResp: code=%s, msg=%s, transaction=%s.", baseResp.errCode, baseResp.errStr, baseResp.transaction));

        // Only SendAuth.Resp is handled; any other response type ends after the log line.
        if (baseResp instanceof SendAuth.Resp) {
            final SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
            switch (sendAuthResp.errCode) {
                case 0: {
                    // On success WeChat returns a one-time authorization code; it is handed to
                    // watchers and is not written to the log.
                    String code = sendAuthResp.code;

                    AccountLogger.i(taskName(), "onResp, ERR_OR AuthCode received");

                    // The config here is looked up from AccountSDK for WECHAT, whereas runTask
                    // reports with the inherited mAccountThirdConfig.
                    AccountWatchers.of(AccountThirdAuthWatcher.class).onWechatAuthSuccess(taskName(), LoginType.THIRDPARTY, ThirdpartyPlatform.WECHAT,
                            AccountSDK.getThirdAuthConfig(ThirdpartyPlatform.WECHAT), code);
                    break;
                }
                case -2:
                    AccountLogger.i(taskName(), "ERR_USER_CANCEL");

                    // A user cancel is reported with the CANCEL error kind instead of the
                    // COMMON_ERROR that other failures get.
                    AccountThirdAuthError cancelError = AccountThirdAuthError.CANCEL;
                    cancelError.setErrorMessage("Wechat Auth ERR_USER_CANCEL");

                    AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(), LoginType.THIRDPARTY, ThirdpartyPlatform.WECHAT,
                            AccountSDK.getThirdAuthConfig(ThirdpartyPlatform.WECHAT), cancelError);
                    break;
                case -4:
                case -6:
                case -1:
                case -3:
                case -5:
                // The listed codes and any unlisted one all go through
                // createAccountThirdAuthError, which supplies a message only for the known ones.
                default:
                    AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(), LoginType.THIRDPARTY, ThirdpartyPlatform.WECHAT,
                            AccountSDK.getThirdAuthConfig(ThirdpartyPlatform.WECHAT), createAccountThirdAuthError(baseResp.errCode));
            }
        }
    }

    @Override
    public void runTask() {
        // Calls the base implementation before any WeChat work starts.
        super.runTask();

        final IWXAPI api = WechatUtils.getWXAPI();
        // Without the API object no request can be sent, so the task reports UNKNOW_ERROR and
        // returns here.
        if (api == null) {
            AccountThirdAuthError authError = AccountThirdAuthError.UNKNOW_ERROR;
            authError.setErrorMessage("IWXAPI is NULL");

            AccountLogger.e(taskName(), "IWXAPI is NULL");

            AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, authError);
            return;
        }

        if (!WechatUtils.isWechatInstalled()) {
            AccountLogger.e(taskName(), "Wechat is Not INSTALLED");
            AccountThirdAuthError authError = AccountThirdAuthError.NOT_INSTALLED;
            authError.setErrorMessage("Wechat is Not INSTALLED");

            AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, authError);
        }

        //向微信平台发起授权请求
        final SendAuth.Req authReq = new SendAuth.Req();
        // The snsapi_userinfo scope asks WeChat for access to the user's basic profile.
        authReq.scope = "snsapi_userinfo";
        // The task name is sent as state, so the reply can be tied back to this request.
        authReq.state = taskName();

        // This task is passed as the callback, so the result comes back later through onResp.
        WechatUtils.startReq(taskName(), authReq, this);
    }
}

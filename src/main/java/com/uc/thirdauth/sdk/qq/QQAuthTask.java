/*
 * Runs a QQ authorization and reports the outcome to every AccountThirdAuthWatcher. runTask first
 * checks that QQ is installed. If it is not, it reports NOT_INSTALLED at once; if it is, it passes
 * this object to QQUtils.startQQEntry as the callback. Results then come back through onComplete,
 * onError or onCancel, and each one notifies the watchers with THIRDPARTY as the login type and QQ
 * as the platform. taskName combines a fixed prefix with a timestamp taken when the instance is
 * created. That name is the log tag, and it is also the key given to startQQEntry and to
 * removeSocialSDKCallback.
 */
package com.uc.thirdauth.sdk.qq;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.AccountThirdAuthWatcher;
import com.uc.account.sdk.third.IQQAuthTask;
import com.uc.thirdparty.social.sdk.ThirdPartySocialSDK;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.qq.IQQCallback;
import com.uc.thirdparty.social.sdk.qq.QQUtils;

public class QQAuthTask extends AccountThirdAuthTask implements IQQAuthTask, IQQCallback {

    /**
     * Set once when the instance is created, so taskName stays the same for the whole life of a
     * task. Tasks created in different milliseconds get different names.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public void onCancel() {
        String log = String.format("onCancel");
        AccountLogger.e(taskName(), log);
        AccountThirdAuthError error = AccountThirdAuthError.CANCEL;
        AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(),
                LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, error);
    }

    @Override
    public void onComplete(Object response) {
        String log = "onComplete";
        AccountLogger.i(taskName(), log);
        // Parses the response's string form as a JSON object. Both openid and access_token are
        // needed before success can be reported.
        JSONObject jsonResponse = JSON.parseObject(response.toString());
        String openID = jsonResponse.getString("openid");
        String accessToken = jsonResponse.getString("access_token");
        // A missing or empty field reports UNKNOW_ERROR, using the log text as the message. For
        // example, an openid with no token gives "openid is Empty: false, accessToken is Empty:
        // true".
        if (TextUtils.isEmpty(openID) || TextUtils.isEmpty(accessToken)) {
            log = String.format("onComplete, openid is Empty: %s, accessToken is Empty: %s",
                    TextUtils.isEmpty(openID), TextUtils.isEmpty(accessToken));
            AccountLogger.e(taskName(), log);
            AccountThirdAuthError error = AccountThirdAuthError.UNKNOW_ERROR;
            error.setErrorMessage(log);
            AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(),
                    LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, error);
            return;
        }
        // Only the openid is written to the log; the access token is not.
        log = "onComplete, openid:" + openID;
        AccountLogger.i(taskName(), log);

        AccountWatchers.of(AccountThirdAuthWatcher.class).onQQAuthSuccess(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), accessToken, openID);

        // Runs after the watchers have been told of success, using the same name that runTask
        // passed to startQQEntry.
        ThirdPartySocialSDK.removeSocialSDKCallback(QQAuthTask.this.taskName());
    }

    @Override
    public void onError(UiError uiError) {
        String log = String.format("onError, ErrorMessage:%s, ErrorCode:%s, Detail:%s",
                uiError.b, uiError.a, uiError.c);
        AccountLogger.e(taskName(), log);
        // Any error from the QQ listener maps to COMMON_ERROR, unlike empty response fields, which
        // map to UNKNOW_ERROR.
        AccountThirdAuthError error = AccountThirdAuthError.COMMON_ERROR;
        error.setErrorMessage(uiError.b);
        error.setErrorCode(String.valueOf(uiError.a));
        AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(),
                LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, error);
    }

    @Override
    public void onStart(Activity activity, IUiListener listener, String scope) {
        // Only logs; no watcher is notified when the flow starts.
        String log = String.format("onStart");
        AccountLogger.e(taskName(), log);
    }

    @Override
    public void runTask() {
        super.runTask();
        // The check runs before any QQ entry starts. When QQ is absent, failure is reported
        // synchronously and no callback can fire afterwards.
        if (!QQUtils.isQQInstalled()) {
            String error = String.format("QQ Not Installed");
            AccountLogger.e(taskName(), error);
            AccountThirdAuthError errorObject = AccountThirdAuthError.NOT_INSTALLED;
            errorObject.setErrorMessage(error);
            AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(), LoginType.THIRDPARTY,
                    thirdpartyPlatform(), mAccountThirdConfig, errorObject);
        } else {
            QQUtils.startQQEntry(taskName(), this);
        }
    }

    @Override
    public String taskName() {
        // With a TIMESTAMP of "12345", this returns "QQAuthTask12345".
        return "QQAuthTask" + TIMESTAMP;
    }

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.QQ;
    }
}

/*
 * Runs Alipay authorization for account login. It builds the auth parameters from the pid, app id
 * and key in the inherited third-party config, signs them, and starts Alipay through its AuthTask.
 * It then reports the outcome to AccountThirdAuthWatcher listeners. runTask moves the blocking
 * Alipay call to a background thread and posts the result back to the main thread, so
 * handleAuthResult and the watcher callbacks run on the main thread.
 */
package com.uc.thirdauth.sdk.alipay;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.thread.Threads;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.AccountThirdAuthWatcher;
import com.uc.account.sdk.third.IALiPayAuthTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.Map;

/**
 * 支付宝的授权步骤是：
 * 1、对授权参数进行签名
 * 2、启动支付宝
 * 3、获取到auth_code
 */
public class ALiPayAuthTask extends AccountThirdAuthTask implements IALiPayAuthTask {
    /**
     * Fixed when the task object is built, so taskName returns the same value for the whole task;
     * authV2 takes its own fresh timestamp for the signed parameters.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public void runTask() {
        super.runTask();
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                // authV2 blocks until Alipay returns a result, which is why it runs off the main
                // thread.
                final Map<String, String> result = authV2();
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAuthResult(result);
                    }
                });
            }
        });
    }

    private Map<String, String> authV2() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Always true here, so the parameters are built and signed for RSA2 with the key from
        // getRsa2Key.
        boolean isRsa2 = true;
        Map<String, String> authInfoMap = ALiPayAuthUtil.buildAuthInfoMap(getPid(), getAppId(), timestamp, isRsa2);
        String info = ALiPayAuthUtil.buildAuthParam(authInfoMap);

        String sign = ALiPayAuthUtil.getSign(authInfoMap, getRsa2Key(), true);
        // The signature part is joined after the parameter string with '&' to form the single
        // string handed to Alipay.
        String authent = info + "&" + sign;

        // 构造AuthTask 对象
        AuthTask authTask = new AuthTask(getActivity());
        // 调用授权接口，获取授权结果
        Map<String, String> result = authTask.authV2(authent, true);
        return result;
    }

    private String getRsa2Key() {
        return mAccountThirdConfig.getAppKey();
    }

    private Activity getActivity() {
        // Alipay is launched from whichever activity AccountSDK reports as top at the moment
        // authV2 runs, on the background thread.
        return AccountSDK.getTopActivity();
    }

    @Override
    public String taskName() {
        return "ALiPayAuthTask" + TIMESTAMP;
    }

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.ALIPAY;
    }

    private void handleAuthResult(Map<String, String> result) {
        ALiPayAuthResult authResult = new ALiPayAuthResult(result, true);
        if (authResult.isAuthSuccess()) {
            // Success passes on the Alipay auth code and user id, with the config looked up again
            // from AccountSDK rather than taken from the task's own field.
            AccountWatchers.of(AccountThirdAuthWatcher.class).onALiPayAuthSuccess(taskName(), LoginType.THIRDPARTY, ThirdpartyPlatform.ALIPAY, AccountSDK.getThirdAuthConfig(ThirdpartyPlatform.ALIPAY),
                    authResult.getAuthCode(), authResult.getUserId());
        } else {

            AccountThirdAuthError authError;
            // A user cancel maps to CANCEL; any other failure becomes COMMON_ERROR with the
            // message "status|code", so resultStatus S and resultCode C give "S|C".
            if (authResult.isUserCancel()) {
                authError = AccountThirdAuthError.CANCEL;
                authError.setErrorMessage("ALiPay Auth ERR_USER_CANCEL");
            } else {
                authError = AccountThirdAuthError.COMMON_ERROR;
                authError.setErrorMessage(authResult.getResultStatus() + "|" + authResult.getResultCode());
            }
            AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(), LoginType.THIRDPARTY, ThirdpartyPlatform.ALIPAY, AccountSDK.getThirdAuthConfig(ThirdpartyPlatform.ALIPAY), authError);
        }
    }


    private String getPid() {
        return mAccountThirdConfig.getPid();
    }

    private String getAppId() {
        return mAccountThirdConfig.getAppId();
    }
}

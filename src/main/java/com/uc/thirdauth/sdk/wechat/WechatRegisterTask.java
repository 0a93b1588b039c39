/*
 * Registers the app id with the WeChat API object. runTask reports UNKNOW_ERROR to
 * AccountThirdAuthWatcher listeners when the WeChat API object is missing. Otherwise it calls
 * registerApp with the id from the inherited mAccountThirdConfig; a false result is only logged.
 */
package com.uc.thirdauth.sdk.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.AccountThirdAuthWatcher;
import com.uc.account.sdk.third.IWechatRegisterTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.wechat.WechatUtils;

public class WechatRegisterTask extends AccountThirdAuthTask implements IWechatRegisterTask {

    /**
     * 任务启动时间戳
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.WECHAT;
    }

    @Override
    public String taskName() {
        // Uses the same pattern as the auth task, e.g. "WechatRegisterTask123" for TIMESTAMP
        // "123", so the two task kinds can be told apart in logs.
        return "WechatRegisterTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        super.runTask();

        final IWXAPI api = WechatUtils.getWXAPI();
        if (api == null) {
            AccountLogger.e(taskName(), "IWXAPI is NULL");

            AccountThirdAuthError authError = AccountThirdAuthError.UNKNOW_ERROR;
            authError.setErrorMessage("IWXAPI is NULL");
            // Unlike WechatAuthTask, the login type comes from the inherited getLoginType rather
            // than LoginType.THIRDPARTY.
            AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(), getLoginType(), thirdpartyPlatform(), mAccountThirdConfig, authError);

            return;
        }

        //注册APP到微信
        boolean registerResult = api.registerApp(mAccountThirdConfig.getAppId());
        // A failed registration is only logged; no watcher is notified and runTask returns
        // normally.
        if (!registerResult) {
            AccountLogger.e(taskName(), "registerApp failed");
        }
    }
}

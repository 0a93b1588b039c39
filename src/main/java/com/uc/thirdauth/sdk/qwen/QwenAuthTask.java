/*
 * Completes a Qwen authorization without any external app flow. runTask only checks that a config
 * has been set. With no config it reports CONFIG_INVALID; otherwise it reports success at once,
 * carrying the QWEN config that AccountSDK returns.
 */
package com.uc.thirdauth.sdk.qwen;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.AccountThirdAuthWatcher;
import com.uc.account.sdk.third.IQwenAuthenTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public class QwenAuthTask extends AccountThirdAuthTask implements IQwenAuthenTask {

    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public void runTask() {
        super.runTask();
        // The failure notice passes along the config, which is null at this point.
        if (null == mAccountThirdConfig) {
            AccountThirdAuthError error = AccountThirdAuthError.CONFIG_INVALID;
            error.setErrorMessage("AccountThirdConfig is NULL");
            AccountLogger.e(taskName(), "AccountThirdConfig is NULL");
            AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(),
                    LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, error);
            return;
        }
        AccountLogger.i(taskName(), "QwenAuthTask starting...");
        // The success result carries the config from AccountSDK.getThirdAuthConfig rather than the
        // mAccountThirdConfig checked above.
        AccountWatchers.of(AccountThirdAuthWatcher.class).onQwenAuthSuccess(taskName(),
                LoginType.THIRDPARTY, ThirdpartyPlatform.QWEN,
                AccountSDK.getThirdAuthConfig(ThirdpartyPlatform.QWEN));
    }

    @Override
    public String taskName() {
        return "QWenAuthTask" + TIMESTAMP;
    }

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.QWEN;
    }
}

/*
 * Base class for third-party authorization tasks. A caller supplies an AccountThirdConfig through
 * setAccountThirdAuthConfig. runTask then records a start statistic and checks that the config
 * targets the platform the subclass returns from thirdpartyPlatform(). On a mismatch,
 * AccountThirdAuthWatcher watchers receive CONFIG_INVALID and a RuntimeException is thrown.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public abstract class AccountThirdAuthTask implements IAccountThirdAuthTask {
    private static final String TAG = "AccountThirdAuthTask";
    protected AccountThirdConfig mAccountThirdConfig;

    private void checkAuthConfig() {
        if (this.mAccountThirdConfig.getThirdpartyPlatform() != thirdpartyPlatform()) {
            AccountLogger.e(TAG, String.format("checkAuthConfig Failed."));
            AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(), getLoginType(), thirdpartyPlatform(), this.mAccountThirdConfig, AccountThirdAuthError.CONFIG_INVALID);
            throw new RuntimeException(String.format("Should setAccountThirdAuthConfig: %s", thirdpartyPlatform().toString()));
        }
    }

    public LoginType getLoginType() {
        return LoginType.THIRDPARTY;
    }

    public void runTask() {
        AccountStatAgent.statThirdAuthStart(this);
        // The statistic is recorded before the check, so a task that fails the check still counts
        // as started. If no config was set, the comparison throws NullPointerException before any
        // watcher is told.
        checkAuthConfig();
    }

    public IAccountThirdAuthTask setAccountThirdAuthConfig(AccountThirdConfig accountThirdAuthConfig) {
        this.mAccountThirdConfig = accountThirdAuthConfig;
        return this;
    }

    public abstract ThirdpartyPlatform thirdpartyPlatform();
}

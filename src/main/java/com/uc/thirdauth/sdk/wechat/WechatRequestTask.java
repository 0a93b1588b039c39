/*
 * Hands a WeChat authorization code obtained elsewhere to AccountThirdAuthWatcher listeners,
 * without contacting WeChat itself. The caller sets the code through the chainable
 * setWechatAuthCode and then runs the task. runTask reports onWechatRequestSuccess when the code
 * is non-empty, and onThirdAuthFail with UNKNOW_ERROR when it is null or empty.
 */
package com.uc.thirdauth.sdk.wechat;

import com.alibaba.wow.baseutil.utils.StringUtils;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.AccountThirdAuthWatcher;
import com.uc.account.sdk.third.IWechatRequestTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public class WechatRequestTask extends AccountThirdAuthTask implements IWechatRequestTask {

    /**
     * 任务启动时间戳
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    /**
     * 微信账号授权码
     */
    private String mAuthCode;

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.WECHAT;
    }

    @Override
    public String taskName() {
        return "WechatRequestTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        super.runTask();

        // Null and "" both count as missing, so running before setWechatAuthCode has been called
        // fails.
        if (StringUtils.isEmpty(mAuthCode)) {
            AccountThirdAuthError authError = AccountThirdAuthError.UNKNOW_ERROR;
            authError.setErrorMessage("mAuthCode is NULL");

            AccountLogger.e(taskName(), "mAuthCode is NULL");

            AccountWatchers.of(AccountThirdAuthWatcher.class).onThirdAuthFail(taskName(), getLoginType(), thirdpartyPlatform(), mAccountThirdConfig, authError);
        } else {
            AccountLogger.i(taskName(), "runTask, mAuthCode received");

            // The code itself goes to listeners; the log line above records only that a code
            // arrived.
            AccountWatchers.of(AccountThirdAuthWatcher.class).onWechatRequestSuccess(taskName(), getLoginType(), thirdpartyPlatform(), mAccountThirdConfig, "", mAuthCode, true);
        }
    }

    @Override
    public IWechatRequestTask setWechatAuthCode(String authCode) {
        // Overwrites any earlier code and returns this, so calls can be chained.
        this.mAuthCode = authCode;
        return this;
    }
}

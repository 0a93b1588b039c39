/*
 * Requests an SMS code, authorised by a service ticket, for changing the account's mobile, then
 * reports the outcome. The mobile is its only variable state. Login type, platform and open id are
 * fixed SMS defaults that feed the start stat and the SMS watcher callbacks. onSuccess logs the
 * response and calls SendSmsCodeForMobileAuthAndLoginWatcher on success or failure, or
 * AccountNetRequestCommonWatcher for 52003, so listeners of the login SMS flow also receive this
 * task's results.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.AccountCommonResponse;
import com.uc.account.sdk.core.notification.AccountNetRequestCommonWatcher;
import com.uc.account.sdk.core.notification.SendSmsCodeForMobileAuthAndLoginWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForUpdateMobilePhoneTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.List;

/**
 * 通过service ticket发送短信，用于更换手机号
 */
public class SendSmsCodeForUpdateMobilePhoneTask extends AccountNetRequestTask<AccountCommonResponse> implements ISendSmsCodeForUpdateMobilePhoneTask {
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    /**
     * Kept for the start stat and the callbacks; null until setMobile is called.
     */
    private String mMobile;
    /**
     * No method here changes this field or the next two, so every stat and SMS callback reports
     * the SMS platform, an empty open id and the SMS login type.
     */
    private ThirdpartyPlatform mThirdpartyPlatform = ThirdpartyPlatform.SMS;
    private String mOpenId = "";
    private LoginType mLoginType = LoginType.SMS;

    public SendSmsCodeForUpdateMobilePhoneTask() {
        super(AccountCommonResponse.class);
    }

    @Override
    public ISendSmsCodeForUpdateMobilePhoneTask setServiceTicket(String serviceTicket) {
        setTaskParam("service_ticket", serviceTicket);
        return this;
    }


    @Override
    public ISendSmsCodeForUpdateMobilePhoneTask setMobile(String mobile) {
        mMobile = mobile;
        setTaskParam("mobile", mobile);
        return this;
    }

    @Override
    public String taskName() {
        return "ISendSmsCodeForAuthByServiceTicketTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        // There is no auth code or third-party token in this flow, so both go to the stat as empty
        // strings.
        AccountStatAgent.statSendSmsCodeStart(this, mLoginType, mThirdpartyPlatform, mMobile, "", "", mOpenId);
        super.runTask();
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.SEND_SMS_CODE_FOR_UPDATE_MOBILE_PHONE;
    }

    @Override
    public void onSuccess(AccountCommonResponse result, List<Object> associateWatcherParams) {
        super.onSuccess(result, associateWatcherParams);
        int status = result.getStatus();
        String message = result.getMessage();
        String tip = result.getBaseData() == null ? "" : result.getBaseData().getTip();
        // Logs the whole response through its toString, under the task name, before dispatching.
        AccountLogger.i(taskName(), String.format("onSuccess, result:%s", result.toString()));
        switch (status) {
            // Only 20000 is a success; a 20004 reply falls to default and fails.
            case 20000:
                AccountWatchers.of(SendSmsCodeForMobileAuthAndLoginWatcher.class).onSendSmsCodeForMobileAuthAndLoginResponseSuccess(this, mLoginType, mThirdpartyPlatform, mMobile, "", "", mOpenId, status, message, tip);
                break;
            case 50002:
            case 50003:
            case 50004:
            case 50073:
            case 50401:
            case 51007:
            case 54000:
            case 54001:
                // This call matches the default branch, so an unlisted code is reported the same
                // way as these listed ones.
                AccountWatchers.of(SendSmsCodeForMobileAuthAndLoginWatcher.class).onSendSmsCodeFailed(this, mLoginType, mThirdpartyPlatform, mMobile, "", "", mOpenId, status, message, tip);
                break;
            case 52003:
                // 52003 reaches the common watcher with a fixed permit type of 0, not a value read
                // from the response.
                AccountWatchers.of(AccountNetRequestCommonWatcher.class).onNotAllowedAuthenticateOrLogin(this, 0, status, message, tip);
                break;
            default:
                AccountWatchers.of(SendSmsCodeForMobileAuthAndLoginWatcher.class).onSendSmsCodeFailed(this, mLoginType, mThirdpartyPlatform, mMobile, "", "", mOpenId, status, message, tip);
                break;
        }
    }
}

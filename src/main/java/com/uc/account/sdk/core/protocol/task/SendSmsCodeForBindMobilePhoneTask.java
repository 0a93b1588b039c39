/*
 * Requests an SMS code to a given mobile, authorised by a service ticket, for binding that phone.
 * Callers set the mobile and the service ticket. runTask records a start stat. onSuccess records a
 * result stat, then tells ISendSmsCodeForBindMobilePhoneWatcher watchers of success only on status
 * 20000, and of failure with status, message and tip otherwise.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.AccountCommonResponse;
import com.uc.account.sdk.core.notification.ISendSmsCodeForBindMobilePhoneWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForBindMobilePhoneTask;

import java.util.List;

/**
 * 通过service ticket发送短信到指定手机号
 */
public class SendSmsCodeForBindMobilePhoneTask extends AccountNetRequestTask<AccountCommonResponse> implements ISendSmsCodeForBindMobilePhoneTask {

    /**
     * Epoch milliseconds at construction, appended to taskName.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    public SendSmsCodeForBindMobilePhoneTask() {
        super(AccountCommonResponse.class);
    }

    @Override
    public ISendSmsCodeForBindMobilePhoneTask setMobile(String mobile) {
        // The mobile is not kept in a field, because neither the stats nor the callbacks here take
        // it.
        setTaskParam("mobile", mobile);
        return this;
    }

    @Override
    public ISendSmsCodeForBindMobilePhoneTask setServiceTicket(String serviceTicket) {
        setTaskParam("service_ticket", serviceTicket);
        return this;
    }

    @Override
    public String taskName() {
        return "SendSmsCodeForBindMobilePhoneTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        AccountStatAgent.statSendSmsCodeForBindMobilePhone(this);
        super.runTask();
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.SEND_SMS_CODE_FOR_BIND_MOBILE_PHONE;
    }

    @Override
    public void onSuccess(AccountCommonResponse result, List<Object> associateWatcherParams) {
        super.onSuccess(result, associateWatcherParams);
        int status = result.getStatus();
        String message = result.getMessage();
        // A missing base data block yields an empty tip.
        String tip = result.getBaseData() == null ? "" : result.getBaseData().getTip();
        // The stat gets both the success flag and the raw status, so it can tell which code
        // failed.
        AccountStatAgent.statSendSmsCodeForBindMobilePhoneResult(this, status==20000, status);
        if (status != 20000) {
            AccountWatchers.of(ISendSmsCodeForBindMobilePhoneWatcher.class).onSendSmsCodeForBindMobilePhoneFailed(this, status, message, tip);
        }else{
            // The success callback carries only the task, with no message or tip.
            AccountWatchers.of(ISendSmsCodeForBindMobilePhoneWatcher.class).onSendSmsCodeForBindMobilePhoneSuccess(this);
        }
    }
}

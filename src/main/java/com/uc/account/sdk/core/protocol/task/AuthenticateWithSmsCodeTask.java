/*
 * Sends a mobile number, an SMS code and a service ticket to authenticate by SMS, and reports the
 * outcome to AuthenticateWithSmsCodeWatcher. The setters store request parameters under mobile,
 * sms_code and service_ticket before runTask, which records a run stat and hands off to the base
 * request. onSuccess treats status 20000 as success and passes the security token from the
 * response body to the watcher. Any other status goes to the failure callback with the status,
 * message and tip.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.SecurityChangeMobileResponse;
import com.uc.account.sdk.core.notification.AuthenticateWithSmsCodeWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IAuthenticateWithSmsCodeTask;

import java.util.List;

public class AuthenticateWithSmsCodeTask extends AccountNetRequestTask<SecurityChangeMobileResponse> implements IAuthenticateWithSmsCodeTask {

    /**
     * Creation time in milliseconds for this instance, appended to taskName.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    public AuthenticateWithSmsCodeTask() {
        super(SecurityChangeMobileResponse.class);
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.AUTHENTICATE_WITH_SMS_CODE;
    }

    @Override
    public String taskName() {
        return IAuthenticateWithSmsCodeTask.class.getSimpleName() + TIMESTAMP;
    }

    @Override
    public void onSuccess(SecurityChangeMobileResponse data, List<Object> requestIdentifiers) {
        super.onSuccess(data, requestIdentifiers);
        int status = data.getStatus();
        String message = data.getMessage();
        // Tip falls back to an empty string when the response has no base data.
        String tip = data.getBaseData() == null ? "" : data.getBaseData().getTip();

        if (status != 20000) {
            AccountWatchers.of(AuthenticateWithSmsCodeWatcher.class).onAuthenticateWithSmsCodeFailed(this, status, message, tip);

        } else {
            // Read only on status 20000, so a failing response without a body is not dereferenced
            // here.
            String securityToken = data.data.getSecurityToken();

            AccountLogger.i(requestMethod().getMethodName(),
                    String.format("onSuccess, token:%s", status, securityToken));

            AccountWatchers.of(AuthenticateWithSmsCodeWatcher.class).onAuthenticateWithSmsCodeSuccess(this, securityToken);
        }
    }

    @Override
    public void runTask() {
        // The run stat is recorded before super.runTask starts the network request.
        AccountStatAgent.statTaskRun(this);
        super.runTask();
    }

    @Override
    public IAuthenticateWithSmsCodeTask setMobile(String mobile) {
        // Parameters are keyed by the request's field names. Each setter returns this, so calls
        // can be chained before runTask.
        setTaskParam("mobile", mobile);
        return this;
    }

    @Override
    public IAuthenticateWithSmsCodeTask setSmsCode(String smsCode) {
        setTaskParam("sms_code", smsCode);
        return this;
    }

    @Override
    public IAuthenticateWithSmsCodeTask setServiceTicket(String serviceTicket) {
        setTaskParam("service_ticket", serviceTicket);
        return this;
    }

    @Override
    public IAuthenticateWithSmsCodeTask setOperationType(String operationType) {
        return this;
    }

    @Override
    public IAuthenticateWithSmsCodeTask setJoinRealNameMobile(String joinRealNameMobile) {
        return this;
    }
}

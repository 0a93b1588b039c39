/*
 * Sends a quick login request with an app token and, optionally, a mobile number and SMS code,
 * then dispatches the reply by status. setAppToken also sets force_bind_mobile and keeps the
 * token, because onSuccess passes it on later. runTask records a start stat before the base login
 * task runs. onSuccess hands successful logins to AccountStatusManager and reports the other
 * outcomes to IQkLoginWithServiceTicketWatcher watchers.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.QkLoginResponse;
import com.uc.account.sdk.core.notification.IQkLoginWithServiceTicketWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IQkLoginWithServiceTicketTask;

import java.util.List;

/**
 * 快速登录
 */
public class QkLoginWithServiceTicketTask extends AccountNetLoginTask<QkLoginResponse> implements IQkLoginWithServiceTicketTask {

    /**
     * Epoch milliseconds at construction, appended to taskName.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
    /**
     * Saved by setAppToken so onSuccess can pass it to AccountStatusManager or onUidNotBindMobile;
     * it stays null if setAppToken was never called.
     */
    private String token;
    public QkLoginWithServiceTicketTask() {
        super(QkLoginResponse.class);
    }

    @Override
    public IQkLoginWithServiceTicketTask setAppToken(String token) {
        setTaskParam("app_token", token);
        // String.valueOf(true) yields "true", so every token set this way asks for forced mobile
        // binding.
        setTaskParam("force_bind_mobile", String.valueOf(true));
        this.token = token;
        return this;
    }

    @Override
    public IQkLoginWithServiceTicketTask setMobile(String mobile) {
        // A null mobile is skipped and leaves the parameter unset; setSmsCode follows the same
        // rule.
        if (mobile!=null) {
            setTaskParam("mobile", mobile);
        }
        return this;
    }

    @Override
    public IQkLoginWithServiceTicketTask setSmsCode(String smsCode) {
        if (smsCode!=null) {
            setTaskParam("sms_code", smsCode);
        }
        return this;
    }


    @Override
    public void onSuccess(QkLoginResponse result, List<Object> associateWatcherParams) {
        super.onSuccess(result, associateWatcherParams);
        int status = result.getStatus();
        String message = result.getMessage();
        String tip = result.getBaseData() == null ? "" : result.getBaseData().getTip();
        // On 20000 or 20004 the login data goes to AccountStatusManager. 51128 goes to onUidNotBindMobile
        // along with the saved token, so the caller can go on and bind a mobile. Any other status
        // fails.
        switch (status) {
            case 20000:
            case 20004:
                // On these two statuses result.data must be non-null, or these reads throw before
                // the stat or the status manager is reached.
                String uid = result.data.getUid();
                String serviceTicket = result.data.getServiceTicket();
                String nickname = result.data.getNickname();
                String avatarUri = result.data.getAvatarUri();
                // Only 20000 and 20004 reach this line, so the success flag passed here is always
                // true.
                AccountStatAgent.statQkLoginWithServiceTicketResult(QkLoginWithServiceTicketTask.this, status == 20000 || status == 20004, status);
                // The boolean marks a 20004 reply, so AccountStatusManager can tell it apart from
                // 20000; this login supplies only the token, uid, ticket, avatar and nickname, and
                // the other slots get empty strings.
                AccountStatusManager.getInstance().handleQkLoginWithServiceTicketSuccess(this, "", "", this.token, "", uid, serviceTicket, avatarUri, nickname, status == 20004, "", "");
                break;
            case 51128:
                AccountWatchers.of(IQkLoginWithServiceTicketWatcher.class).onUidNotBindMobile(this, this.token, "", status, message, tip);
                break;
            default:
                AccountWatchers.of(IQkLoginWithServiceTicketWatcher.class).onLoginWithServiceTicketFailed(this, status, message, tip);
                break;
        }
    }

    @Override
    public String taskName() {
        return "QkLoginWithServiceTicketTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        // The start stat is recorded before the base login task's runTask.
        AccountStatAgent.statQkLoginWithServiceTicket(this);
        super.runTask();
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.LOGIN_WITH_SERVICE_TICKET;
    }
}

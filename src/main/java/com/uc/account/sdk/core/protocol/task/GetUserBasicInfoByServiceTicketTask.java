/*
 * Refreshes the account's service ticket and basic info, and feeds the result into
 * AccountStatusManager. The constructor sends refresh=0 and the GREAT avatar size as defaults.
 * setServiceTicket both sends the ticket and keeps it for use when the response arrives. onSuccess
 * counts 20000 and 20002 as success and updates the stored ticket for both, while 50051 and 50052
 * log the account out. No watcher is notified here; all state changes go through
 * AccountStatusManager.
 */
package com.uc.account.sdk.core.protocol.task;

import android.text.TextUtils;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.core.model.GetUserBasicInfoByServiceTicketResponse;
import com.uc.account.sdk.core.protocol.AccountAvatarSize;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserBasicInfoByServiceTicketTask;

import java.util.List;

/**
 * 使用service_ticket获得账号基本信息
 */
public class GetUserBasicInfoByServiceTicketTask extends AccountNetRequestTask<GetUserBasicInfoByServiceTicketResponse> implements IGetUserBasicInfoByServiceTicketTask {

    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
    /**
     * The ticket sent with the request, kept so a success response without a new ticket can reuse
     * it. It stays null until setServiceTicket is called.
     */
    private String mServiceTicket;
    private int mRefresh = 0;
    /**
     * The field initializer runs before the constructor body, so the constructor's setAvatarSize
     * call sends GREAT's size type.
     */
    private AccountAvatarSize mAccountAvatarSize = AccountAvatarSize.GREAT;

    public GetUserBasicInfoByServiceTicketTask() {
        super(GetUserBasicInfoByServiceTicketResponse.class);
        setRefresh(0);
        setAvatarSize(mAccountAvatarSize);
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.GET_USER_BASIC_INFO_BY_SERVICE_TICKET;
    }

    @Override
    public String taskName() {
        return GetUserBasicInfoByServiceTicketTask.class.getSimpleName() + TIMESTAMP;
    }

    @Override
    public void onSuccess(GetUserBasicInfoByServiceTicketResponse data, List<Object> requestIdentifiers) {
        super.onSuccess(data, requestIdentifiers);
        int status = data.getStatus();

        // The stat counts both 20000 and 20002 as success. Every other status, including the
        // logout codes, is recorded as a failure.
        AccountStatAgent.statRefreshServiceTicketResult(this,
                status == 20000 || status == 20002,
                status);

        // Statuses other than the four listed cause no state change. Only the stat above records
        // them.
        switch (status) {
            case 50051:
            case 50052:
                // Codes 50051 and 50052 end the session. The manager is told to log out,
                // identified by this task's name and its network request id.
                AccountStatusManager.getInstance().onAccountLogout(taskName(), mAccountNetRequest.getRequestId(), true);
                break;
            case 20000:
            case 20002: {
                // Keep the current ticket unless the server returned a new one
                String nullError = mServiceTicket;
                // For example, stored ticket A and response ticket B gives B. An empty or null
                // response ticket keeps A, or gives null if setServiceTicket was never called.
                nullError = !TextUtils.isEmpty(data.data.getServiceTicket()) ? data.data.getServiceTicket() : nullError;
                AccountStatusManager.getInstance().handleAccountServiceTicketUpdate(this.taskName(), nullError,
                        status == 20002);
            }
            break;
        }
    }

    @Override
    public void runTask() {
        AccountStatAgent.statRefreshServiceTicketStart(this);
        super.runTask();
    }

    @Override
    public IGetUserBasicInfoByServiceTicketTask setServiceTicket(String ticket) {
        setTaskParam("service_ticket", ticket);
        this.mServiceTicket = ticket;
        return this;
    }

    @Override
    public IGetUserBasicInfoByServiceTicketTask setRefresh(int refresh) {
        this.mRefresh = refresh;
        setTaskParam("refresh", String.valueOf(refresh));
        return this;
    }

    @Override
    public IGetUserBasicInfoByServiceTicketTask setAvatarSize(AccountAvatarSize accountAvatarSize) {
        this.mAccountAvatarSize = accountAvatarSize;
        // The request gets the enum's size type, while the field keeps the enum itself.
        setTaskParam("avatar_size", accountAvatarSize.getAvatarSizeType());
        return this;
    }
}

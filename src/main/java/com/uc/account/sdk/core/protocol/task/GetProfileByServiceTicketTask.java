/*
 * Loads the user profile with a service ticket, pushes it into AccountStatusManager and reports to
 * GetProfileWatcher. The constructor sets need_unaudited to true. Callers add service_ticket and
 * call runTask, which records a start stat and starts the base request. On status 20000, onSuccess
 * refreshes the stored account info from the response body before telling the watcher, so watchers
 * see the updated state.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.GetProfileByServiceTicketResponse;
import com.uc.account.sdk.core.notification.GetProfileWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;

import java.util.List;

public class GetProfileByServiceTicketTask extends AccountNetRequestTask<GetProfileByServiceTicketResponse> implements IGetProfileByServiceTicketTask {

    /**
     * Creation time in milliseconds for this instance, appended to taskName.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    public GetProfileByServiceTicketTask() {
        super(GetProfileByServiceTicketResponse.class);
        // Calling the setter here means every request carries need_unaudited=true unless the
        // caller later passes false.
        setNeedAudited(true);
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.GET_PROFILE_BY_SERVICE_TICKET;
    }

    @Override
    public String taskName() {
        return "GETProfileByServiceTicketTask" + TIMESTAMP;
    }

    @Override
    public void onSuccess(GetProfileByServiceTicketResponse data, List<Object> requestIdentifiers) {
        super.onSuccess(data, requestIdentifiers);
        int status = data.getStatus();
        String message = data.getMessage();
        String tip = data.getBaseData() == null ? "" : data.getBaseData().getTip();
        // The result stat is recorded under the update-profile name for every response, with
        // success meaning status 20000.
        AccountStatAgent.statUpdateUserProfileResult(this, status == 20000, status);

        if (status != 20000) {
            // Only 50004 and 51125 reach onGetProfileFailed. Other non-20000 statuses notify no
            // watcher.
            switch (status) {
                case 50004:
                case 51125:
                    AccountWatchers.of(GetProfileWatcher.class).onGetProfileFailed(this, status, message, tip);
                    break;
            }
        } else {
            // taskName, including its creation timestamp, identifies the source of the refresh.
            // avatar is read as a field, while the other values come from getters.
            AccountStatusManager.getInstance().handleAccountInfoRefresh(this.taskName(), data.data.getUid(),
                    data.data.getNickname(), data.data.avatar, data.data.getRegisterTime(), data.data.getSecurityMobile(),
                    data.data.getIsRealnameByMobile(), data.data.getThirdPartyList());
            AccountWatchers.of(GetProfileWatcher.class).onGetProfileSuccess(this, status, message, tip);
        }
    }

    @Override
    public void runTask() {
        AccountStatAgent.statGetProfileByServiceTicketStart(this);
        super.runTask();
    }

    @Override
    public IGetProfileByServiceTicketTask setServiceTicket(String serviceTicket) {
        setTaskParam("service_ticket", serviceTicket);
        return this;
    }

    @Override
    public IGetProfileByServiceTicketTask setNeedAudited(boolean need_audited) {
        // The boolean is sent as the string "true" or "false".
        setTaskParam("need_unaudited", String.valueOf(need_audited));
        return this;
    }
}

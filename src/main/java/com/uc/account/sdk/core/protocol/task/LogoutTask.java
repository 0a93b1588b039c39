/*
 * Logs the user out on the server, clearing the local account state before the request is sent.
 * runTask records a start statistic and then does one of two things: in silent mode it runs an
 * account-info reset task, otherwise it tells AccountStatusManager that the account logged out.
 * Only after that does it call the base runTask to send the request. onSuccess records a result
 * statistic and notifies ILogoutWatcher of success for status 20000 or of failure for any other
 * status.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountSDKTaskManager;
import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.LogoutResponse;
import com.uc.account.sdk.core.notification.ILogoutWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask;
import com.uc.account.sdk.data.IResetAccountInfoTask;

import java.util.List;

/*e
* 退出登陆的任务类
*/
public class LogoutTask extends AccountNetRequestTask<LogoutResponse> implements ILogoutTask{
        
        /**
         * Creation time in milliseconds, which taskName appends to the class name.
         */
        private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
        /* 为true时只重置账号信息，不通知账号状态管理器登出 */
        private boolean silent = false;

        @Override
        public AccountRequestMethod requestMethod() {
                return AccountRequestMethod.LOGOUT;
        }

        @Override
        public void onSuccess(LogoutResponse response, List<Object> param) {
                super.onSuccess(response, param);
                int status = response.getStatus();
                String msg = response.getMessage();               
                String tip = response.getBaseData() == null ? "" : response.getBaseData().getTip();
                boolean success = (status == 20000);
                AccountStatAgent.statLogoutResult(this, success, status);
                if (!success) {
                        // The watcher lookup is checked for null before each call, and the
                        // notification is skipped when no proxy is returned.
                        if (AccountWatchers.of(ILogoutWatcher.class) != null) {
                                AccountWatchers.of(ILogoutWatcher.class).logoutFailed(this, status, msg, tip);
                        }
                } else {
                        if (AccountWatchers.of(ILogoutWatcher.class) != null) {
                                AccountWatchers.of(ILogoutWatcher.class).onLogoutSuccess(this);
                        }
                }
        }

        @Override
        public void runTask() {
                AccountStatAgent.statLogoutStart(this);
                // Local state is reset before the server replies, so it has already changed by the
                // time logoutFailed is reported.
                if(silent){
                        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(IResetAccountInfoTask.class),null);
                }else{
                        // Passes this task's name and its request id, along with false.
                        AccountStatusManager.getInstance().onAccountLogout(taskName(), mAccountNetRequest.getRequestId(), false);
                }
                super.runTask();
        }

        @Override
        public String taskName() {
                return LogoutTask.class.getSimpleName() + TIMESTAMP;
        }

        public LogoutTask() {
                super(LogoutResponse.class);
        }

        @Override
        public ILogoutTask setServiceTicket(String serviceTicket) {
                setTaskParam("service_ticket", serviceTicket);
                return this;
        }

        @Override
        public ILogoutTask setSilent(boolean isSilent) {
                silent = isSilent;
                return this;
        }
        
}

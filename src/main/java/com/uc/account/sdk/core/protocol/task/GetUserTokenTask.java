/*
 * Requests a user token for a service ticket and reports the outcome to GetUserTokenWatcher
 * observers. The caller sets the ticket through setServiceTicket, which adds it as the
 * service_ticket request parameter, and then calls runTask. runTask records a start statistic and
 * hands off to the base request task. When a reply arrives, onSuccess treats only status 20000 as
 * success, records a result statistic, and passes the token, or else the status, message and tip,
 * to the watchers.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.GetUserTokenResponse;
import com.uc.account.sdk.core.notification.GetUserTokenWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserTokenTask;

import java.util.List;

/*e
* 获取用户token的任务类
*/
public class GetUserTokenTask extends AccountNetRequestTask<GetUserTokenResponse> implements
                IGetUserTokenTask{

        /**
         * Captured once, in milliseconds, when the task is constructed. taskName appends it to the
         * class name so that tasks created at different moments get different names.
         */
        private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
        
        @Override
        public AccountRequestMethod requestMethod() {
                return AccountRequestMethod.GET_USER_TOKEN;
        }
        
        public GetUserTokenTask() {
                super(GetUserTokenResponse.class);
        }

        @Override   
        public void onSuccess(GetUserTokenResponse response, List<Object> param) {
                super.onSuccess(response, param);
                int status = response.getStatus();
                String msg = response.getMessage();
                // When the reply has no base data, tip and token become empty strings rather than
                // null, so watchers receive "" in that case.
                String tip = response.getBaseData() == null ? "" : response.getBaseData().getTip();
                String token4UUW = response.getBaseData() == null ? "" : response.getBaseData().getUserToken();
                // Every status other than 20000, including 20003, is reported as a failure.
                boolean success = (status == 20000);
                AccountStatAgent.statGetMobileAuthConfigResult(this, success, status);
                if (!success) {
                        AccountWatchers.of(GetUserTokenWatcher.class).onGetUserTokenFailed(this, status, msg, tip);
                }else {
                        AccountWatchers.of(GetUserTokenWatcher.class).onGetUserTokenSuccess(this, token4UUW);
                }
        }
        
        @Override
        public void runTask() {
                AccountStatAgent.statGetMobileAuthConfigStart(this);
                super.runTask();
        }
        

        @Override
        public String taskName() {
                return GetUserTokenTask.class.getSimpleName() + TIMESTAMP;
        }

        @Override
        public IGetUserTokenTask setServiceTicket(String serviceTicket) {
                setTaskParam("service_ticket", serviceTicket);
                return this;
        }
}

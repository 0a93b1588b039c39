/*
 * Logs in with a login name and a password, plus an optional auth code. Each setter stores its
 * value and adds it as a request parameter (login_name, password, auth_code). runTask records a
 * start statistic before the base login task sends the request. onSuccess handles three statuses:
 * 20000 completes the login through AccountStatusManager, 50065 reports a wrong name or password
 * to LoginWithUsernameAndPasswordWatcher, and 52003 reports login not allowed to
 * AccountNetRequestCommonWatcher. Any other status gets no callback from this task.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.LoginWithUsernameAndPasswordResponse;
import com.uc.account.sdk.core.notification.AccountNetRequestCommonWatcher;
import com.uc.account.sdk.core.notification.LoginWithUsernameAndPasswordWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithUsernameAndPasswordTask;

import java.util.List;

/**
* 使用用户名和密码进行登录的任务
*/
public class LoginWithUsernameAndPasswordTask extends 
                AccountNetLoginTask<LoginWithUsernameAndPasswordResponse> implements ILoginWithUsernameAndPasswordTask{
        private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());//用于在任务名中添加不重复信息
        private String mUserName;
        private String mPassword;
        private String mAuthCode;

        public LoginWithUsernameAndPasswordTask() {
                super(LoginWithUsernameAndPasswordResponse.class);
        }

        @Override
        public AccountRequestMethod requestMethod() {
                return AccountRequestMethod.LOGIN_WITH_USERNAME_AND_PASSWORD;
        }

        @Override
        public void onSuccess(LoginWithUsernameAndPasswordResponse response, List<Object> param) {
                super.onSuccess(response, param);
                
                int status = response.getStatus();
                String msg = response.getMessage();
                String tip = response.getBaseData() == null ? "" : response.getBaseData().getTip();
                switch (status) {
                // Unlike the other login tasks, only 20000 counts as success here; 20003 falls to
                // the default branch and the login is not completed.
                case 20000:
                        String uid = response.data.getUid();
                        String serviceTicket = response.data.getServiceTicket();
                        String nickname = response.data.getNickname();
                        // The log line includes the uid and the nickname but not the password.
                        AccountLogger.i(requestMethod().getMethodName(), String.format(
                                        "onSuccess, status:%d, LoginType:%s, ThirdpartyPlatform:%s, uid:%s, nickname:%s",
                                        status, getLoginType().getLoginType(), getThirdpartyPlatform()
                                                        .getThirdpartyName(), uid, nickname));
                        // Only the auth code, uid, ticket and nickname carry values; the other
                        // string slots are empty and the boolean is false.
                        AccountStatusManager.getInstance().handleLoginSuccess(this, "", mAuthCode, "", "",
                                        uid, serviceTicket, "", nickname, false, "", "");
                        break;
                case 50065:
                        AccountWatchers.of(LoginWithUsernameAndPasswordWatcher.class).onInvalidUsernameOrPassword(this,
                                    status, msg, tip);
                        break;
                case 52003:
                        // The permit type is read from the response data for this status.
                        AccountWatchers.of(AccountNetRequestCommonWatcher.class)
                                        .onNotAllowedAuthenticateOrLogin(this, response.data.getPermitType(), status, msg, tip);
                        break;
                // Any other status ends here, with only the base class handling having run.
                default:
                        break;
                }
        }

        @Override
        public String taskName() {
                // The name is the interface's simple name followed by the creation time in
                // milliseconds.
                return ILoginWithUsernameAndPasswordTask.class.getSimpleName() + TIMESTAMP;
        }

        @Override
        public void runTask() {
                AccountStatAgent.statLoginWithUsernameAndPassword(this);
                super.runTask();
        }

        @Override
        public ILoginWithUsernameAndPasswordTask setUsername(String username) {
                mUserName = username;
                setTaskParam("login_name", username);
                return this;
        }

        @Override
        public ILoginWithUsernameAndPasswordTask setPassword(String password) {
                mPassword = password;
                setTaskParam("password", password);
                return this;
        }
        
        @Override
        public ILoginWithUsernameAndPasswordTask setAuthCode(String authCode) {
                mAuthCode = authCode;
                // The auth code is both sent as auth_code and handed to the status manager when
                // the login succeeds.
                setTaskParam("auth_code", authCode);
                return this;
        }
}

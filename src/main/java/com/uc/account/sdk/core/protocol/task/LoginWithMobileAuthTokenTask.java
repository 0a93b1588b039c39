/*
 * Logs in with a token obtained from mobile-number authentication, together with an auth type and
 * a scheme. Each setter stores its value in a field and also adds it as a request parameter
 * (auth_token, auth_type, scheme), so the callbacks can later hand the same values back to
 * observers. runTask records a start statistic that carries the token, then lets the base login
 * task send the request. onSuccess sends statuses 20000 and 20003 to AccountStatusManager as a
 * completed login and status 53013 to LoginWithAuthTokenWatcher as an invalid token. Any other
 * status gets no handling here beyond the base class.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.LoginWithMobileAuthTokenResponse;
import com.uc.account.sdk.core.notification.LoginWithAuthTokenWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithMobileAuthTokenTask;

import java.util.List;

/*e
* 使用UC移动认证获取到的移动认证token来登陆的任务类
*/
public class LoginWithMobileAuthTokenTask extends AccountNetLoginTask<LoginWithMobileAuthTokenResponse>
                implements ILoginWithMobileAuthTokenTask {

        /**
         * Creation time in milliseconds, which taskName appends to the class name to tell task
         * instances apart.
         */
        private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

        //用于回调和通知中知晓加密串内容，方便前端应用根据结果进行提示
        private String mAuthToken;
        private String mAuthScheme;
        private String mAuthType;

        public LoginWithMobileAuthTokenTask() {
                super(LoginWithMobileAuthTokenResponse.class);
        }

        @Override
        public AccountRequestMethod requestMethod() {
                return AccountRequestMethod.LOGIN_WITH_MOBILE_AUTH;
        }

        @Override   
        public void onSuccess(LoginWithMobileAuthTokenResponse response, List<Object> param) {
                super.onSuccess(response, param);

                int status = response.getStatus();
                String msg = response.getMessage();
                // When the reply has no base data, permitType falls back to 0 and tip falls back
                // to "".
                int permitType = response.getBaseData() == null ? 0 : response.getBaseData().getPermitType();
                String tip = response.getBaseData() == null ? "" : response.getBaseData().getTip();

                if (20000 == status
                                || 20003 == status) {
                        String uid = response.data.getUid();
                        String serviceTicket = response.data.getServiceTicket();
                        AccountLogger.i(requestMethod().getMethodName(), String.format(
                                        "onSuccess, status:%d, LoginType:%s, ThirdpartyPlatform:%s, uid:%s",
                                        status, getLoginType().getLoginType(), getThirdpartyPlatform()
                                                        .getThirdpartyName(), uid));
                        // The auth token goes in the slot that the other login tasks fill with a
                        // third-party token. Mobile, auth code, open id, avatar and nicknames are
                        // passed as empty strings, and the boolean is true only for status 20003.
                        AccountStatusManager.getInstance().handleLoginSuccess(this, "", "", mAuthToken,
                                        "", uid, serviceTicket, "", "", (status == 20003),
                                        "", "");
                }else if (53013 == status) {
                        // The token, type and scheme come from the setters, so each one is null if
                        // its setter was never called.
                        AccountWatchers.of(LoginWithAuthTokenWatcher.class)
                                        .onAuthTokenInvalid(this, mAuthToken, mAuthType, mAuthScheme, status, msg, permitType, tip);
                }
        }

        @Override
        public void runTask() {
                // This reads mAuthToken, so setAuthToken must be called before runTask for the
                // statistic to include the token.
                AccountStatAgent.statLoginWithMobileAuthStart(this, mAuthToken);
                super.runTask();
        }

        @Override
        public ILoginWithMobileAuthTokenTask setAuthToken(String mobileAuthToken) {
                this.mAuthToken = mobileAuthToken;
                setTaskParam("auth_token", mobileAuthToken);
                return this;
        }

        @Override
        public ILoginWithMobileAuthTokenTask setAuthType(String autoType) {
                this.mAuthType = autoType;
                setTaskParam("auth_type", autoType);
                return this;
        }
        
        @Override
        public ILoginWithMobileAuthTokenTask setAuthScheme(String autoScheme) {
                this.mAuthScheme = autoScheme;
                setTaskParam("scheme", autoScheme);
                return this;
        }

        @Override
        public String taskName() {
                return LoginWithMobileAuthTokenTask.class.getSimpleName() + TIMESTAMP;
        }
}

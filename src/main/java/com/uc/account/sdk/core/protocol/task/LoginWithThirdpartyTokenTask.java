/*
 * Logs in with a token issued by a third-party platform. Every setter adds its value as a request
 * parameter; the token and the open id are also kept in fields because onSuccess passes them to
 * the status manager or to watchers. runTask records a start statistic, then the base login task
 * sends the request. onSuccess completes the login for 20000 and 20003 and reports 50022, 50062
 * and 51128 as an account with no bound mobile. It reports 53009 as a platform the client may not
 * use and 52003 as login not allowed; any other status gets no watcher call from this task.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.LoginWithThirdpartyTokenResponse;
import com.uc.account.sdk.core.notification.AccountNetRequestCommonWatcher;
import com.uc.account.sdk.core.notification.LoginWithThirdpartyTokenWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithThirdpartyToken;

import java.util.List;

/*e
* 使用第三方平台token来登陆的任务类
*/
public class LoginWithThirdpartyTokenTask extends AccountNetLoginTask<LoginWithThirdpartyTokenResponse> implements ILoginWithThirdpartyToken {
        private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());//用于在任务名中添加不重复信息
        //用于记录基本信息，在请求响应中使用
        private String mThirdpartyToken;
        /**
         * Only the token and the open id are stored here; the third-party name, token type and
         * x_data are sent with the request but not kept.
         */
        private String mOpenId;

        public LoginWithThirdpartyTokenTask() {
                super(LoginWithThirdpartyTokenResponse.class);
        }

        @Override
        public AccountRequestMethod requestMethod() {
                return AccountRequestMethod.LOGIN_WITH_THIRD_PARTY_TOKEN;
        }

        @Override
        public void onSuccess(LoginWithThirdpartyTokenResponse response, List<Object> param) {
                super.onSuccess(response, param);
            
                int status = response.getStatus();
                String msg = response.getMessage();
                // When the reply has no base data, the tip is an empty string.
                String tip = response.getBaseData() == null ? "" : response.getBaseData().getTip();

                switch (status) {
                case 20000:
                case 20003:
                        // The response data supplies the uid, ticket, avatar and both nicknames,
                        // while mobile and auth code are passed as empty strings. The boolean is
                        // true only when the status is 20003.
                        AccountStatusManager.getInstance().handleLoginSuccess(this, "", "", mThirdpartyToken,
                                        mOpenId, response.data.getUid(), response.data.getServiceTicket(), response.data.getAvatarUri(), response.data.getNickname(), 
                                        (20003 == status), response.data.getThirdpartyNickname(), response.data.getThirdpartyAvatarUri());
                        break;
                case 50022:
                // These three codes share one callback, so a watcher that needs to tell them apart
                // must check the status argument.
                case 50062:
                case 51128:
                        AccountWatchers.of(LoginWithThirdpartyTokenWatcher.class).onUidNotBindMobile(this,
                                        mThirdpartyToken, mOpenId, status, msg, tip);
                        break;
                case 53009:
                        AccountWatchers.of(LoginWithThirdpartyTokenWatcher.class).onClientNotAllowedThirdpartyName(this, mThirdpartyToken, mOpenId, status, msg, tip);
                        break;
                case 52003:
                        AccountWatchers.of(AccountNetRequestCommonWatcher.class)
                                        .onNotAllowedAuthenticateOrLogin(this, response.data.getPermitType(), status, msg, tip);
                        break;
                // Unlisted statuses produce no notification from this task.
                default:
                        break;
                }
        }

        @Override
        public void runTask() {
                AccountStatAgent.statLoginWithThirdpartyAccountStart(this);
                super.runTask();
        }

        @Override
        public ILoginWithThirdpartyToken setThirdpartyToken(String third_party_token) {
                this.mThirdpartyToken = third_party_token;
                setTaskParam("third_party_token", third_party_token);
                return this;
        }

        @Override
        public ILoginWithThirdpartyToken setThirdPartyName(String third_party_name) {
                setTaskParam("third_party_name", third_party_name);
                return this;
        }

        @Override
        public ILoginWithThirdpartyToken setTokenType(String token_type) {
                setTaskParam("token_type", token_type);
                return this;
        }

        @Override
        public ILoginWithThirdpartyToken setOpenId(String open_id) {
                this.mOpenId = open_id;
                setTaskParam("open_id", open_id);
                return this;
        }

        @Override
        public ILoginWithThirdpartyToken setXData(String x_data) {
                setTaskParam("x_data", x_data);
                return this;
        }

        @Override
        public ILoginWithThirdpartyToken setNeedBindMobile(boolean need_bind_mobile) {
                // One flag fills two request parameters, need_bind_mobile and force_bind_mobile,
                // with the same "true" or "false" text produced by String.valueOf.
                setTaskParam("need_bind_mobile", String.valueOf(need_bind_mobile));
                setTaskParam("force_bind_mobile", String.valueOf(need_bind_mobile));
                return this;
        }

        @Override
        public String taskName() {
                return LoginWithThirdpartyTokenTask.class.getSimpleName() + TIMESTAMP;
        }
}

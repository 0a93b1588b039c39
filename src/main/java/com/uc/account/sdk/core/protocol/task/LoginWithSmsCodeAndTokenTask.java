/*
 * Logs in with a mobile number and an SMS verification code, optionally joined with a third-party
 * token and an open id. Each setter records its value in a field, and all of them except
 * setAuthCode also add it as a request parameter; the recorded values are handed back to observers
 * in the callbacks. runTask records a start statistic and then sends the request through the base
 * login task. onSuccess maps the reply status to one outcome: 20000 and 20003 complete the login
 * through AccountStatusManager, known error codes go to dedicated LoginWithSmsCodeAndTokenWatcher
 * callbacks, and 52003 and every unlisted status go to AccountNetRequestCommonWatcher.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.LoginWithSmsCodeAndTokenResponse;
import com.uc.account.sdk.core.notification.AccountNetRequestCommonWatcher;
import com.uc.account.sdk.core.notification.LoginWithSmsCodeAndTokenWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithSmsCodeAndTokenTask;

import java.util.List;

/*e
* 使用手机号和短信验证码登陆的任务类
*/
public class LoginWithSmsCodeAndTokenTask extends AccountNetLoginTask<LoginWithSmsCodeAndTokenResponse>
                implements ILoginWithSmsCodeAndTokenTask {

        /**
         * Creation time in milliseconds, which taskName appends to the class name to distinguish
         * instances.
         */
        private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

        //用于回调和通知中知晓手机号和验证码内容，方便前端应用根据结果进行提示，故在此进行记录
        private String mMobile;
        private String mSmsCode;
        private String mThirdpartyToken;
        private String mAuthCode;
        private String mOpenId;

        @Override
        public AccountRequestMethod requestMethod() {
                return AccountRequestMethod.LOGIN_WITH_SMS_CODE_AND_TOKEN;
        }
        
        public LoginWithSmsCodeAndTokenTask() {
                super(LoginWithSmsCodeAndTokenResponse.class);
        }

        @Override
        public void onSuccess(LoginWithSmsCodeAndTokenResponse response, List<Object> param) {
                // The base class handling runs first, before the status is examined.
                super.onSuccess(response, param);
            
                int status = response.getStatus();
                String msg = response.getMessage();
                String tip = response.getBaseData() == null ? "" : response.getBaseData().getTip();

                // Every case ends in break, so exactly one branch runs for each reply.
                switch (status) {
                case 20000:
                case 20003:
                        String uid = response.data.getUid();
                        String serviceTicket = response.data.getServiceTicket();
                        // The nickname, the avatar and their third-party counterparts are logged
                        // first and then passed to the status manager.
                        String nickname = response.data.getNickname();
                        String avatar = response.data.getAvatarUri();
                        String thirdNickname = response.data.getThirdpartyNickname();
                        String thirdAvatar = response.data.getThirdpartyAvatarUri();
                        AccountLogger.i(requestMethod().getMethodName(), String.format(
                                        "onSuccess, status:%d, LoginType:%s, ThirdpartyPlatform:%s, uid:%s, nickname:%s, avatarUri:%s, thirdpartyNickname:%s, thirdpartyAvatar:%s",
                                        status, getLoginType().getLoginType(), getThirdpartyPlatform()
                                                        .getThirdpartyName(), uid,
                                        nickname, avatar, thirdNickname, thirdAvatar));
                        // The boolean is true only for 20003 and false for 20000. Mobile, auth
                        // code, third-party token and open id come from the setters, so each one
                        // is null if its setter was never called.
                        AccountStatusManager.getInstance().handleLoginSuccess(this, mMobile, mAuthCode,
                                        mThirdpartyToken, mOpenId, uid, serviceTicket, avatar, nickname, (status == 20003), thirdNickname, thirdAvatar);
                        break;
                case 50061:
                        // 50061错误码表示当前第三方接口的token已经与其他uc账号绑定了
                        AccountWatchers.of(LoginWithSmsCodeAndTokenWatcher.class)
                                        .onUidHasBoundAnotherThirdpartyAccount(this, mMobile, mAuthCode,
                                                        mThirdpartyToken, mOpenId, status, msg, tip); 
                        break;
                case 50062:
                        //50062错误码表示该第三方账号已经绑定了其他手机号
                        AccountWatchers.of(LoginWithSmsCodeAndTokenWatcher.class)
                                        .onThirdpartyUidHasBound(this, mMobile, mAuthCode,
                                                        mThirdpartyToken, mOpenId, status, msg, tip);
                        break;
                // Both 50401 and 53000 are reported as an invalid SMS code.
                case 50401:
                case 53000:
                        AccountWatchers.of(LoginWithSmsCodeAndTokenWatcher.class).onInvalidSmsCode(this,
                                        mMobile, mAuthCode, mThirdpartyToken, mOpenId, status, msg, tip);
                        break;
                case 52004:
                        AccountWatchers.of(LoginWithSmsCodeAndTokenWatcher.class).onNeedResendSmsCode(this,
                                        mMobile, mAuthCode, mThirdpartyToken, mOpenId, status, msg, tip);
                        break; 
                // For this status only the third-party token and the open id are passed on, not
                // the mobile number or the auth code.
                case 53009:
                        AccountWatchers.of(LoginWithSmsCodeAndTokenWatcher.class).onClientNotAllowedThirdpartyName(this, mThirdpartyToken, mOpenId, status,
                                        msg, tip);
                        break;
                // For 52003 the permit type is read from the response data and forwarded along
                // with the status.
                case 52003:
                        AccountWatchers.of(AccountNetRequestCommonWatcher.class)
                                        .onNotAllowedAuthenticateOrLogin(this, response.data.getPermitType(), status, msg, tip);
                        break;
                // Any status not listed above is reported as not allowed with permit type -1, so
                // the caller still receives a callback for an unexpected server code.
                default:
                        AccountWatchers.of(AccountNetRequestCommonWatcher.class)
                                        .onNotAllowedAuthenticateOrLogin(this, -1, status, msg, tip);
                        break;
                }
        }

        @Override
        public void runTask() {
                AccountStatAgent.statLoginWithSmsCodeStart(this);
                super.runTask();
        }
        
        @Override
        public ILoginWithSmsCodeAndTokenTask setMobile(String mobile) {
                this.mMobile = mobile;
                setTaskParam("mobile", mobile);
                return this;
        }
        
        @Override
        public ILoginWithSmsCodeAndTokenTask setSmsCode(String sms_code) {
                this.mSmsCode = sms_code;
                setTaskParam("sms_code", sms_code);
                return this;
        }
        
        @Override
        public ILoginWithSmsCodeAndTokenTask setThirpartyToken(String thirdparty_token) {
                this.mThirdpartyToken = thirdparty_token;
                setTaskParam("third_party_token", thirdparty_token);
                return this;
        }
        
        @Override
        public ILoginWithSmsCodeAndTokenTask setOpenId(String open_id) {
                this.mOpenId = open_id;
                setTaskParam("open_id", open_id);
                return this;
        }
        
        /**
         * Unlike the other setters, this one only records the value for the callbacks and for
         * login handling; it adds no request parameter.
         */
        @Override
        public ILoginWithSmsCodeAndTokenTask setAuthCode(String authCode) {
                this.mAuthCode = authCode;
                return this;
        }

        @Override
        public String taskName() {
                return LoginWithSmsCodeAndTokenTask.class.getSimpleName() + TIMESTAMP;
        }
}

/*
 * Routes results from account network tasks and third-party sign-in back to whichever SDK callback
 * was registered for the task that produced them. Each override takes the task name, either from
 * the task or as a parameter, looks up the registered callback with
 * CallbackManager.getSDKCallback, checks that it has the expected interface with instanceof, and
 * forwards the arguments. If the check fails, the event is dropped without error. Many overrides
 * also log, passing codes, tickets and tokens through mask first. Some overrides also start the
 * next task: third-party sign-in successes run ILoginWithThirdpartyToken or IWechatRequestTask,
 * and risk challenges and resend requests run the SMS send task again, always passing along the
 * same callback.
 */
package com.uc.account.sdk.service;

import android.text.TextUtils;

import com.uc.account.sdk.AccountSDKTaskManager;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.core.model.BindThirdPartyAccountByServiceTicketResponse;
import com.uc.account.sdk.core.model.QkLoginResponse;
import com.uc.account.sdk.core.model.QkProfileResponse;
import com.uc.account.sdk.core.notification.AccountNetRequestCommonWatcher;
import com.uc.account.sdk.core.notification.AuthDeviceByServiceTicketWatcher;
import com.uc.account.sdk.core.notification.AuthenticateWithSmsCodeWatcher;
import com.uc.account.sdk.core.notification.BindThirdPartyAccountByServiceTicketWatcher;
import com.uc.account.sdk.core.notification.DestroyWithoutCaptchaWatcher;
import com.uc.account.sdk.core.notification.GetMobileAuthConfigWatcher;
import com.uc.account.sdk.core.notification.GetProfileWatcher;
import com.uc.account.sdk.core.notification.GetUserTokenWatcher;
import com.uc.account.sdk.core.notification.IBindMobilePhoneBySmsCodeWatcher;
import com.uc.account.sdk.core.notification.IGetProfileByAppTokenWatcher;
import com.uc.account.sdk.core.notification.ILogoutWatcher;
import com.uc.account.sdk.core.notification.IQkLoginWithServiceTicketWatcher;
import com.uc.account.sdk.core.notification.ISendSmsCodeForBindMobilePhoneWatcher;
import com.uc.account.sdk.core.notification.LoginWithAuthTokenWatcher;
import com.uc.account.sdk.core.notification.LoginWithSmsCodeAndTokenWatcher;
import com.uc.account.sdk.core.notification.LoginWithThirdpartyTokenWatcher;
import com.uc.account.sdk.core.notification.LoginWithUsernameAndPasswordWatcher;
import com.uc.account.sdk.core.notification.SendSmsCodeForMobileAuthAndLoginWatcher;
import com.uc.account.sdk.core.notification.UnbindThirdPartyAccountByServiceTicketWatcher;
import com.uc.account.sdk.core.notification.UpdateMobilePhoneBySmsCodeWatcher;
import com.uc.account.sdk.core.notification.UpdateProfileWatcher;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.interfaces.ILoginWithThirdpartyToken;
import com.uc.account.sdk.core.protocol.interfaces.ISendSmsCodeForMobileAuthAndLogin;
import com.uc.account.sdk.core.protocol.task.BindMobilePhoneBySmsCodeTask;
import com.uc.account.sdk.core.protocol.task.LoginWithMobileAuthTokenTask;
import com.uc.account.sdk.core.protocol.task.QkGetProfileByAppTokenTask;
import com.uc.account.sdk.core.protocol.task.QkLoginWithServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForBindMobilePhoneTask;
import com.uc.account.sdk.core.ui.AccountAuthChallengingCallback;
import com.uc.account.sdk.core.ui.AccountUIHelper;
import com.uc.account.sdk.service.callback.AccountSDKCallback;
import com.uc.account.sdk.service.callback.AuthDeviceByServiceTicketCallback;
import com.uc.account.sdk.service.callback.AuthenticateWithSmsCodeCallback;
import com.uc.account.sdk.service.callback.BindMobilePhoneBySmsCodeCallback;
import com.uc.account.sdk.service.callback.BindThirdPartyAccountByServiceTicketCallback;
import com.uc.account.sdk.service.callback.CallbackManager;
import com.uc.account.sdk.service.callback.DestroyWithoutCaptchaCallback;
import com.uc.account.sdk.service.callback.GetProfileByAppTokenCallback;
import com.uc.account.sdk.service.callback.GetProfileCallback;
import com.uc.account.sdk.service.callback.GetUserTokenCallback;
import com.uc.account.sdk.service.callback.LoginWithQkAppTokenCallback;
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback;
import com.uc.account.sdk.service.callback.LogoutCallback;
import com.uc.account.sdk.service.callback.SendSmsCodeForBindMobilePhoneCallback;
import com.uc.account.sdk.service.callback.UnbindThirdPartyAccountByServiceTicketCallback;
import com.uc.account.sdk.service.callback.UpdateMobilePhoneBySmsCodeCallback;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthWatcher;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.account.sdk.third.IWechatRequestTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * One class implements every watcher interface, so the task layer can hand all its notifications
 * to one object. The class has no instance fields. The only state its methods depend on is the
 * CallbackManager registry, where a callback is looked up by task name. That lookup is why a
 * task's taskName() must match the name its callback was registered under. With a mismatched name,
 * every method here finds nothing to forward to.
 */
public class AccountWatcherHandler implements
        AccountNetRequestCommonWatcher,
        SendSmsCodeForMobileAuthAndLoginWatcher,
        LoginWithSmsCodeAndTokenWatcher,
        AccountThirdAuthWatcher,
        LoginWithThirdpartyTokenWatcher,
        UpdateProfileWatcher,
        LoginWithUsernameAndPasswordWatcher,
        GetProfileWatcher,
        GetMobileAuthConfigWatcher,
        LoginWithAuthTokenWatcher,
        GetUserTokenWatcher,
        AuthDeviceByServiceTicketWatcher,
        AuthenticateWithSmsCodeWatcher,
        UpdateMobilePhoneBySmsCodeWatcher,
        UnbindThirdPartyAccountByServiceTicketWatcher,
        BindThirdPartyAccountByServiceTicketWatcher,
        DestroyWithoutCaptchaWatcher,
        ILogoutWatcher,
        IQkLoginWithServiceTicketWatcher,
        IGetProfileByAppTokenWatcher,
        ISendSmsCodeForBindMobilePhoneWatcher,
        IBindMobilePhoneBySmsCodeWatcher{

    /**
     * Used as the logger tag by every AccountLogger call in this class, so all of its lines can be
     * filtered together.
     */
    private static final String TAG = "AccountWatcherHandler";

    // Keeps tokens and codes out of the log
    private static String mask(String value) {
        // Replaces any non-empty value with a fixed placeholder and returns empty or null input
        // unchanged. For example, mask("8f3a") gives "***", mask("") gives "" and mask(null) gives
        // null. The log still shows whether a value was present without showing the value itself.
        return TextUtils.isEmpty(value) ? value : "***";
    }

    /**
     * Transport-level failure of any request. This shows the pattern the common-error methods
     * follow: log the task's name, method and request id, then forward all arguments unchanged to
     * a callback that implements AccountNetRequestCommonWatcher. The task must be non-null because
     * taskName() is called before anything else.
     */
    @Override
    public void onAccountRequestNetError(AccountNetRequestTask request,
                                         String errorType, String errorCode, String errorMessage) {
        AccountLogger.i(TAG, String.format("onAccountRequestNetError, taskName:%s, errorType:%s, errorCode:%s, errorMessage:%s, methodName:%s, requestId:%s",
                request.taskName(), errorType, errorCode, errorMessage,  request.getMethodName(), request.getRequestId()));
        // The task name is the only key for finding the caller's callback. The static return type
        // is used as plain Object here, because only the instanceof check below decides which
        // interface is used.
        Object callback = CallbackManager.getSDKCallback(request.taskName());
        // instanceof is false for null, so a missing registration and a callback of the wrong type
        // are handled the same way: nothing is forwarded and no error is raised.
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher)callback).onAccountRequestNetError(request, errorType, errorCode, errorMessage);
        }
    }

    /**
     * Reports that the SDK does not support the method the task asked for. Only the task name is
     * logged. The task itself is forwarded so the callback can read any other detail from it.
     */
    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask request) {
        AccountLogger.i(TAG, String.format("onAccountSDKNotSupportMethod, taskName:%s", request.taskName()));
        Object callback = CallbackManager.getSDKCallback(request.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher)callback).onAccountSDKNotSupportMethod(request);
        }
    }


    /**
     * Server reports the API as unavailable. status, message and tip are forwarded but not logged.
     * Only the task's identifying fields go to the log.
     */
    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask requestTask, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onApiIsUnavaliable, taskName:%s, methodName:%s, requestId:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId()));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onApiIsUnavaliable(requestTask, status, message, tip);
        }
    }

    /**
     * Device-authorisation success. The callback receives the task together with the needCaptcha
     * flag and the service ticket, so it can decide whether a captcha step has to follow. Nothing
     * is logged on this path.
     */
    @Override
    public void onAuthDeviceByServiceTicketSuccess(AccountNetRequestTask task,
                                                   boolean needCaptcha, String serviceTicket) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof AuthDeviceByServiceTicketCallback) {
            ((AuthDeviceByServiceTicketCallback) callback).onRequestSuccess(task, needCaptcha, serviceTicket);
        }
    }

    /**
     * Failure counterpart of the device-authorisation success. Only status, message and tip reach
     * AuthDeviceByServiceTicketCallback.onRequestFailed. The task itself is not passed on.
     */
    @Override
    public void onAuthDeviceByServiceTicketWatcherFailed(AccountNetRequestTask task,
                                                         int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof AuthDeviceByServiceTicketCallback) {
            ((AuthDeviceByServiceTicketCallback) callback).onRequestFailed(status, message, tip);
        }
    }

    /**
     * Mobile auth-token login rejected. The log carries only status, message, permit type and tip.
     * All eight arguments, including the string named LoginWithSmsCodeTask, are forwarded in their
     * original order to a LoginWithAuthTokenWatcher.
     */
    @Override
    public void onAuthTokenInvalid(LoginWithMobileAuthTokenTask task, String mobile, String LoginWithSmsCodeTask,
                                   String openId, int status, String message, int permitType, String permitTip) {
        AccountLogger.i(TAG, String.format("onAuthTokenInvalid, status:%d, message:%s, permitType:%d, tip:%s",
                status, message, permitType, permitTip));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LoginWithAuthTokenWatcher) {
            ((LoginWithAuthTokenWatcher)callback).onAuthTokenInvalid(task, mobile, LoginWithSmsCodeTask, openId, status, message, permitType, permitTip);
        }
    }

    /**
     * SMS-code authentication failure. Only status, message and tip go to the callback, mirroring
     * the other *Failed methods that target a service-level callback.
     */
    @Override
    public void onAuthenticateWithSmsCodeFailed(AccountNetRequestTask task,
                                                int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof AuthenticateWithSmsCodeCallback) {
            ((AuthenticateWithSmsCodeCallback) callback).onRequestFailed(status, message, tip);
        }
    }

    /**
     * SMS-code authentication success. The service ticket returned by the server is handed to the
     * callback together with the task.
     */
    @Override
    public void onAuthenticateWithSmsCodeSuccess(AccountNetRequestTask task, String serviceTicket) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof AuthenticateWithSmsCodeCallback) {
            ((AuthenticateWithSmsCodeCallback) callback).onRequestSuccess(task, serviceTicket);
        }
    }

    /**
     * Binding a mobile number by SMS code failed. The task is forwarded too, so the callback can
     * tell which bind attempt failed.
     */
    @Override
    public void onBindMobilePhoneBySmsCodeFail(BindMobilePhoneBySmsCodeTask task, int status, String errorMessage) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof  BindMobilePhoneBySmsCodeCallback) {
            ((BindMobilePhoneBySmsCodeCallback) callback).onBindMobilePhoneBySmsCodeFail(task, status, errorMessage);
        }
    }

    /**
     * Binding a mobile number by SMS code succeeded. The callback's method names match this
     * watcher's, and the task is forwarded as is.
     */
    @Override
    public void onBindMobilePhoneBySmsCodeSuccess(BindMobilePhoneBySmsCodeTask task) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof  BindMobilePhoneBySmsCodeCallback) {
            ((BindMobilePhoneBySmsCodeCallback) callback).onBindMobilePhoneBySmsCodeSuccess(task);
        }
    }

    /**
     * Binding a third-party account by service ticket failed. status, message and tip are
     * forwarded to the bind callback's onRequestFailed.
     */
    @Override
    public void onBindThirdPartyAccountByServiceTicketFailed(AccountNetRequestTask task,
                                                             int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof BindThirdPartyAccountByServiceTicketCallback) {
            ((BindThirdPartyAccountByServiceTicketCallback) callback).onRequestFailed(status, message, tip);
        }
    }

    /**
     * Bind success. The response Data object from the server is forwarded as received, so the
     * callback reads the bind details directly from it.
     */
    @Override
    public void onBindThirdPartyAccountByServiceTicketSuccess(AccountNetRequestTask task,
                                                              BindThirdPartyAccountByServiceTicketResponse.Data bindTaobaoAccountResponseData) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof BindThirdPartyAccountByServiceTicketCallback) {
            ((BindThirdPartyAccountByServiceTicketCallback) callback).onRequestSuccess(task, bindTaobaoAccountResponseData);
        }
    }

    /**
     * Client id not usable for the request. The clientId argument is logged and forwarded along
     * with status, message and tip.
     */
    @Override
    public void onClientIdUnavaliable(AccountNetRequestTask requestTask, String clientId, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onClientIdUnavaliable, taskName:%s, methodName:%s, requestId:%s, clientId:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId(), clientId));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onClientIdUnavaliable(requestTask, clientId, status, message, tip);
        }
    }

    /**
     * Client not permitted to call this API. requestUrl is logged and forwarded, so the callback
     * knows which endpoint refused the client.
     */
    @Override
    public void onClientIsNotAllowedForThisApi(AccountNetRequestTask requestTask, String requestUrl, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onClientIsNotAllowedForThisApi, taskName:%s, clientId:%s, methodName:%s, requestId:%s",
                requestTask.taskName(), requestUrl, requestTask.getMethodName(), requestTask.getRequestId()));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onClientIsNotAllowedForThisApi(requestTask, requestUrl, status, message, tip);
        }
    }

    /**
     * Third-party name not allowed for this client. Building the log line calls getLoginType() and
     * getThirdpartyPlatform() on the task, so both must be non-null or this method throws before
     * forwarding. The third-party token is masked in the log.
     */
    @Override
    public void onClientNotAllowedThirdpartyName(AccountNetLoginTask task, String thirdpartyToken, String openId,
                                                 int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onClientNotAllowedThirdpartyName, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatform:%s, thirdpartyToken:%s, openId:%s",
                task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(),
                task.getThirdpartyPlatform().getThirdpartyName(), mask(thirdpartyToken), openId));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        // The else-if means exactly one callback type is used. A callback that implements both
        // interfaces is notified only through LoginWithThirdpartyAccountCallback, because that
        // check comes first.
        if (callback instanceof LoginWithThirdpartyAccountCallback) {
            ((LoginWithThirdpartyAccountCallback) callback).onClientNotAllowedThirdpartyName(task, thirdpartyToken, openId,
                    status, message, tip);
        } else if (callback instanceof LoginWithAuthTokenWatcher) {
            ((LoginWithAuthTokenWatcher)callback).onClientNotAllowedThirdpartyName(task, thirdpartyToken, openId, status, message, tip);
        }
    }

    /**
     * Account destruction without captcha failed. Only status, message and tip reach the callback.
     */
    @Override
    public void onDestroyWithoutCaptchaFailed(AccountNetRequestTask task,
                                              int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof DestroyWithoutCaptchaCallback) {
            ((DestroyWithoutCaptchaCallback) callback).onRequestFailed(status, message, tip);
        }
    }

    /**
     * Account destruction without captcha succeeded. The task is forwarded so the callback can
     * match the result to its request.
     */
    @Override
    public void onDestroyWithoutCaptchaSuccess(AccountNetRequestTask task) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof DestroyWithoutCaptchaCallback) {
            ((DestroyWithoutCaptchaCallback) callback).onRequestSuccess(task);
        }
    }

    /**
     * Server rejected a duplicated parameter. The raw response body is forwarded untouched but not
     * logged. Only the message goes to the log.
     */
    @Override
    public void onDuplicatedParameter(AccountNetRequestTask requestTask, byte[] body, int status, String message, String tip){
        AccountLogger.i(TAG, String.format("onDuplicatedParameter, taskName:%s, methodName:%s, requestId:%s, message:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId(), message));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onDuplicatedParameter(requestTask, body, status, message, tip);
        }
    }

    /**
     * Request rate limit exceeded. The event is forwarded unchanged to the common watcher, so any
     * retry or back-off decision is left to the callback.
     */
    @Override
    public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask requestTask, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onFrequenceOfRequestOutOfLimit, taskName:%s, methodName:%s, requestId:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId()));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onFrequenceOfRequestOutOfLimit(requestTask, status, message, tip);
        }
    }

    /**
     * Fetching the mobile-auth configuration failed. Logs status, message and tip, then forwards
     * them along with the task.
     */
    @Override
    public void onGetAuthConfigFailed(AccountNetRequestTask task, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onGetAuthConfigFailed, status:%d, message:%s, tip:%s",
                status, message, tip));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof GetMobileAuthConfigWatcher) {
            ((GetMobileAuthConfigWatcher)callback).onGetAuthConfigFailed(task, status, message, tip);
        }
    }

    /**
     * Configuration fetched. The authKeyWSG value is masked in the log but forwarded in full,
     * because the callback needs the real key.
     */
    @Override
    public void onGetAuthConfigSuccess(AccountNetRequestTask task, String authKeyWSG) {
        AccountLogger.i(TAG, String.format("onGetAuthConfigSuccess, authKeyWsg:%s", mask(authKeyWSG)));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof GetMobileAuthConfigWatcher) {
            ((GetMobileAuthConfigWatcher)callback).onGetAuthConfigSuccess(task, authKeyWSG);
        }
    }

    /**
     * Profile lookup by app token failed. The task is not forwarded, only status, message and tip.
     */
    @Override
    public void onGetProfileByAppTokenFailed(QkGetProfileByAppTokenTask requestTask, int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof GetProfileByAppTokenCallback) {
            ((GetProfileByAppTokenCallback)callback).onGetProfileFailed(status, message, tip);
        }
    }

    /**
     * Profile lookup by app token succeeded. Only the ProfileData object reaches the callback. The
     * task is used solely to find that callback.
     */
    @Override
    public void onGetProfileByAppTokenSuccess(QkGetProfileByAppTokenTask requestTask, QkProfileResponse.ProfileData profileData) {
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof GetProfileByAppTokenCallback) {
            ((GetProfileByAppTokenCallback)callback).onGetProfileSuccess(profileData);
        }
    }

    /**
     * Profile fetch failed. status is converted with String.valueOf for the %s format, and the
     * three values are forwarded to GetProfileCallback.
     */
    @Override
    public void onGetProfileFailed(AccountNetRequestTask requestTask, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onGetProfileFailed, status:%s, message:%s, tip:%s",
                String.valueOf(status), message, tip));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof GetProfileCallback) {
            ((GetProfileCallback) callback).onGetProfileFailed(status, message, tip);
        }
    }

    /**
     * Profile fetch succeeded. status, message and tip are only logged.
     * GetProfileCallback.onGetProfileSuccess takes no arguments, so none of them are passed on.
     */
    @Override
    public void onGetProfileSuccess(AccountNetRequestTask requestTask, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onGetProfileSuccess, status:%s, message:%s, tip:%s",
                String.valueOf(status), message, tip));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof GetProfileCallback) {
            ((GetProfileCallback) callback).onGetProfileSuccess();
        }
    }

    /**
     * User-token fetch failed. status, message and tip are forwarded and nothing is logged.
     */
    @Override
    public void onGetUserTokenFailed(AccountNetRequestTask requestTask,
                                     int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof  GetUserTokenCallback) {
            ((GetUserTokenCallback)callback).onGetUserTokenFailed(status, message, tip);
        }
    }

    /**
     * User-token fetch succeeded. The token is passed on unlogged, so it never appears in the log,
     * masked or otherwise.
     */
    @Override
    public void onGetUserTokenSuccess(AccountNetRequestTask requestTask, String userToken) {
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof  GetUserTokenCallback) {
            ((GetUserTokenCallback)callback).onGetUserTokenSuccess(userToken);
        }
    }

    /**
     * Server-side internal error. The body is forwarded so the callback can inspect the raw
     * response. The log shows only the task's name, method and request id.
     */
    @Override
    public void onInternalError(AccountNetRequestTask requestTask, byte[] body, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onInternalError, taskName:%s, methodName:%s, requestId:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId()));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onInternalError(requestTask, body, status, message, tip);
        }
    }

    /**
     * Invalid business parameter. The server message is logged here to help spot which parameter
     * was rejected, and all arguments are forwarded.
     */
    @Override
    public void onInvalidBusinessParameter(AccountNetRequestTask requestTask, byte[] body, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onInvalidBusinessParameter, taskName:%s, methodName:%s, requestId:%s, message:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId(), message));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onInvalidBusinessParameter(requestTask, body, status, message, tip);
        }
    }

    /**
     * Client id reported as invalid. Logged together with the offending clientId, then forwarded
     * unchanged.
     */
    @Override
    public void onInvalidCliendId(AccountNetRequestTask requestTask, String clientId, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onInvalidCliendId, taskName:%s, methodName:%s, requestId:%s, clientId:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId(), clientId));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onInvalidCliendId(requestTask, clientId, status, message, tip);
        }
    }

    /**
     * Signature check failed on the server. The body is forwarded but not logged.
     */
    @Override
    public void onInvalidSignature(AccountNetRequestTask requestTask, byte[] body, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onInvalidSignature, taskName:%s, methodName:%s, requestId:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId()));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onInvalidSignature(requestTask, body, status, message, tip);
        }
    }

    /**
     * The SMS code was rejected during login. The log masks the auth code and the third-party
     * token, and it needs a non-null login type and platform on the task. The full argument list
     * is forwarded only to a LoginWithSmsCodeAndTokenWatcher.
     */
    @Override
    public void onInvalidSmsCode(AccountNetLoginTask task, String mobile, String authCode, String thirdpartyToken, String openId,
                                          int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onInvalidSmsCode, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s",
                task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(),
                task.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken), openId));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LoginWithSmsCodeAndTokenWatcher) {
            ((LoginWithSmsCodeAndTokenWatcher) callback).onInvalidSmsCode(task, mobile, authCode, thirdpartyToken, openId, status, message, tip);
        }
    }

    /**
     * Invalid system parameter. The message is logged, and the event is forwarded to the common
     * watcher with its body.
     */
    @Override
    public void onInvalidSystemParameter(AccountNetRequestTask requestTask, byte[] body, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onInvalidSystemParameter, taskName:%s, methodName:%s, requestId:%s, message:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId(), message));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onInvalidSystemParameter(requestTask, body, status, message, tip);
        }
    }

    /**
     * Timestamp rejected. The timestamp the server complained about is logged and forwarded, which
     * helps tell clock skew apart from other failures.
     */
    @Override
    public void onInvalidTimestamp(AccountNetRequestTask requestTask, String timestamp, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onInvalidTimestamp, taskName:%s, methodName:%s, requestId:%s, timestamp:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId(), timestamp));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onInvalidTimestamp(requestTask, timestamp, status, message, tip);
        }
    }

    /**
     * Wrong username or password. No credential is logged, only the task's name, request id, login
     * type and platform. The event goes to a LoginWithUsernameAndPasswordWatcher.
     */
    @Override
    public void onInvalidUsernameOrPassword(AccountNetLoginTask task, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onInvalidUsernameOrPassword, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s",
                task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(),
                task.getThirdpartyPlatform().getThirdpartyName()));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LoginWithUsernameAndPasswordWatcher) {
            ((LoginWithUsernameAndPasswordWatcher) callback).onInvalidUsernameOrPassword(task, status, message, tip);
        }
    }

    /**
     * One success entry point serves every login flow. The registered callback's type decides
     * which flow is notified. The auth code, third-party token and service ticket are masked in
     * the log, and the remaining values are logged as given. All twelve arguments are forwarded
     * unchanged to the four watcher types.
     */
    @Override
    public void onLoginSuccess(AccountNetLoginTask task, String mobile, String authCode,
                               String thirdpartyToken, String openId, String uid,
                               String serviceTicket, String avatarUri, String nickName,
                               boolean register, String bizData, String permitResult) {
        AccountLogger.i(TAG, String.format("onLoginSuccess, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s, uid:%s, serviceTicket:%s, avatarUri:%s, nickName:%s, register:%s",
                task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(),
                task.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken),
                openId, uid, mask(serviceTicket), avatarUri, nickName, String.valueOf(register)));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        // Order matters. The first matching interface wins, so a callback that implements both
        // LoginWithSmsCodeAndTokenWatcher and LoginWithAuthTokenWatcher only hears through the
        // first. LoginWithQkAppTokenCallback is checked last.
        if (callback instanceof LoginWithSmsCodeAndTokenWatcher) {
            ((LoginWithSmsCodeAndTokenWatcher)callback).onLoginSuccess(task,
                    mobile, authCode, thirdpartyToken, openId, uid, serviceTicket, avatarUri, nickName, register,
                    bizData, permitResult);
        } else if (callback instanceof LoginWithThirdpartyTokenWatcher) {
            ((LoginWithThirdpartyTokenWatcher) callback).onLoginSuccess(task,
                    mobile, authCode, thirdpartyToken, openId, uid, serviceTicket, avatarUri, nickName, register,
                    bizData, permitResult);
        } else if (callback instanceof LoginWithUsernameAndPasswordWatcher) {
            ((LoginWithUsernameAndPasswordWatcher)callback).onLoginSuccess(task,
                    mobile, authCode, thirdpartyToken, openId, uid, serviceTicket, avatarUri, nickName, register,
                    bizData, permitResult);
        } else if (callback instanceof LoginWithAuthTokenWatcher) {
            ((LoginWithAuthTokenWatcher)callback).onLoginSuccess(task,
                    mobile, authCode, thirdpartyToken, openId, uid, serviceTicket, avatarUri, nickName, register,
                    bizData, permitResult);
        } else if (callback instanceof LoginWithQkAppTokenCallback) {
            // The QK callback takes a QkLoginData rather than the flat argument list. Only uid,
            // nickname, avatar URI and service ticket are copied into it, and mobile, bizData,
            // permitResult and the other values are not passed on this path.
            QkLoginResponse.QkLoginData data = new QkLoginResponse.QkLoginData();
            data.setUid(uid);
            data.setNickname(nickName);
            data.setAvatarUri(avatarUri);
            data.setServiceTicket(serviceTicket);
            AccountLogger.i(TAG, "2. 登录成功回调（获取用户信息完成）");
            ((LoginWithQkAppTokenCallback)callback).onLoginSuccess(data);
        }
    }

    /**
     * Login with a service ticket failed. Forwarded only to a LoginWithQkAppTokenCallback as
     * status, message and tip.
     */
    @Override
    public void onLoginWithServiceTicketFailed(QkLoginWithServiceTicketTask task, int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LoginWithQkAppTokenCallback) {
            ((LoginWithQkAppTokenCallback)callback).onLoginFailed(status, message, tip);
        }
    }

    /**
     * Service-ticket login succeeded. The server's QkLoginData is forwarded as it is, unlike the
     * QK branch of onLoginSuccess, which has to build one from separate fields.
     */
    @Override
    public void onLoginWithServiceTicketSuccess(QkLoginWithServiceTicketTask task, QkLoginResponse.QkLoginData data) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LoginWithQkAppTokenCallback) {
            ((LoginWithQkAppTokenCallback)callback).onLoginSuccess(data);
        }
    }

    /**
     * Logout failed. status, message and tip go to LogoutCallback.onLogoutFailed.
     */
    @Override
    public void logoutFailed(AccountNetRequestTask task,
                             int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LogoutCallback) {
            ((LogoutCallback)callback).onLogoutFailed(status, message, tip);
        }
    }

    /**
     * Logout succeeded. The task is forwarded to LogoutCallback.onLogoutSuccess.
     */
    @Override
    public void onLogoutSuccess(AccountNetRequestTask task) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LogoutCallback) {
            ((LogoutCallback)callback).onLogoutSuccess(task);
        }
    }

    /**
     * The server asks for the SMS code to be sent again. The watcher is told first, and then a new
     * send task is started at once. Both happen only when the callback is a
     * LoginWithSmsCodeAndTokenWatcher. For any other callback type, no resend happens at all.
     */
    @Override
    public void onNeedResendSmsCode(AccountNetLoginTask task, String mobile, String LoginWithSmsCodeCode, String thirdpartyToken, String openId,
                                    int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onNeedResendSmsCode, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s",
                task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(),
                task.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(LoginWithSmsCodeCode), mask(thirdpartyToken), openId));
        // Typed as AccountSDKCallback rather than Object, because the same reference is passed to
        // runAccountSDKTask below as the callback of the new task.
        AccountSDKCallback callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LoginWithSmsCodeAndTokenWatcher) {
            ((LoginWithSmsCodeAndTokenWatcher) callback).onNeedResendSmsCode(task, mobile, LoginWithSmsCodeCode, thirdpartyToken, openId, status, message, tip);
            AccountLogger.i(TAG, "onNeedResendSmsCode run ISendSmsCodeForMobileAuthAndLogin");
            // Rebuilds the send request from this task's platform and login type plus the mobile,
            // token, openId and code received here. The code arrives in the parameter named
            // LoginWithSmsCodeCode and is set as the auth code. Running it with the same callback
            // sends the new request's results to the same caller.
            AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(ISendSmsCodeForMobileAuthAndLogin.class)
                    .setThirdpartyPlatform(task.getThirdpartyPlatform())
                    .setLoginType(task.getLoginType())
                    .setMobile(mobile)
                    .setThirdpartyToken(thirdpartyToken)
                    .setOpenId(openId)
                    .setAuthCode(LoginWithSmsCodeCode), callback);
        }
    }

    /**
     * Authentication or login is not permitted. loginTokenStatus is logged and forwarded with
     * status, message and tip to the common watcher.
     */
    @Override
    public void onNotAllowedAuthenticateOrLogin(AccountNetRequestTask requestTask, int loginTokenStatus, int status, String message, String tip){
        AccountLogger.i(TAG, String.format("onNotAllowedAuthenticateOrLogin, taskName:%s, methodName:%s, requestId:%s, permitType:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId(), String.valueOf(loginTokenStatus)));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onNotAllowedAuthenticateOrLogin(requestTask, loginTokenStatus, status, message, tip);
        }
    }

    /**
     * Operation forbidden by the server. The task's identifiers are logged, and the event is
     * forwarded unchanged.
     */
    @Override
    public void onOperationForbidden(AccountNetRequestTask requestTask, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onOperationForbidden, taskName:%s, methodName:%s, requestId:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId()));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onOperationForbidden(requestTask, status, message, tip);
        }
    }

    /**
     * Repeated request detected by the server. This method takes statusCode, errorMsg and extra
     * and forwards them in that order to the common watcher.
     */
    @Override
    public void onRepeatedRequest(AccountNetRequestTask requestTask, int statusCode, String errorMsg, String extra) {
        AccountLogger.i(TAG, String.format("onRepeatedRequest, taskName:%s, methodName:%s, requestId:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId()));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onRepeatedRequest(requestTask, statusCode, errorMsg, extra);
        }
    }

    /**
     * Sending an SMS code failed. Here loginType and thirdpartyPlatform come in as parameters
     * rather than from the task, and both must be non-null for the log line. The full argument
     * list is forwarded to a SendSmsCodeForMobileAuthAndLoginWatcher.
     */
    @Override
    public void onSendSmsCodeFailed(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform,
                                    String mobile, String authCode, String thirdpartyToken, String openId, int status,
                                    String message, String tip) {
        AccountLogger.i(TAG, String.format("onSendSmsCodeFailedInner, mobile:%s, authCode:%s, thirdpartyToken:%s, loginType:%s, thirdpartyPlatform:%s, openId:%s",
                mobile, mask(authCode), mask(thirdpartyToken), loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), openId));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof SendSmsCodeForMobileAuthAndLoginWatcher) {
            ((SendSmsCodeForMobileAuthAndLoginWatcher) callback).onSendSmsCodeFailed(task, loginType,
                    thirdpartyPlatform, mobile, authCode, thirdpartyToken, openId, status, message, tip);
        }
    }

    /**
     * Sending the code for binding a mobile number failed. The task is forwarded with status,
     * message and tip.
     */
    @Override
    public void onSendSmsCodeForBindMobilePhoneFailed(SendSmsCodeForBindMobilePhoneTask task,
                                                      int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof SendSmsCodeForBindMobilePhoneCallback) {
            ((SendSmsCodeForBindMobilePhoneCallback)callback).onSendSmsCodeForBindMobilePhoneFailed(task, status, message, tip);
        }
    }

    /**
     * The bind-mobile SMS code was sent. The task is forwarded so the callback can go on to the
     * bind step.
     */
    @Override
    public void onSendSmsCodeForBindMobilePhoneSuccess(SendSmsCodeForBindMobilePhoneTask task) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof SendSmsCodeForBindMobilePhoneCallback) {
            ((SendSmsCodeForBindMobilePhoneCallback)callback).onSendSmsCodeForBindMobilePhoneSuccess(task);
        }
    }

    /**
     * The mobile-auth-and-login SMS code was sent. This is a success path, but the server's
     * status, message and tip are forwarded as well.
     */
    @Override
    public void onSendSmsCodeForMobileAuthAndLoginResponseSuccess(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform,
                                                                  String mobile, String authCode, String thirdpartyToken, String openId, int status,
                                                                  String message, String tip) {
        AccountLogger.i(TAG, String.format("onSendSmsCodeForMobileAuthAndLoginResponseSuccess, mobile:%s, authCode:%s, thirdpartyToken:%s, loginType:%s, thirdpartyPlatform:%s, openId:%s",
                mobile, mask(authCode), mask(thirdpartyToken), loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), openId));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof SendSmsCodeForMobileAuthAndLoginWatcher) {
            ((SendSmsCodeForMobileAuthAndLoginWatcher) callback).onSendSmsCodeForMobileAuthAndLoginResponseSuccess(task, loginType,
                    thirdpartyPlatform, mobile, authCode, thirdpartyToken, openId, status, message, tip);
        }
    }

    /**
     * The third-party token was accepted, but there is no linked account. Only a
     * LoginWithThirdpartyAccountCallback receives this, together with the mobile number the third
     * party reported.
     */
    @Override
    public void onThirdpartyTokenAuthSuccessWithEmptyUC(AccountNetLoginTask accountNetLoginTask, String thirdpartyToken, String openId,
                                                        String thirdpartyMobile, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onThirdpartyTokenAuthSuccessWithEmptyUC, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatform:%s, thirdpartyToken:%s, openId:%s, thirdpartyMobile:%s",
                accountNetLoginTask.taskName(), accountNetLoginTask.getRequestId(), accountNetLoginTask.getLoginType().getLoginType(),
                accountNetLoginTask.getThirdpartyPlatform().getThirdpartyName(), mask(thirdpartyToken), openId, thirdpartyMobile));
        Object callback = CallbackManager.getSDKCallback(accountNetLoginTask.taskName());
        if (callback instanceof LoginWithThirdpartyAccountCallback) {
            ((LoginWithThirdpartyAccountCallback) callback).onThirdpartyTokenAuthSuccessWithEmptyUC(accountNetLoginTask,
                    thirdpartyToken, openId, thirdpartyMobile, status, message, tip);
        }
    }

    /**
     * The third-party uid is already bound. This is forwarded only to
     * LoginWithSmsCodeAndTokenWatcher, with the auth code and token masked in the log.
     */
    @Override
    public void onThirdpartyUidHasBound(AccountNetLoginTask accountNetLoginTask, String mobile, String authCode,
                                        String thirdpartyToken, String openId, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onThirdpartyUidHasBound, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s",
                accountNetLoginTask.taskName(), accountNetLoginTask.getRequestId(), accountNetLoginTask.getLoginType().getLoginType(),
                accountNetLoginTask.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken), openId));
        Object callback = CallbackManager.getSDKCallback(accountNetLoginTask.taskName());
        if (callback instanceof LoginWithSmsCodeAndTokenWatcher) {
            ((LoginWithSmsCodeAndTokenWatcher) callback).onThirdpartyUidHasBound(accountNetLoginTask, mobile, authCode, thirdpartyToken, openId, status, message, tip);
        }
    }

    /**
     * The account uid is already bound to a different third-party account. It follows the same
     * route and masking as onThirdpartyUidHasBound.
     */
    @Override
    public void onUidHasBoundAnotherThirdpartyAccount(AccountNetLoginTask accountNetLoginTask, String mobile,
                                                      String authCode, String thirdpartyToken, String openId, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onUidHasBoundAnotherThirdpartyAccount, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatfor:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, openId:%s",
                accountNetLoginTask.taskName(), accountNetLoginTask.getRequestId(), accountNetLoginTask.getLoginType().getLoginType(),
                accountNetLoginTask.getThirdpartyPlatform().getThirdpartyName(), mobile, mask(authCode), mask(thirdpartyToken), openId));
        Object callback = CallbackManager.getSDKCallback(accountNetLoginTask.taskName());
        if (callback instanceof LoginWithSmsCodeAndTokenWatcher) {
            ((LoginWithSmsCodeAndTokenWatcher) callback).onUidHasBoundAnotherThirdpartyAccount(accountNetLoginTask, mobile, authCode, thirdpartyToken, openId, status, message, tip);
        }
    }

    /**
     * Overload for ordinary login tasks. Java picks between the two onUidNotBindMobile methods by
     * the task's static type, so an AccountNetLoginTask ends up at a
     * LoginWithThirdpartyAccountCallback.
     */
    @Override
    public void onUidNotBindMobile(AccountNetLoginTask task, String thirdpartyToken, String openId,
                                   int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onUidNotBindMobile, taskName:%s, requestId:%s, loginType:%s, thirdpartyPlatform:%s, thirdpartyToken:%s, openId:%s",
                task.taskName(), task.getRequestId(), task.getLoginType().getLoginType(),
                task.getThirdpartyPlatform().getThirdpartyName(), mask(thirdpartyToken), openId));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LoginWithThirdpartyAccountCallback) {
            ((LoginWithThirdpartyAccountCallback) callback).onUidNotBindMobile(task, thirdpartyToken, openId, status, message, tip);
        }
    }

    /**
     * Overload for service-ticket tasks. It goes to a LoginWithQkAppTokenCallback and is not
     * logged.
     */
    @Override
    public void onUidNotBindMobile(QkLoginWithServiceTicketTask task, String thirdpartyToken, String openId,
                                   int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof LoginWithQkAppTokenCallback) {
            ((LoginWithQkAppTokenCallback) callback).onUidNotBindMobile(task, thirdpartyToken, openId, status, message, tip);
        }
    }

    /**
     * Unbinding a third-party account failed. status, message and tip are forwarded.
     */
    @Override
    public void onUnbindThirdPartyAccountByServiceTicketFailed(AccountNetRequestTask task,
                                                               int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof UnbindThirdPartyAccountByServiceTicketCallback) {
            ((UnbindThirdPartyAccountByServiceTicketCallback) callback).onRequestFailed(status, message, tip);
        }
    }

    /**
     * Unbinding succeeded. The task is forwarded to onRequestSuccess.
     */
    @Override
    public void onUnbindThirdPartyAccountByServiceTicketSuccess(AccountNetRequestTask task) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof UnbindThirdPartyAccountByServiceTicketCallback) {
            ((UnbindThirdPartyAccountByServiceTicketCallback) callback).onRequestSuccess(task);
        }
    }

    /**
     * Catch-all for errors the task could not classify. The body is forwarded so the callback can
     * still inspect the response.
     */
    @Override
    public void onUnknownError(AccountNetRequestTask requestTask, byte[] body, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onUnknownError, taskName:%s, methodName:%s, requestId:%s",
                requestTask.taskName(), requestTask.getMethodName(), requestTask.getRequestId()));
        Object callback = CallbackManager.getSDKCallback(requestTask.taskName());
        if (callback instanceof AccountNetRequestCommonWatcher) {
            ((AccountNetRequestCommonWatcher) callback).onUnknownError(requestTask, body, status, message, tip);
        }
    }

    /**
     * Changing the mobile number by SMS code failed. status, message and tip go to
     * onRequestFailed.
     */
    @Override
    public void onUpdateMobilePhoneBySmsCodeFailed(AccountNetRequestTask task,
                                                   int status, String message, String tip) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof UpdateMobilePhoneBySmsCodeCallback) {
            ((UpdateMobilePhoneBySmsCodeCallback) callback).onRequestFailed(status, message, tip);
        }
    }

    /**
     * Changing the mobile number succeeded. The task is forwarded to onRequestSuccess.
     */
    @Override
    public void onUpdateMobilePhoneBySmsCodeSuccess(AccountNetRequestTask task) {
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof UpdateMobilePhoneBySmsCodeCallback) {
            ((UpdateMobilePhoneBySmsCodeCallback) callback).onRequestSuccess(task);
        }
    }

    /**
     * Profile update failed. Only the method name is logged, and all four arguments are forwarded
     * to an UpdateProfileWatcher.
     */
    @Override
    public void onUpdateProfileFail(AccountNetRequestTask task, int status, String message, String tip) {
        AccountLogger.i(TAG, String.format("onUpdateProfileFail"));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof UpdateProfileWatcher) {
            ((UpdateProfileWatcher)callback).onUpdateProfileFail(task, status, message, tip);
        }
    }

    /**
     * Profile update succeeded. Both audit states are read for the log, so neither may be null.
     * They are forwarded so the callback can show whether the new nickname and avatar are still
     * under review.
     */
    @Override
    public void onUpdateProfileSuccess(AccountNetRequestTask task,
                                       AccountAuditState nickAuditState, AccountAuditState avatarAuditState) {
        AccountLogger.i(TAG, String.format("onUpdateProfileSuccess, nicknameAuditState:%s, avatarAuditState:%s",
                nickAuditState.getAuditState(), avatarAuditState.getAuditState()));
        Object callback = CallbackManager.getSDKCallback(task.taskName());
        if (callback instanceof UpdateProfileWatcher) {
            ((UpdateProfileWatcher)callback).onUpdateProfileSuccess(task, nickAuditState, avatarAuditState);
        }
    }

    /**
     * Alipay authorisation succeeded. The sequence is to log with the code masked, record the
     * success statistic, notify the watcher, and then start the login if the watcher asks for it.
     * The statistic is recorded even when no watcher is registered.
     */
    @Override
    public void onALiPayAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, String authCode, String userId) {
        AccountLogger.i(TAG, String.format("onALiPayAuthSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s, authCode:%s, userId:%s",
                taskName, loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), accountThirdConfig.toString(), mask(authCode), userId));
        // Recorded before the callback lookup, so the count covers every successful Alipay
        // authorisation, whether or not a login follows.
        AccountStatAgent.statThirdAuthSuccess(taskName, loginType, thirdpartyPlatform);
        AccountSDKCallback callback = CallbackManager.getSDKCallback(taskName);
        if (callback instanceof AccountThirdAuthWatcher) {
            AccountThirdAuthWatcher authWatcher = (AccountThirdAuthWatcher) callback;
            authWatcher.onALiPayAuthSuccess(taskName, loginType, thirdpartyPlatform, accountThirdConfig, authCode, userId);
            // The callback decides through its own needLoginAfterAuthSuccess() whether the
            // authorisation should go straight on into a login.
            if (authWatcher.needLoginAfterAuthSuccess()) {
                // The Alipay auth code becomes the third-party token and userId becomes the
                // openId. Token type "2" is set as given. The same callback is passed on, so the
                // login result reaches whoever started the authorisation.
                AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(ILoginWithThirdpartyToken.class)
                        .setThirdpartyToken(authCode)
                        .setOpenId(userId)
                        .setLoginType(loginType)
                        .setTokenType("2")
                        .setThirdpartyPlatform(thirdpartyPlatform), callback);
            }
        }
    }

    /**
     * Declared final, so subclasses cannot change it. The success handlers here do not use it,
     * though: each one asks the looked-up callback instead.
     */
    @Override
    public final boolean needLoginAfterAuthSuccess() {
        return true;
    }

    /**
     * QQ authorisation succeeded. Unlike the Alipay, Qwen and Taobao handlers, this one records no
     * statistic. In the log, thirdpartyCode appears under the accessToken label (masked) and
     * thirdPartyName under openId.
     */
    @Override
    public void onQQAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, String thirdpartyCode, String thirdPartyName) {
        AccountLogger.i(TAG, String.format("onQQAuthSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accessToken:%s, openId:%s",
                taskName, loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), mask(thirdpartyCode), thirdPartyName));
        AccountSDKCallback callback = CallbackManager.getSDKCallback(taskName);
        if (callback instanceof AccountThirdAuthWatcher) {
            AccountThirdAuthWatcher authWatcher = (AccountThirdAuthWatcher) callback;
            authWatcher.onQQAuthSuccess(taskName, loginType, thirdpartyPlatform, thirdpartyCode, thirdPartyName);
            // If the watcher wants a login, thirdpartyCode becomes the token and thirdPartyName
            // the openId. No token type is set on this path, unlike the other third-party logins.
            if (authWatcher.needLoginAfterAuthSuccess()) {
                AccountLogger.i(TAG, "onQQAuthSuccess, run ILoginWithThirdpartyToken");
                AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(ILoginWithThirdpartyToken.class)
                        .setThirdpartyToken(thirdpartyCode)
                        .setOpenId(thirdPartyName)
                        .setLoginType(loginType)
                        .setThirdpartyPlatform(thirdpartyPlatform), callback);
            }
        }
    }

    /**
     * Qwen authorisation succeeded. Everything the login needs comes from accountThirdConfig and
     * the platform, so there is no separate auth-code parameter. accountThirdConfig must be
     * non-null, because toString() is called on it for the log.
     */
    @Override
    public void onQwenAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig) {
        AccountLogger.i(TAG, String.format("onQwenAuthSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s",
                taskName, loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), accountThirdConfig.toString()));
        AccountStatAgent.statThirdAuthSuccess(taskName, loginType, thirdpartyPlatform);
        AccountSDKCallback callback = CallbackManager.getSDKCallback(taskName);
        if (callback instanceof AccountThirdAuthWatcher) {
            AccountThirdAuthWatcher authWatcher = (AccountThirdAuthWatcher) callback;
            authWatcher.onQwenAuthSuccess(taskName, loginType, thirdpartyPlatform, accountThirdConfig);
            if (authWatcher.needLoginAfterAuthSuccess()) {
                AccountLogger.i(TAG, "onQwenAuthSuccess, run ILoginWithThirdpartyToken");
                // The config's code is used as the token, the platform name as the third-party
                // name and the config's XData as extra data. Binding a mobile number is always
                // requested on this path (setNeedBindMobile(true)).
                AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(ILoginWithThirdpartyToken.class)
                        .setThirdpartyToken(accountThirdConfig.getCode())
                        .setThirdPartyName(thirdpartyPlatform.getThirdpartyName())
                        .setXData(accountThirdConfig.getXData())
                        .setNeedBindMobile(true)
                        .setTokenType("2")
                        .setLoginType(loginType)
                        .setThirdpartyPlatform(thirdpartyPlatform), callback);
            }
        }
    }

    /**
     * Taobao authorisation succeeded. The callback comes in as a parameter instead of being looked
     * up in the registry. The value named taoCachePolicy is logged under the taskName label and
     * passed as the first argument of the statistic. The watcher is not told about the success
     * itself. Only the login decision depends on it.
     */
    @Override
    public void onTaobaoAuthSuccess(String taoCachePolicy, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, String authCode, String userId, boolean bindMobile, AccountSDKCallback accountSDKCallback) {
        AccountLogger.i(TAG, String.format("onTaobaoAuthSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s, authCode:%s, thirdPartyName:%s",
                taoCachePolicy, loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), accountThirdConfig.toString(), mask(authCode), userId));
        AccountStatAgent.statThirdAuthSuccess(taoCachePolicy, loginType, thirdpartyPlatform);
        // The && short-circuits, so the cast only runs after instanceof has passed. A null or
        // unrelated callback means no login is started.
        if (accountSDKCallback instanceof AccountThirdAuthWatcher && ((AccountThirdAuthWatcher)accountSDKCallback).needLoginAfterAuthSuccess()) {
            // userId is passed as the third-party name, not as the openId, and the caller's
            // bindMobile flag is passed through. The login runs with the callback this method was
            // given.
            AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(ILoginWithThirdpartyToken.class)
                    .setThirdpartyToken(authCode)
                    .setThirdPartyName(userId)
                    .setNeedBindMobile(bindMobile)
                    .setLoginType(loginType)
                    .setTokenType("2")
                    .setThirdpartyPlatform(thirdpartyPlatform), accountSDKCallback);
        }
    }

    /**
     * Any third-party authorisation failure. The failure statistic is recorded before the lookup,
     * so it is counted even when no watcher is registered. Then the error object is forwarded
     * unchanged to the watcher.
     */
    @Override
    public void onThirdAuthFail(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, AccountThirdAuthError accountThirdAuthError) {
        AccountLogger.i(TAG, String.format("onThirdAuthFail, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s, accountTHirdAuthError:%s",
                taskName, loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), accountThirdConfig.toString(), accountThirdAuthError.toString()));
        AccountStatAgent.statThirdAuthFail(taskName, loginType, thirdpartyPlatform, accountThirdAuthError);
        Object callback = CallbackManager.getSDKCallback(taskName);
        if (callback instanceof AccountThirdAuthWatcher) {
            ((AccountThirdAuthWatcher)callback).onThirdAuthFail(taskName, loginType, thirdpartyPlatform, accountThirdConfig, accountThirdAuthError);
        }
    }

    /**
     * WeChat sign-in takes two steps. This first step only receives an auth code, which has to be
     * exchanged before a login is possible. The success statistic is recorded here and not again
     * in onWechatRequestSuccess.
     */
    @Override
    public void onWechatAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, String authCode) {
        AccountLogger.i(TAG, String.format("onWechatAuthSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s, authCode:%s",
                taskName, loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), accountThirdConfig.toString(), mask(authCode)));
        AccountStatAgent.statThirdAuthSuccess(taskName, loginType, thirdpartyPlatform);
        AccountSDKCallback callback = CallbackManager.getSDKCallback(taskName);
        if (callback instanceof AccountThirdAuthWatcher) {
            AccountThirdAuthWatcher authWatcher = (AccountThirdAuthWatcher) callback;
            authWatcher.onWechatAuthSuccess(taskName, loginType, thirdpartyPlatform, accountThirdConfig, authCode);
            if (authWatcher.needLoginAfterAuthSuccess()) {
                AccountLogger.i(TAG, "onWechatAuthSuccess, run IWechatRequestTask");
                // Exchanges the code through IWechatRequestTask, passing the config along with it.
                // With the same callback, the exchange result comes back to the same caller, and
                // onWechatRequestSuccess then uses it for the second step.
                AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(IWechatRequestTask.class)
                        .setWechatAuthCode(authCode)
                        .setAccountThirdAuthConfig(accountThirdConfig), callback);
            }
        }
    }

    /**
     * Second WeChat step, after the code exchange. Here the login task starts whenever the
     * callback is an AccountThirdAuthWatcher, with no needLoginAfterAuthSuccess check, because the
     * caller already agreed to it before the exchange began.
     */
    @Override
    public void onWechatRequestSuccess(String taskName, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig accountThirdConfig, String openId, String accessToken, boolean bindMobile) {
        AccountLogger.i(TAG, String.format("onWechatRequestSuccess, taskName:%s, loginType:%s, thirdpartyPlatform:%s, accountThirdConfig:%s, openId:%s, accessToken:%s",
                taskName, loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), accountThirdConfig.toString(), openId, mask(accessToken)));
        AccountSDKCallback callback = CallbackManager.getSDKCallback(taskName);
        if (callback instanceof AccountThirdAuthWatcher) {
            AccountThirdAuthWatcher authWatcher = (AccountThirdAuthWatcher) callback;
            authWatcher.onWechatRequestSuccess(taskName, loginType, thirdpartyPlatform, accountThirdConfig, openId, accessToken, bindMobile);
            AccountLogger.i(TAG, "onWechatRequestSuccess, run ILoginWithThirdpartyToken");
            // The exchanged access token becomes the third-party token, and the platform name is
            // the third-party name. openId is logged and forwarded to the watcher but is not set
            // on the login task.
            AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(ILoginWithThirdpartyToken.class)
                    .setThirdpartyToken(accessToken)
                    .setNeedBindMobile(bindMobile)
                    .setThirdPartyName(thirdpartyPlatform.getThirdpartyName())
                    .setLoginType(loginType)
                    .setTokenType("2")
                    .setThirdpartyPlatform(thirdpartyPlatform), callback);
        }
    }

    /**
     * Handles a risk check that asks for a challenge before an SMS code can be sent. The business
     * callback gets the first chance to handle it. Otherwise the SDK opens its own challenge page.
     * In both cases a passed challenge resends the code with the challenge result. Every branch
     * returns true.
     */
    @Override
    public boolean shouldInterceptOperationRishyAndChallenging(AccountNetRequestTask task, LoginType loginType,
                                                               ThirdpartyPlatform thirdpartyPlatform, String requestUrl, String mobile, String authCode, String thirdpartyToken,
                                                               String openId, int status, String message, String tip,
                                                               final AccountAuthChallengingCallback callback) {
        AccountLogger.i(TAG, String.format("shouldInterceptOperationRishyAndChallenging, uri:%s, mobile:%s, authCode:%s, thirdpartyToken:%s, loginType:%s, thirdpartyPlatform:%s, openId:%s",
                requestUrl, mobile, mask(authCode), mask(thirdpartyToken), loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), openId));
        // Declared final because both anonymous callbacks below capture it. The other captured
        // parameters are effectively final. Assigning to any of them in this method would stop it
        // compiling.
        final AccountSDKCallback accountSDKCallback = CallbackManager.getSDKCallback(task.taskName());
        if (accountSDKCallback instanceof SendSmsCodeForMobileAuthAndLoginWatcher) {
            SendSmsCodeForMobileAuthAndLoginWatcher authWatcher = (SendSmsCodeForMobileAuthAndLoginWatcher) accountSDKCallback;
            // Handed to the business watcher. If the watcher takes over and later reports success,
            // this runs the same resend as the SDK's own page would.
            AccountAuthChallengingCallback innerCallback = new AccountAuthChallengingCallback() {
                @Override
                public void onChallengingSuccess(final String challengeResult) {
                    AccountLogger.i(TAG, String.format("shouldInterceptOperationRishyAndChallenging, Biz handle, onChallengingSuccess:%s", mask(challengeResult)));
                    handleChallengingSuccess(mobile, thirdpartyToken, openId, loginType, thirdpartyPlatform, challengeResult, accountSDKCallback);
                }
            };
            // When the business side does not take over, the SDK shows its own challenge page
            if (!authWatcher.shouldInterceptOperationRishyAndChallenging(task, loginType, thirdpartyPlatform, requestUrl, mobile, authCode, thirdpartyToken,
                    openId, status, message, tip, innerCallback)) {
                // Reached when the watcher returns false. The challenge page is opened with
                // requestUrl, and its success callback runs the same resend as the business path.
                AccountLogger.i(TAG, String.format("shouldInterceptOperationRishyAndChallenging, SDK handle"));
                // This anonymous callback captures the same values as innerCallback, so the SDK
                // path and the business path send identical follow-up requests.
                AccountUIHelper.showChallengingActivity(requestUrl, new AccountAuthChallengingCallback() {
                    @Override
                    public void onChallengingSuccess(final String challengeResult) {
                        AccountLogger.i(TAG, String.format("shouldInterceptOperationRishyAndChallenging, SDK handle, onChallengingSuccess:%s", mask(challengeResult)));
                        handleChallengingSuccess(mobile, thirdpartyToken, openId, loginType, thirdpartyPlatform, challengeResult, accountSDKCallback);
                    }
                });
            } else {
                // The watcher returned true, so the SDK opens no page. The resend now waits on the
                // watcher calling innerCallback.
                AccountLogger.i(TAG, String.format("shouldInterceptOperationRishyAndChallenging, Biz handle"));
            }
        }
        // Returned in every branch, including when no SendSmsCodeForMobileAuthAndLoginWatcher is
        // registered and nothing else was done.
        return true;
    }

    /**
     * Starts a fresh SMS send after a passed challenge. The challenge result is sent as the auth
     * code. Results go to the callback that was registered for the challenged task.
     */
    private void handleChallengingSuccess(String mobile, String thirdpartyToken, String openId, LoginType loginType, ThirdpartyPlatform thirdpartyPlatform,
                                          String authCode, AccountSDKCallback callback) {
        AccountLogger.i(TAG, String.format("handleChallengingSuccess, mobile:%s, authCode:%s, thirdpartyToken:%s, loginType:%s, thirdpartyPlatform:%s, openId:%s",
                mobile, mask(authCode), mask(thirdpartyToken), loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(), openId));
        // Login types are compared by their string values with TextUtils.equals, which treats two
        // nulls as equal rather than throwing. loginType itself must still be non-null, since it
        // was already dereferenced for the log.
        if (TextUtils.equals(LoginType.THIRDPARTY.getLoginType(), loginType.getLoginType())) {
            // For THIRDPARTY logins, the request also carries openId and thirdpartyToken, so the
            // server can tie the resent code to the third-party account. That makes six fields in
            // total.
            AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(ISendSmsCodeForMobileAuthAndLogin.class)
                    .setLoginType(loginType)
                    .setMobile(mobile)
                    .setAuthCode(authCode)
                    .setOpenId(openId)
                    .setThirdpartyPlatform(thirdpartyPlatform)
                    .setThirdpartyToken(thirdpartyToken), callback);
        } else {
            // Any other login type sends only the login type, mobile, challenge result and
            // platform. openId and thirdpartyToken are left off even when they were passed in.
            AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(ISendSmsCodeForMobileAuthAndLogin.class)
                    .setLoginType(loginType)
                    .setMobile(mobile)
                    .setAuthCode(authCode)
                    .setThirdpartyPlatform(thirdpartyPlatform), callback);
        }
    }
}

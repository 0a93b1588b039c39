/*
 * Builds analytics events for the account SDK's login, logout, SMS code, profile, service ticket
 * and third-party authorization flows and forwards them to PlatformInnerAPI.statSdk under the
 * module name "account_sdk_android". Each public stat method fills a fresh StatMapBuilder with
 * flow details, usually the task name, request id and method name plus login type and platform. It
 * then hands the map to statEvent or statEventRealTime, which add common app fields from
 * IApkInfoService and a fixed sdk_version and pass the real-time flag down. Some string inputs,
 * such as the mobile number and third-party token, are reduced to "true"/"false" presence flags by
 * presence(). The class keeps no state besides its log tag, so its methods can be called in any
 * order and from any flow.
 */
package com.uc.account.sdk.base.stat;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.task.BindMobilePhoneBySmsCodeTask;
import com.uc.account.sdk.core.protocol.task.QkGetProfileByAppTokenTask;
import com.uc.account.sdk.core.protocol.task.QkLoginWithServiceTicketTask;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForBindMobilePhoneTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public class AccountStatAgent {

    private static final String TAG = "AccountStatAgent";

    /**
     * Public entry for events sent with isRealTime false. A null builder is accepted because
     * appendCommonParam creates one, so statEvent("core", "x", null) sends a map holding only the
     * common fields.
     */
    public static void statEvent(String eventCategory, String eventAction, StatMapBuilder statMapBuilder) {
        statEvent(eventCategory, eventAction, appendCommonParam(statMapBuilder), false);
    }

    /**
     * Every event from this class ends here. The log line records category, action and flag but
     * not the map contents. appendCommonParam is applied to the builder before statSdk is called,
     * so the common fields reach the platform whichever public method led here.
     */
    private static void statEvent(String eventCategory, String eventAction, StatMapBuilder statMapBuilder, boolean isRealTime) {
        AccountLogger.i(TAG, String.format("statEvent, eventCategory:%s, eventAction:%s, isRealTime:%s", eventCategory, eventAction, String.valueOf(isRealTime)));
        PlatformInnerAPI.statSdk("account_sdk_android", eventCategory, eventAction, isRealTime,
                appendCommonParam(statMapBuilder));
    }

    /**
     * Turns a string into the text "true" or "false" so that only whether a value was given is
     * reported, never the value itself. Both null and "" give "false"; " " gives "true" because
     * isEmpty does not trim whitespace.
     */
    private static String presence(String value) {
        return String.valueOf(value != null && !value.isEmpty());
    }

    /**
     * Adds the shared fields to the given builder in place and returns that same instance, or a
     * new one when null is passed. If no IApkInfoService is registered, an error is logged and the
     * event still goes out, with sdk_version as its only common field.
     */
    private static StatMapBuilder appendCommonParam(StatMapBuilder statMapBuilder) {
        if (statMapBuilder == null) {
            statMapBuilder = StatMapBuilder.newInstance();
        }
        // The service is looked up on every call rather than cached, so a service registered after
        // startup is picked up by later events.
        IApkInfoService apkInfoService = PlatformInnerAPI.get(IApkInfoService.class);
        if (apkInfoService == null) {
            AccountLogger.e(TAG, "ApkInfoService is NULL");
        } else {
            statMapBuilder.put("pfid", apkInfoService.getAppPfid());
            statMapBuilder.put("prf", apkInfoService.getAppPrd());
            statMapBuilder.put("build_sequence", apkInfoService.getAppBuildSequence());
            statMapBuilder.put("version_name", apkInfoService.getAppVersionName());
            statMapBuilder.put("sub_version", apkInfoService.getAppSubversion());
        }
        // Placed outside the else branch so sdk_version is present even when the apk info service
        // is missing; it is a fixed literal, not read from the service.
        statMapBuilder.put("sdk_version", "1.0.0");
        return statMapBuilder;
    }

    /**
     * Records a refused login under process/account_not_allowed_login with permitType as decimal
     * text, for example 2 becomes "2". Every object argument is dereferenced directly, so a null
     * task, login type or platform throws NullPointerException before anything is sent.
     */
    public static void statAccountNotAllowedLogin(AccountNetRequestTask requestTask,
                                                  LoginType loginType,
                                                  ThirdpartyPlatform thirdpartyPlatform,
                                                  int permitType) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        builder.put("login_type", loginType.getLoginType());
        builder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        builder.put("permit_type", String.valueOf(permitType));
        statEvent("process", "account_not_allowed_login", builder);
    }

    /**
     * Reports a snapshot of the current account on the real-time path under core/account_state.
     * Login status comes from the AccountModel singleton, not from accountInfo, so a non-null
     * accountInfo while the model says logged out yields an event holding only the common fields.
     */
    public static void statAccountState(AccountInfo accountInfo) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        // A null accountInfo still produces an event, sent before the log line, so each call
        // results in one state report.
        if (accountInfo == null) {
            statEventRealTime("core", "account_state", statMapBuilder);
            AccountLogger.i(TAG, "statAccountState, accountInfo is null");
            return;
        }
        boolean isLogin = AccountModel.getInstance().isLogin();
        if (isLogin) {
            statMapBuilder.put("uid", accountInfo.getUid());
            // Login type and platform are optional on AccountInfo; when null, their keys are left
            // out instead of throwing.
            if (accountInfo.getLoginType() != null) {
                statMapBuilder.put("login_type", accountInfo.getLoginType().getLoginType());
            }
            if (accountInfo.getThirdpartyPlatform() != null) {
                statMapBuilder.put("thirdparty_platform", accountInfo.getThirdpartyPlatform().getThirdpartyName());
            }
            // The timestamp is written as the decimal string of whatever getLoginTimestamp
            // returns, with no formatting.
            statMapBuilder.put("login_timestamp", String.valueOf(accountInfo.getLoginTimestamp()));
        }
        statEventRealTime("core", "account_state", statMapBuilder);
    }

    /**
     * Start marker for binding a phone by SMS code; the matching result event below carries the
     * same request_id, which is how the two can be joined.
     */
    public static void statBindMobilePhoneBySmsCode(BindMobilePhoneBySmsCodeTask task) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        statEvent("process", "bind_mobile_phone_by_sms_code", builder);
    }

    /**
     * The boolean result is sent as "true"/"false" and status as decimal text, e.g. result false
     * and status 0 give "false" and "0". This differs from net_result and send_sms_code_result,
     * which write "success" or "fail".
     */
    public static void statBindMobilePhoneBySmsCodeResult(BindMobilePhoneBySmsCodeTask task,
                                                          boolean result, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        statEvent("process", "bind_mobile_phone_by_sms_code_result",
                builder);
    }

    /**
     * Business-level login start under the "biz" category; it carries no task fields, only login
     * type and platform name, so it cannot be joined by request_id.
     */
    public static void statBizLoginStart(LoginType loginType, ThirdpartyPlatform thirdpartyPlatform) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("login_type", loginType.getLoginType());
        statMapBuilder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        statEvent("biz", "login_start", statMapBuilder);
    }

    /**
     * Business-level counterpart of statBizLoginStart under its own action, login_success, with
     * the same two fields.
     */
    public static void statBizLoginSuccess(LoginType loginType, ThirdpartyPlatform thirdpartyPlatform) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("login_type", loginType.getLoginType());
        statMapBuilder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        statEvent("biz", "login_success", statMapBuilder);
    }

    /**
     * Failure half of core/net_result; it is told apart from statCoreNetRequestSuccess by result
     * "fail" and by the error_code, error_message and error_type fields, which are passed through
     * as given.
     */
    public static void statCoreNetRequestFailed(AccountNetRequestTask requestTask,
                                                String errorType,
                                                String errorCode,
                                                String errorMessage) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("result", "fail");
        statMapBuilder.put("request_id", requestTask.getRequestId());
        statMapBuilder.put("task_name", requestTask.taskName());
        statMapBuilder.put("method_name", requestTask.getMethodName());
        statMapBuilder.put("error_code", errorCode);
        statMapBuilder.put("error_message", errorMessage);
        statMapBuilder.put("error_type", errorType);
        statEvent("core", "net_result", statMapBuilder);
    }

    /**
     * Written when a network request begins; together with net_result, the shared request_id lets
     * a start be matched to its outcome.
     */
    public static void statCoreNetRequestStart(AccountNetRequestTask requestTask) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("request_id", requestTask.getRequestId());
        statMapBuilder.put("task_name", requestTask.taskName());
        statMapBuilder.put("method_name", requestTask.getMethodName());
        statEvent("core", "net_start", statMapBuilder);
    }

    /**
     * Success half of core/net_result; the server result code goes under "status" and no error
     * fields are set.
     */
    public static void statCoreNetRequestSuccess(AccountNetRequestTask requestTask, String resultCode) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("result", "success");
        statMapBuilder.put("request_id", requestTask.getRequestId());
        statMapBuilder.put("task_name", requestTask.taskName());
        statMapBuilder.put("method_name", requestTask.getMethodName());
        statMapBuilder.put("status", resultCode);
        statEvent("core", "net_result", statMapBuilder);
    }

    /**
     * Same as the public statEvent but with isRealTime true; within this class only
     * statAccountState and statLogoutState use it.
     */
    public static void statEventRealTime(String eventCategory, String eventAction, StatMapBuilder statMapBuilder) {
        statEvent(eventCategory, eventAction, appendCommonParam(statMapBuilder), true);
    }

    /**
     * Outcome of fetching the mobile authorization config, with result as "true"/"false" and
     * status as decimal text.
     */
    public static void statGetMobileAuthConfigResult(AccountNetRequestTask requestTask, boolean result, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        statEvent("process", "get_mobile_auth_config_result", builder);
    }

    /**
     * Start marker paired with statGetMobileAuthConfigResult through request_id.
     */
    public static void statGetMobileAuthConfigStart(AccountNetRequestTask requestTask) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        statEvent("process", "get_mobile_auth_config_start", builder);
    }

    /**
     * Start of fetching a profile by app token; its outcome is reported by
     * statQkGetProfileByAppTokenResult under get_profile_by_app_token_result.
     */
    public static void statGetProfileByAppToken(QkGetProfileByAppTokenTask getProfileByAppTokenTask) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", getProfileByAppTokenTask.taskName());
        builder.put("request_id", getProfileByAppTokenTask.getRequestId());
        builder.put("method_name", getProfileByAppTokenTask.getMethodName());
        statEvent("process", "get_profile_by_app_token", builder);
    }

    /**
     * Outcome of fetching the profile by service ticket, encoded like the other *_result events as
     * "true"/"false" plus a numeric status.
     */
    public static void statGetProfileByServiceTicketResult(AccountNetRequestTask requestTask,
                                                           boolean result,
                                                           int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        statEvent("process", "get_profile_by_service_ticket_result",
                builder);
    }

    /**
     * Start marker paired with statGetProfileByServiceTicketResult through request_id.
     */
    public static void statGetProfileByServiceTicketStart(AccountNetRequestTask requestTask) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        statEvent("process", "get_profile_by_service_ticket_start", builder);
    }

    /**
     * Reports a rejected SMS code. The boolean parameter is stored under the key "new_sms_code".
     * Login type and platform are read from the task, so both must be set on it or a
     * NullPointerException is thrown.
     */
    public static void statInvalidSmsCode(AccountNetLoginTask task, boolean smsCodeIDEmpty, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        builder.put("new_sms_code", String.valueOf(smsCodeIDEmpty));
        builder.put("status", String.valueOf(status));
        statEvent("process", "invalid_sms_code", builder);
    }

    /**
     * Reports rejected credentials with the task's login type and platform and the numeric status
     * as text.
     */
    public static void statInvalidUsernameOrPassword(AccountNetLoginTask task, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        builder.put("status", String.valueOf(status));
        statEvent("process", "invalid_username_or_password", builder);
    }

    /**
     * Unlike statLoginSuccess, login type and platform come from the arguments rather than the
     * task, so any AccountNetRequestTask can be reported here.
     */
    public static void statLoginFail(AccountNetRequestTask requestTask,
                                     LoginType loginType,
                                     ThirdpartyPlatform thirdpartyPlatform,
                                     int status) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("task_name", requestTask.taskName());
        statMapBuilder.put("request_id", requestTask.getRequestId());
        statMapBuilder.put("method_name", requestTask.getMethodName());
        statMapBuilder.put("login_type", loginType.getLoginType());
        statMapBuilder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        statMapBuilder.put("status", String.valueOf(status));
        statEvent("process", "login_fail", statMapBuilder);
    }

    /**
     * Records a completed login; isRegister is written as "true"/"false" under the key "register".
     */
    public static void statLoginSuccess(AccountNetLoginTask requestTask, boolean isRegister) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("task_name", requestTask.taskName());
        statMapBuilder.put("request_id", requestTask.getRequestId());
        statMapBuilder.put("method_name", requestTask.getMethodName());
        statMapBuilder.put("login_type", requestTask.getLoginType().getLoginType());
        statMapBuilder.put("thirdparty_platform", requestTask.getThirdpartyPlatform().getThirdpartyName());
        statMapBuilder.put("register", String.valueOf(isRegister));
        statEvent("process", "login_success", statMapBuilder);
    }

    /**
     * Reports a third-party account login that must be followed by binding a mobile number, using
     * the task's own fields under login_with_thirdparty_account_need_mobile.
     */
    public static void statLoginThirdpartyAccountBindMobile(AccountNetLoginTask task, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        statEvent("process", "login_with_thirdparty_account_need_mobile",
                builder);
    }

    /**
     * The third-party code is reduced by presence() and stored under "thirdparty_token", so only
     * whether one was supplied is recorded.
     */
    public static void statLoginWithMobileAuthStart(AccountNetLoginTask task, String thirdpartyCode) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        builder.put("thirdparty_token", presence(thirdpartyCode));
        statEvent("process", "login_with_mobile_auth_start", builder);
    }

    /**
     * Start marker for SMS code login with the task's login type and platform.
     */
    public static void statLoginWithSmsCodeStart(AccountNetLoginTask task) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        statEvent("process", "login_with_sms_code_start", builder);
    }

    /**
     * Start marker for third-party account login, built the same way as the SMS code start.
     */
    public static void statLoginWithThirdpartyAccountStart(AccountNetLoginTask task) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        statEvent("process", "login_with_thirdparty_account_start", builder);
    }

    /**
     * Start marker for username and password login; a rejection is reported by
     * statInvalidUsernameOrPassword.
     */
    public static void statLoginWithUsernameAndPassword(AccountNetLoginTask task) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        statEvent("process", "login_with_username_and_password", builder);
    }

    /**
     * Outcome of a logout request; the local logout state itself is reported separately by
     * statLogoutState.
     */
    public static void statLogoutResult(AccountNetRequestTask requestTask, boolean result, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        statEvent("process", "logout_result", builder);
    }

    /**
     * Start marker paired with statLogoutResult through request_id.
     */
    public static void statLogoutStart(AccountNetRequestTask requestTask) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        statEvent("process", "logout_start", builder);
    }

    /**
     * Sent on the real-time path under core/logout_state; kickout is written as "true"/"false".
     */
    public static void statLogoutState(boolean kickout) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("kickout", String.valueOf(kickout));
        statEventRealTime("core", "logout_state", statMapBuilder);
    }

    /**
     * Result counterpart of statGetProfileByAppToken, sharing its task fields and adding result
     * and status.
     */
    public static void statQkGetProfileByAppTokenResult(QkGetProfileByAppTokenTask qkGetProfileByAppTokenTask,
                                                        boolean result,
                                                        int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", qkGetProfileByAppTokenTask.taskName());
        builder.put("request_id", qkGetProfileByAppTokenTask.getRequestId());
        builder.put("method_name", qkGetProfileByAppTokenTask.getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        statEvent("process", "get_profile_by_app_token_result", builder);
    }

    /**
     * Start marker for service ticket login; note that its action has no "_start" suffix, unlike
     * most start events here.
     */
    public static void statQkLoginWithServiceTicket(QkLoginWithServiceTicketTask qkLoginWithServiceTicketTask) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", qkLoginWithServiceTicketTask.taskName());
        builder.put("request_id", qkLoginWithServiceTicketTask.getRequestId());
        builder.put("method_name", qkLoginWithServiceTicketTask.getMethodName());
        statEvent("process", "login_with_service_ticket", builder);
    }

    /**
     * Outcome of service ticket login, keyed by the same request_id as
     * statQkLoginWithServiceTicket.
     */
    public static void statQkLoginWithServiceTicketResult(QkLoginWithServiceTicketTask qkLoginWithServiceTicketTask,
                                                          boolean result, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", qkLoginWithServiceTicketTask.taskName());
        builder.put("request_id", qkLoginWithServiceTicketTask.getRequestId());
        builder.put("method_name", qkLoginWithServiceTicketTask.getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        statEvent("process", "login_with_service_ticket_result", builder);
    }

    /**
     * Outcome of refreshing the service ticket, encoded as "true"/"false" plus numeric status.
     */
    public static void statRefreshServiceTicketResult(AccountNetRequestTask requestTask,
                                                      boolean result,
                                                      int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        statEvent("process", "refresh_service_ticket_result", builder);
    }

    /**
     * Start marker paired with statRefreshServiceTicketResult through request_id.
     */
    public static void statRefreshServiceTicketStart(AccountNetRequestTask requestTask) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        statEvent("process", "refresh_service_ticket_start", builder);
    }

    /**
     * Reports that sending an SMS code met a challenge step; it carries only login type and
     * platform, with no task fields.
     */
    public static void statSendSmsCodeChallenging(LoginType loginType, ThirdpartyPlatform thirdpartyPlatform) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("login_type", loginType.getLoginType());
        builder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        statEvent("process", "send_sms_code_challenging", builder);
    }

    /**
     * Failure half of send_sms_code_result, marked by result "fail" and carrying the numeric
     * status; the success half has no status.
     */
    public static void statSendSmsCodeFail(LoginType loginType, ThirdpartyPlatform thirdpartyPlatform, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("login_type", loginType.getLoginType());
        builder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        builder.put("result", "fail");
        builder.put("status", String.valueOf(status));
        statEvent("process", "send_sms_code_result", builder);
    }

    /**
     * Start marker for sending an SMS code while binding a phone, separate from the login SMS
     * events.
     */
    public static void statSendSmsCodeForBindMobilePhone(SendSmsCodeForBindMobilePhoneTask task) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        statEvent("process", "send_sms_code_for_bind_mobile_phone", builder);
    }

    /**
     * Outcome of sending the bind-phone SMS code, joined to its start by request_id.
     */
    public static void statSendSmsCodeForBindMobilePhoneResult(SendSmsCodeForBindMobilePhoneTask task,
                                                               boolean result, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        statEvent("process", "send_sms_code_for_bind_mobile_phone_result",
                builder);
    }

    /**
     * Mobile number, SMS code id and third-party token are reduced to "true"/"false" by presence()
     * under mobile, auth_code and thirdparty_token, while openId is put as given.
     */
    public static void statSendSmsCodeStart(AccountNetRequestTask task,
                                            LoginType loginType,
                                            ThirdpartyPlatform thirdpartyPlatform,
                                            String mobile,
                                            String smsCodeId,
                                            String thirdpartyToken,
                                            String openId) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        builder.put("login_type", loginType.getLoginType());
        builder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        builder.put("mobile", presence(mobile));
        builder.put("auth_code", presence(smsCodeId));
        builder.put("thirdparty_token", presence(thirdpartyToken));
        builder.put("open_id", openId);
        statEvent("process", "send_sms_code_start", builder);
    }

    /**
     * Success half of send_sms_code_result, marked by result "success" and carrying no status.
     */
    public static void statSendSmsCodeSuccess(LoginType loginType, ThirdpartyPlatform thirdpartyPlatform) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("login_type", loginType.getLoginType());
        builder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        builder.put("result", "success");
        statEvent("process", "send_sms_code_result", builder);
    }

    /**
     * Takes the base AccountSDKTask type, so any task can be reported, but only its name is
     * recorded under core/task_run.
     */
    public static void statTaskRun(AccountSDKTask task) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        statEvent("core", "task_run", builder);
    }

    /**
     * Failure half of process/auth_result. The task name is passed as a string rather than a task,
     * and error code and message are copied from authError.
     */
    public static void statThirdAuthFail(String taskName,
                                         LoginType loginType,
                                         ThirdpartyPlatform thirdpartyPlatform,
                                         AccountThirdAuthError authError) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("task_name", taskName);
        statMapBuilder.put("result", "fail");
        statMapBuilder.put("login_type", loginType.getLoginType());
        statMapBuilder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        statMapBuilder.put("error_code", authError.getErrorCode());
        statMapBuilder.put("error_message", authError.getErrorMessage());
        statEvent("process", "auth_result", statMapBuilder);
    }

    /**
     * Start of third-party authorization; all fields are read from the task, with the platform
     * coming from thirdpartyPlatform() rather than a getter.
     */
    public static void statThirdAuthStart(AccountThirdAuthTask interiorTask) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("task_name", interiorTask.taskName());
        statMapBuilder.put("login_type", interiorTask.getLoginType().getLoginType());
        statMapBuilder.put("thirdparty_platform", interiorTask.thirdpartyPlatform().getThirdpartyName());
        statEvent("process", "auth_start", statMapBuilder);
    }

    /**
     * Success half of process/auth_result, told apart from statThirdAuthFail by result "success"
     * and the lack of error fields.
     */
    public static void statThirdAuthSuccess(String taskName,
                                            LoginType loginType,
                                            ThirdpartyPlatform thirdpartyPlatform) {
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance();
        statMapBuilder.put("task_name", taskName);
        statMapBuilder.put("result", "success");
        statMapBuilder.put("login_type", loginType.getLoginType());
        statMapBuilder.put("thirdparty_platform", thirdpartyPlatform.getThirdpartyName());
        statEvent("process", "auth_result", statMapBuilder);
    }

    /**
     * Outcome of a profile update, with result as "true"/"false" and status as decimal text.
     */
    public static void statUpdateUserProfileResult(AccountNetRequestTask requestTask,
                                                   boolean result, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        statEvent("process", "update_user_profile_result", builder);
    }

    /**
     * Start marker paired with statUpdateUserProfileResult through request_id.
     */
    public static void statUpdateUserProfileStart(AccountNetRequestTask requestTask) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", requestTask.taskName());
        builder.put("request_id", requestTask.getRequestId());
        builder.put("method_name", requestTask.getMethodName());
        statEvent("process", "update_user_profile_start", builder);
    }
}

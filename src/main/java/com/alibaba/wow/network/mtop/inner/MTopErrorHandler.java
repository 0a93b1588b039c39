/*
 * Central failure path for MTop responses. Each public on...Error method builds a message tagged
 * with the request sequence number, logs it, reports it to the callback and records it under one
 * of the string codes defined here. errorCallbackWrap decides how the callback hears of it: a
 * CallbackRaw receives the raw MtopResponse through onSuccess or onFailure, any other Callback
 * gets onFailure with the code and message. forceLogoutIfNeeded instead fails the callback first
 * and then notifies AccountService when a user is logged in and the response shows an
 * authorization failure.
 */
package com.alibaba.wow.network.mtop.inner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.network.mtop.CallbackRaw;
import com.alibaba.wow.network.mtop.data.WowMTopResponse;
import com.alibaba.wow.network.mtop.utils.CheckUtils;
import com.alibaba.wow.network.mtop.utils.NetworkLog;
import com.alibaba.wow.network.mtop.utils.NetworkRecord;
import com.alibaba.wow.router.OService;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * MTop请求全局异常处理
 */
public class MTopErrorHandler {

    private static final String TAG = "MTopErrorHandler";

    /**
     * Codes 600 to 605 go to plain callbacks as errCode and to NetworkRecord; AUTHORIZATION_ERROR
     * is used only by forceLogoutIfNeeded.
     */
    public static final String MTOP_SDK_ERROR = "600";
    public static final String MTOP_GATEWAY_ERROR = "601";
    public static final String SERVER_ERROR = "602";
    public static final String DESERIALIZATION_ERROR = "603";
    public static final String CALLBACK_ERROR = "604";
    public static final String AUTHORIZATION_ERROR = "605";

    /**
     * The success flag matters only for CallbackRaw; a plain Callback takes the failure path even
     * when success is true, as it does from onServerError.
     */
    private static void errorCallbackWrap(MtopResponse mtopResponse, @NonNull Callback<?> callback,
                                           String errCode, String errMsg, boolean success) {
        if (callback instanceof CallbackRaw) {
            if (success) {
                ((CallbackRaw) callback).onSuccess(mtopResponse);
            } else {
                ((CallbackRaw) callback).onFailure(mtopResponse);
            }
        } else {
            // Only plain callbacks see the code and message text; raw callbacks get just the
            // MtopResponse.
            callback.onFailure(errCode, errMsg);
        }
    }

    /**
     * SID 失效强制退出登录
     */
    public static void forceLogoutIfNeeded(WowMTopResponse mTopResponse, @NonNull Callback<?> callback) {
        try {
            // The callback is failed before the account check, so the caller hears of the failure
            // even if the account service throws; a CallbackRaw gets onFailure(null) because no
            // raw response is passed here.
            errorCallbackWrap(null, callback, AUTHORIZATION_ERROR, "AuthorizationError: st expired, force to login page", false);
            // The account is notified only when a session exists and the envelope shows an
            // authorization failure; msgInfo is passed on, or null when the envelope or its data
            // is missing.
            if (OService.getService(AccountService.class).isLogin() && CheckUtils.isAuthorizeFailed(mTopResponse)) {
                String msg = mTopResponse != null && mTopResponse.data != null ? mTopResponse.data.msgInfo : null;
                OService.getService(AccountService.class).notifyAccountState(msg);
            }
        } catch (Throwable throwable) {
            // Any throwable, including one from the callback, is only logged, so nothing escapes
            // to the network listener.
            NetworkLog.e(TAG, "logout error:" + throwable.getMessage());
        }
    }

    /**
     * 业务数据反序列化失败
     *
     */
    public static void onDeserializationError(String seq, WowMTopResponse mTopResponse, MtopResponse rawResponse,
                                              @NonNull Callback<?> callback, @Nullable Exception e) {

        // The message embeds the parsed envelope, not the raw response; when parsing the bytes
        // failed the listener passes null, so it prints null, and a null exception prints unknown.
        String desc = String.format("[%s-error] DeserializationError: deserialization error when parse string. " +
                "\nException: %s. \nRaw response: %s", seq, e == null ? "unknown" : e.getMessage(), mTopResponse);

        NetworkLog.e(TAG, desc);
        errorCallbackWrap(rawResponse, callback, DESERIALIZATION_ERROR, desc, false);
        NetworkRecord.record(DESERIALIZATION_ERROR, mTopResponse, rawResponse);
    }

    /**
     * Mtop网关错误
     *
     */
    public static void onMtopGatewayError(String seq, MtopResponse rawResponse,
                                          @NonNull Callback<?> callback) {
        // This runs before any parsing, so there is no envelope and the record gets null in its
        // place.
        String desc = String.format("[%s-error] AServerGatewayError, you should check MtopSDK or aserver. " +
                "Raw response: %s", seq, rawResponse);

        NetworkLog.e(TAG, desc);
        errorCallbackWrap(rawResponse, callback, MTOP_GATEWAY_ERROR, desc, false);
        NetworkRecord.record(MTOP_GATEWAY_ERROR, null, rawResponse);

    }

    /**
     * 业务数据为空但回调为必备实体类
     *
     */
    public static void onNullResponseError(String seq, WowMTopResponse mTopResponse,
                                           MtopResponse rawResponse,
                                           @NonNull Callback<?> callback, @Nullable Exception e) {

        String desc = String.format("[%s-error] CallbackError: got null response from server and then callback failed. " +
                "\nException: %s. \nRaw response: %s", seq, e == null ? "unknown" : e.getMessage(), mTopResponse);

        NetworkLog.e(TAG, desc);
        errorCallbackWrap(rawResponse, callback, CALLBACK_ERROR, desc, false);
        NetworkRecord.record(CALLBACK_ERROR, mTopResponse, rawResponse);
    }

    /**
     * 使用 String/MtopResponse 类型返回值且需要有 NeedRawResponse
     *
     */
    public static void onRawResponseError(String seq, WowMTopResponse mTopResponse,
                                          MtopResponse rawResponse,
                                          @NonNull Callback<?> callback, @Nullable Exception e) {

        // Unlike its neighbours this message prints rawResponse, since the listener's raw path
        // calls it with a null envelope.
        String desc = String.format("[%s-error] CallbackError: make sure use Callback<String>, CallbackRaw<MtopResponse> for raw response. " +
                "\nException: %s. \nRaw response: %s", seq, e == null ? "unknown" : e.getMessage(), rawResponse);
        NetworkLog.e(TAG, desc);
        errorCallbackWrap(rawResponse, callback, CALLBACK_ERROR, desc, false);
        NetworkRecord.record(CALLBACK_ERROR, mTopResponse, rawResponse);

    }

    /**
     * MtopSDK调用错误
     *
     */
    public static void onSDKError(String seqId, MtopResponse mtopResponse,
                                  @NonNull Callback<?> callback) {

        String desc = String.format("[%s-error] MtopSDKError, you should check usage of MtopSDK. " +
                "Raw response: %s", seqId, mtopResponse);

        NetworkLog.e(TAG, desc);
        errorCallbackWrap(mtopResponse, callback, MTOP_SDK_ERROR, desc, false);
        // SDK errors arrive before the body is parsed, so only the raw response is recorded.
        NetworkRecord.record(MTOP_SDK_ERROR, null, mtopResponse);

    }

    /**
     * 服务器返回错误
     */
    public static void onServerError(String seq, WowMTopResponse mTopResponse, MtopResponse mtopResponse, @NonNull Callback<?> callback) {
        // Falls back to unknown when the envelope or its data is missing; for example a null data
        // block gives a message reading see traceId [unknown].
        String traceId = mTopResponse != null && mTopResponse.data != null ? mTopResponse.data.traceId : "unknown";
        String desc = String.format("[%s-error] ServerError, see traceId [%s] for more information. " +
                "Raw response: %s" , seq, traceId, mTopResponse);

        NetworkLog.e(TAG, desc);
        // Passes success=true: the listener calls this only after the gateway check passed, so a
        // CallbackRaw gets onSuccess with the raw response while a plain Callback still gets
        // onFailure with code 602.
        errorCallbackWrap(mtopResponse, callback, SERVER_ERROR, desc, true);
        NetworkRecord.record(SERVER_ERROR, mTopResponse, mtopResponse);

    }

}

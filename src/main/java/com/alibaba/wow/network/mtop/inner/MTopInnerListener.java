/*
 * Adapts the MtopSDK IRemoteBaseListener callbacks onto a typed Callback. onSuccess runs a fixed
 * sequence: gateway check, parse of the body bytes into WowMTopResponse, authorization check, an
 * optional raw return, the business success check, a shortcut for a null model, then parsing of
 * data.model into the generic type found on the callback's class by TypeUtils. A failing stage
 * hands off to MTopErrorHandler and stops. onError and onSystemError both go to the SDK error
 * handler, so the callback cannot tell them apart.
 */
package com.alibaba.wow.network.mtop.inner;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.network.mtop.CallbackRaw;
import com.alibaba.wow.network.mtop.data.WowMTopResponse;
import com.alibaba.wow.network.mtop.utils.CheckUtils;
import com.alibaba.wow.network.mtop.utils.NetworkLog;
import com.alibaba.wow.network.mtop.utils.TypeUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.lang.reflect.Type;
import java.util.Locale;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * MTop请求回调处理器
 *
 */
public class MTopInnerListener<T> implements IRemoteBaseListener {

    private static final String TAG = "MTopInnerListener";

    private final Callback<T> callback;
    /**
     * Set only in the constructors.
     */
    private boolean needRawResponse;
    /**
     * Stays empty with the two-argument constructor, so log tags then read [-step1] and [-end].
     */
    private String seqNo = "";

    public MTopInnerListener(@NonNull Callback<T> callback, boolean needRawResponse) {
        this.callback = callback;
        this.needRawResponse = needRawResponse;
    }

    public MTopInnerListener(@NonNull Callback<T> callback, boolean needRawResponse, String seqNo) {
        this.callback = callback;
        this.needRawResponse = needRawResponse;
        this.seqNo = seqNo;
    }

    private void markRequestEnd(String msg) {
        NetworkLog.d(TAG, String.format(Locale.CHINESE, "[%s-end] %s", seqNo, msg));
    }

    private void markRequestStep(int step, String msg) {
        // With seqNo 42 and step 2 the log line starts [42-step2].
        NetworkLog.d(TAG, String.format(Locale.CHINESE, "[%s-step%d] %s", seqNo, step, msg));
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object context) {

        // Handled exactly like onSystemError.
        MTopErrorHandler.onSDKError(seqNo, mtopResponse, callback);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context) {

        markRequestStep(1, "Mtop response received, gateway success");
        if (!CheckUtils.isSuccess(mtopResponse)) {
            MTopErrorHandler.onMtopGatewayError(seqNo, mtopResponse, callback);
            return;
        }

        WowMTopResponse mTopResponse;
        try {
            // new String uses the platform default charset; any exception here, including one from
            // a null byte array, is reported as a deserialization error with a null envelope.
            mTopResponse = JSON.parseObject(new String(mtopResponse.getBytedata()),
                    WowMTopResponse.class);
        } catch (Exception e) {
            MTopErrorHandler.onDeserializationError(seqNo, null, mtopResponse, callback, e);
            return;
        }

        // Checked before the raw branch, so requests that ask for the raw response are also cut
        // short on an authorization failure.
        if (CheckUtils.isAuthorizeFailed(mTopResponse)) {
            MTopErrorHandler.forceLogoutIfNeeded(mTopResponse, callback);
            return;
        }

        // This branch returns before the business success check, so raw callers receive the body
        // even when the server reports a business failure.
        if (needRawResponse) {

            markRequestEnd("Request need raw response, return byte data directly");
            try {
                // A CallbackRaw gets the whole MtopResponse; any other callback gets the body as a
                // String through an unchecked cast, and a callback typed for something else
                // typically throws ClassCastException here, which is reported as a raw response
                // error.
                if (callback instanceof CallbackRaw) {
                    ((CallbackRaw)callback).onSuccess(mtopResponse);
                } else {
                    //noinspection unchecked
                    callback.onSuccess((T) new String(mtopResponse.getBytedata()));
                }
            } catch (Exception e) {
                MTopErrorHandler.onRawResponseError(seqNo, null, mtopResponse, callback, e);
            }
            return;
        }

        // Business success is judged from both the parsed envelope and the raw response; on
        // failure the server error path still gives CallbackRaw an onSuccess.
        if (!CheckUtils.isSuccess(mTopResponse, mtopResponse)) {
            MTopErrorHandler.onServerError(seqNo, mTopResponse, mtopResponse, callback);
            return;
        }

        markRequestStep(2, "Mtop biz success, traceId: " + mTopResponse.data.traceId);
        // 有可能没有返回数据模型
        if (CheckUtils.isNullBizResponse(mTopResponse)) {
            // The model, which may be null, is passed through unparsed; a callback that throws on
            // it is reported through onNullResponseError.
            markRequestEnd("Got null biz response, return model directly");
            try {
                //noinspection unchecked
                callback.onSuccess((T) mTopResponse.data.model);
            } catch (Exception e) {
                MTopErrorHandler.onNullResponseError(seqNo, mTopResponse, mtopResponse, callback, e);
            }
            return;
        }

        // The target type comes from the generic argument declared on the callback's concrete
        // class, so the anonymous or subclass declaration decides how the model is parsed.
        Type type = TypeUtils.getCallbackType(callback.getClass());
        markRequestStep(3,"Start to deserialize model with type: " + type);
        // A String-typed callback, matched by type name, gets the model text as is without a JSON
        // parse.
        try {

            // 有可能返回String
            if (type.getTypeName().equals(String.class.getTypeName())) {
                //noinspection unchecked
                callback.onSuccess((T) mTopResponse.data.model);
                return;
            }

            // Parses the model text with fastjson into the callback's declared type.
            Object result = JSON.parseObject(mTopResponse.data.model, type);

            // A null result counts as failure only when the model text is non-empty; an empty
            // model with a null result goes on to onSuccess with null.
            if (!StringUtils.isEmpty(mTopResponse.data.model) && result == null) {
                MTopErrorHandler.onDeserializationError(seqNo, mTopResponse, mtopResponse, callback, null);
                return;
            }

            //noinspection unchecked
            callback.onSuccess((T) result);
            // Logged only after the callback returns normally.
            markRequestEnd("Mtop callback success, request finish");

        } catch (Exception e) {
            // Exceptions thrown by callback.onSuccess itself also land here, so a callback that
            // fails partway is then sent a deserialization error as well.
            MTopErrorHandler.onDeserializationError(seqNo, mTopResponse, mtopResponse, callback, e);
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object context) {
        // Shares the SDK error path with onError, giving code 600 to plain callbacks.
        MTopErrorHandler.onSDKError(seqNo, mtopResponse, callback);
    }
}

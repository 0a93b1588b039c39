/*
 * Adapts Mega HTTPRequest responses to one OneService callback. onResult dispatches on
 * result.type: onSuccess completes, onFail or a missing result fails, result and onClose only log,
 * and any other type goes to failNotImplemented. As in the download adapter, the four callback
 * methods share a compare-and-set flag. Only the first outcome reaches the wrapped callback, and
 * later ones are logged as warnings.
 */
package com.alibaba.wow.oneservice.core.plugins.gma;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MegaHttpRequestOneServiceCallback implements OneServiceCallback {

    private static final String TAG = MegaHttpRequestOneServiceCallback.class.getSimpleName();

    /**
     * Flips to true on the first forwarded outcome and is never reset, so one instance serves one
     * request.
     */
    private final AtomicBoolean mIsConsumed = new AtomicBoolean(false);

    @NonNull
    private final OneServiceCallback mCallback;
    private static final String RESULT = "result";
    private static final String TYPE_ON_SUCCESS = "onSuccess";
    private static final String TYPE_ON_FAIL = "onFail";
    private static final String TYPE_ON_CLOSE = "onClose";

    private static final String TYPE = "type";
    private static final String DATA = "data";
    private static final String ERROR_CODE = "errorCode";
    private static final String ERROR_MSG = "errorMsg";

    @Override
    public void failed(String errorCode, String errorMessage, String errorData, JSONObject data) {
        if (mIsConsumed.compareAndSet(false, true)) {
            mCallback.failed(errorCode, errorMessage, errorData, data);
        } else {
            OneServiceLogUtils.logWarn(TAG, "MegaHttpRequestOneServiceCallback has been called");
        }
    }

    @Override
    public void success(JSONObject arg) {
        if (mIsConsumed.compareAndSet(false, true)) {
            mCallback.success(arg);
        } else {
            OneServiceLogUtils.logWarn(TAG, "MegaHttpRequestOneServiceCallback has been called");
        }
    }

    @Override
    public void failed(String errorCode, String errorMessage, String errorData) {
        if (mIsConsumed.compareAndSet(false, true)) {
            mCallback.failed(errorCode, errorMessage, errorData);
        } else {
            OneServiceLogUtils.logWarn(TAG, "MegaHttpRequestOneServiceCallback has been called");
        }
    }

    @Override
    public void success() {
        if (mIsConsumed.compareAndSet(false, true)) {
            mCallback.success();
        } else {
            OneServiceLogUtils.logWarn(TAG, "MegaHttpRequestOneServiceCallback has been called");
        }
    }

    public MegaHttpRequestOneServiceCallback(@NonNull OneServiceCallback callback) {
        mCallback = callback;
    }

    public void onResult(WowServiceResponse response) {
        if (response == null) {
            // A null response fails at once with code -100.
            failed("-100", "OneService Mega call error", "WowServiceResponse is null");
            return;
        }
        com.alibaba.fastjson.JSONObject result = response.getResult();
        if (result != null) {
            String type = result.getString(TYPE);
            if (TYPE_ON_SUCCESS.equals(type)) {
                //解析标准 Mega 消息通知
                String data = result.getString(DATA);
                if (TextUtils.isEmpty(data)) {
                    success();
                } else {
                    success(ConvertUtil.singleKeyJsonObject(DATA, data));
                }
            } else if (RESULT.equals(type)) {
                // Status codes are only logged. Neither this branch nor the onClose branch below
                // calls the callback, so it stays open for onSuccess or onFail.
                int status = response.getStatusCode();
                if (status == 99) {
                    //被释放了，后续不会再有回调了
                    OneServiceLogUtils.logDebug(TAG, "Mega 中回调对象被释放，后续不会再有回调了。 >> " + status);
                } else if (status == 2) {
                    //成功，有后续的
                    OneServiceLogUtils.logDebug(TAG, "Mega 能力调用成功，等待后续结果回调! >> " + status);
                }
            } else if (TYPE_ON_CLOSE.equals(type)) {
                //执行成功并结束了
                OneServiceLogUtils.logDebug(TAG, "Mega 能力执行成功，并结束! >> " + response.getStatusCode());

            } else if (TYPE_ON_FAIL.equals(type)) {
                //报错
                //解析错误消息
                OneServiceLogUtils.logWarn(TAG, "Mega 能力执行失败! >> " + response.getStatusCode());
                // Error code and message come from the response first. Each empty one falls back
                // to data.errorCode or data.errorMsg; for example, an empty response message with
                // data {errorMsg:"timeout"} yields timeout.
                String errorCode = response.getErrorCode();
                String errorMsg = response.getError();
                com.alibaba.fastjson.JSONObject data = result.getJSONObject(DATA);
                if (data != null) {
                    if (TextUtils.isEmpty(errorCode)) {
                        errorCode = data.getString(ERROR_CODE);
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = data.getString(ERROR_MSG);
                    }
                }
                failed(errorCode, errorMsg, errorMsg, ConvertUtil.fastJsonToJsonObject(data));
            } else {
                // Passes this adapter rather than mCallback, so any outcome failNotImplemented
                // reports on the callback goes through the once-only guard.
                OneServiceCore.failNotImplemented(this,
                        "Mega 能力 type[" + type + "] 类型尚未适配 >> " + ConvertUtil.fastJsonToJsonObject(result));
            }
        } else {
            // A missing result object means a terminal failure, with the response's own error text
            // used as both message and error data.
            String errMsg = response.getError();
            OneServiceLogUtils.logError(TAG, "Mega 能力执行失败 >> " + errMsg);
            failed(response.getErrorCode(), errMsg, errMsg);
        }
    }
}

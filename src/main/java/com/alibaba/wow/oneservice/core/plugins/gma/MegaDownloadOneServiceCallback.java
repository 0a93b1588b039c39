/*
 * Adapts Mega Downloader responses to a single OneService callback. onResult runs for every
 * response and dispatches on result.type. onComplete succeeds after the data path is rewritten;
 * onCancel, onError or a missing result fail. Progress and result-status messages only log, and
 * unmatched types do nothing. All four callback methods share one AtomicBoolean, so whichever
 * fires first is forwarded and every later one is dropped with a warning, even across threads.
 */
package com.alibaba.wow.oneservice.core.plugins.gma;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ability.impl.utils.SandboxPathUtils;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MegaDownloadOneServiceCallback implements OneServiceCallback {

    private static final String TAG = MegaDownloadOneServiceCallback.class.getSimpleName();

    /**
     * Set by the first success or failed call through compareAndSet and never reset, so one
     * instance serves exactly one request.
     */
    private final AtomicBoolean mIsConsumed = new AtomicBoolean(false);

    @NonNull
    private final OneServiceCallback mCallback;
    private static final String RESULT = "result";
    private static final String TYPE_ON_PROGRESS = "onProgress";
    private static final String TYPE_ON_COMPLETE = "onComplete";
    private static final String TYPE_ON_ERROR = "onError";
    private static final String TYPE_ON_CANCEL = "onCancel";

    private static final String TYPE = "type";
    private static final String DATA = "data";
    private static final String ERROR_CODE = "errorCode";
    private static final String ERROR_MSG = "errorMsg";
    private static final String PROGRESS = "progress";

    @Override
    public void failed(String errorCode, String errorMessage, String errorData, JSONObject data) {
        if (mIsConsumed.compareAndSet(false, true)) {
            mCallback.failed(errorCode, errorMessage, errorData, data);
        } else {
            OneServiceLogUtils.logWarn(TAG, "MegaDownloadOneServiceCallback has been called");
        }
    }

    @Override
    public void success(JSONObject arg) {
        if (mIsConsumed.compareAndSet(false, true)) {
            mCallback.success(arg);
        } else {
            OneServiceLogUtils.logWarn(TAG, "MegaDownloadOneServiceCallback has been called");
        }
    }

    @Override
    public void failed(String errorCode, String errorMessage, String errorData) {
        if (mIsConsumed.compareAndSet(false, true)) {
            mCallback.failed(errorCode, errorMessage, errorData);
        } else {
            OneServiceLogUtils.logWarn(TAG, "MegaDownloadOneServiceCallback has been called");
        }
    }

    @Override
    public void success() {
        if (mIsConsumed.compareAndSet(false, true)) {
            mCallback.success();
        } else {
            OneServiceLogUtils.logWarn(TAG, "MegaDownloadOneServiceCallback has been called");
        }
    }

    public MegaDownloadOneServiceCallback(@NonNull OneServiceCallback callback) {
        mCallback = callback;
    }

    public void onResult(WowServiceResponse response) {
        // A null response fails at once with code -100.
        if (response == null) {
            failed("-100", "OneService Mega Download error", "WowServiceResponse is null");
            return;
        }
        com.alibaba.fastjson.JSONObject result = response.getResult();
        if (result != null) {
            String type = result.getString(TYPE);
            if (TYPE_ON_COMPLETE.equals(type)) {
                com.alibaba.fastjson.JSONObject data = result.getJSONObject(DATA);
                // A missing or empty data object completes with no payload.
                if (data == null || data.isEmpty()) {
                    success();
                } else {
                    // 转换虚拟路径为物理路径
                    data.put("path", SandboxPathUtils.d("WowBusinessID", data.getString("path")));
                    // The fastjson data, with its path already replaced, is converted to an
                    // org.json object because the wrapped callback takes org.json.
                    success(ConvertUtil.fastJsonToJsonObject(data));
                }
            } else if (TYPE_ON_PROGRESS.equals(type)) {
                // Progress events leave mIsConsumed untouched, so a later onComplete, onError or
                // onCancel can still finish the call.
                com.alibaba.fastjson.JSONObject data = result.getJSONObject(DATA);
                //进度条回调，不结束OneService回调
            } else if (RESULT.equals(type)) {
                // Status codes are only logged; a result-type message never fires the callback.
                int status = response.getStatusCode();
                if (status == 99) {
                    //被释放了，后续不会再有回调了
                    OneServiceLogUtils.logDebug(TAG, "Mega Download 中回调对象被释放，后续不会再有回调了。 >> " + status);
                } else if (status == 2) {
                    //成功，有后续的
                    OneServiceLogUtils.logDebug(TAG, "Mega Download 能力调用成功，等待后续结果回调! >> " + status);
                }
            } else if (TYPE_ON_CANCEL.equals(type)) {
                //被取消
                OneServiceLogUtils.logDebug(TAG, "Mega Download 被取消! >> " + response.getStatusCode());
                // Cancellation is reported as a failure with code -100, which consumes the
                // callback.
                failed("-100", "Mega Download 被取消!", "Mega Download 被取消!");

            } else if (TYPE_ON_ERROR.equals(type)) {
                //报错
                OneServiceLogUtils.logWarn(TAG, "Mega Download 能力执行失败! >> " + response.getStatusCode());
                // Error details come from the response first. Each empty field falls back to the
                // errorCode or errorMsg key inside result.data; for example, an empty response
                // code with data {errorCode:"E1"} yields E1. The resolved message is sent as both
                // the message and the error data.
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
            }
        } else {
            // A response without a result object is a terminal failure that uses the response's
            // own code and error text.
            String errMsg = response.getError();
            OneServiceLogUtils.logError(TAG, "Mega Download 能力执行失败 >> " + errMsg);
            failed(response.getErrorCode(), errMsg, errMsg);
        }
    }
}

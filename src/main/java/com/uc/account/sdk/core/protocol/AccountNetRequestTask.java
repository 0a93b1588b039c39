/*
 * Base for one account API call: a subclass supplies requestMethod, the constructor binds it to a
 * new AccountNetRequest, parameters go in through setTaskParam, and runTask wraps them into the
 * encrypted body and submits it through an AccountNetRequestBuilder with this task as the
 * observer. Transport failures are logged, recorded through AccountStatAgent and passed to
 * AccountNetRequestCommonWatcher. Successful responses that are AccountRequestBaseResponse have
 * their status recorded, and common error statuses go to the matching watcher method. The body is
 * wrapped once per task, so every parameter must be set before runTask.
 */
package com.uc.account.sdk.core.protocol;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.AccountRequestBaseResponse;
import com.uc.account.sdk.core.notification.AccountNetRequestCommonWatcher;
import com.uc.account.sdk.core.protocol.interfaces.IAccountNetRequestTask;
import com.uc.base.net.core.ErrorResponse;
import com.uc.base.net.core.Observer;

import java.util.List;

public abstract class AccountNetRequestTask<T> implements IAccountNetRequestTask, Observer<T> {
    private static final String TAG = "AccountNetRequestTask";
    protected AccountNetRequest mAccountNetRequest;
    /**
     * Class the response JSON is parsed into, matching the T that onSuccess receives.
     */
    private Class<T> mTypeParameterClass;

    public AccountNetRequestTask(Class<T> typeParameterClass) {
        mTypeParameterClass = typeParameterClass;
        mAccountNetRequest = new AccountNetRequest();
        // requestMethod is called from this constructor, so a subclass implementation runs before
        // the subclass's own fields are initialized and must not rely on them.
        mAccountNetRequest.setMethod(requestMethod());
    }

    private void startRequest() {
        // Wrapping here for the log builds and caches the body, so the body passed below is the
        // same array; the logged text is the Base64 ciphertext, not the plain parameters.
        AccountLogger.i(TAG, String.format("%s, startRequest, requestParam: {%s}", taskName(), new String(mAccountNetRequest.wrapRequestParam())));
        AccountStatAgent.statCoreNetRequestStart(this);

        AccountNetRequestBuilder<T> accountNetRequestBuilder = new AccountNetRequestBuilder<>();
        accountNetRequestBuilder
                .parseByDefaultConvert(mTypeParameterClass)
                .body(mAccountNetRequest.wrapRequestParam())
                .appendParam(this);
        // Passing this as the observer makes onSuccess or onError run on the executor set by
        // notifyInExecutor.
        accountNetRequestBuilder.build().submit(this);
    }

    @Override
    public abstract AccountRequestMethod requestMethod();

    @Override
    public void runTask() {
        startRequest();
    }

    @Override
    public void setTaskParam(String key, String value) {
        mAccountNetRequest.setRequestParam(key, value);
    }

    public String getMethodName() {
        return requestMethod().getMethodName();
    }

    public String getRequestId() {
        return mAccountNetRequest.getRequestId();
    }

    @Override
    public void onError(ErrorResponse errorResponse, List<Object> errorTips) {
        String errorType = errorResponse.getErrorType();
        String errorCode = String.valueOf(errorResponse.errorId);
        String errorMessage = errorResponse.errorMsg;

        // Every transport error is logged, recorded by AccountStatAgent and forwarded to
        // onAccountRequestNetError with the same type, code and message strings; errorId is turned
        // into a string first so all three match.
        AccountLogger.e(TAG,
                String.format("%s, onError {errorType:%s}, {errorCode:%s}, {errorMessage:%s}", requestMethod(), errorType, errorCode, errorMessage));

        AccountStatAgent.statCoreNetRequestFailed(this, errorType, errorCode, errorMessage);

        AccountWatchers.of(AccountNetRequestCommonWatcher.class).onAccountRequestNetError(this, errorType, errorCode, errorMessage);
    }

    @Override
    public void onSuccess(T t, List<Object> requestIds) {
        // Only responses extending AccountRequestBaseResponse are inspected; other types and a
        // null t pass with no logging, stats or notification here.
        if(t instanceof AccountRequestBaseResponse) {
            AccountRequestBaseResponse response = (AccountRequestBaseResponse)t;
            int status = response.getStatus();
            String message = response.getMessage();
            // Missing base data gives an empty tip instead of null.
            String tip = response.getBaseData() == null ? "" : response.getBaseData().getTip();

            AccountLogger.i(TAG, String.format("%s, {status:%d}, {message:%s}, {tip:%s}", requestMethod(), status, message, tip));

            // The status is recorded before dispatch, so every inspected response counts as a
            // request success in the stats, whatever its status.
            AccountStatAgent.statCoreNetRequestSuccess(this,  String.valueOf(status));

            // Routes the common status codes to the matching watcher callback; any status not
            // listed here gets no common notification. Callbacks that take wrapRequestParam
            // receive the cached encrypted body that was sent, not a newly built one.
            switch(status) {
                case 40001:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onClientIsNotAllowedForThisApi(this, AccountSDK.getCurrentAccountSDKConfig().getClientId(), status, message, tip);
                    break;
                case 40002:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onInvalidSignature(this, mAccountNetRequest.wrapRequestParam(), status, message, tip);
                    break;
                case 40003:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onApiIsUnavaliable(this, status, message, tip);
                    break;
                case 40004:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onFrequenceOfRequestOutOfLimit(this, status, message, tip);
                    break;
                case 40005:
                    // Hands over the timestamp that was sent, which stays fixed for the life of
                    // this request.
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onInvalidTimestamp(this, mAccountNetRequest.getTimestamp(), status, message, tip);
                    break;
                case 40021:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onInvalidSystemParameter(this, mAccountNetRequest.wrapRequestParam(), status, message, tip);
                    break;
                case 40022:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onInvalidCliendId(this, AccountSDK.getCurrentAccountSDKConfig().getClientId(), status, message, tip);
                    break;
                case 40023:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onClientIdUnavaliable(this, AccountSDK.getCurrentAccountSDKConfig().getClientId(), status, message, tip);
                    break;
                case 40024:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onRepeatedRequest(this, status, message, tip);
                    break;
                case 52002:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onOperationForbidden(this, status, message, tip);
                    break;
                case 40025:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onDuplicatedParameter(this, mAccountNetRequest.wrapRequestParam(), status, message, tip);
                    break;
                case 50001:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onInvalidBusinessParameter(this, mAccountNetRequest.wrapRequestParam(), status, message, tip);
                    break;
                case 40098:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onUnknownError(this, mAccountNetRequest.wrapRequestParam(), status, message, tip);
                    break;
                case 40099:
                    AccountWatchers.of(AccountNetRequestCommonWatcher.class).onInternalError(this, mAccountNetRequest.wrapRequestParam(), status, message, tip);
                    break;
            }
        }
    }
}

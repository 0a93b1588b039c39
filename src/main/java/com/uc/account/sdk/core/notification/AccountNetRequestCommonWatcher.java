package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Common failure callbacks for account network requests, one per server error category. Each
 * callback gets the originating task, which lets one watcher tell requests apart, and most also
 * get the request URL. The arguments differ by case. Several hand over the raw response bytes.
 * onInvalidTimestamp passes the timestamp in seconds as a string. The client-id and API callbacks
 * pass the offending identifier. onAccountRequestNetError takes its error code as a String rather
 * than an int, because it covers network and no-response failures. onAccountSDKNotSupportMethod
 * carries only the task. onNotAllowedAuthenticateOrLogin is the only one with a sub-code. Adding a
 * method here forces every implementer to add it too, or the build fails.
 */
public interface AccountNetRequestCommonWatcher extends IAccountWatcher {

    /**
     * 参数签名有误
     *
     * @param task
     * @param response
     * @param errorCode
     * @param errorDescription
     * @param requestUrl
     */
    void onInvalidSignature(AccountNetRequestTask task, byte[] response, int errorCode,
                            String errorDescription, String requestUrl);

    /**
     * 重复参数 *
     */
    void onDuplicatedParameter(AccountNetRequestTask task, byte[] response, int errorCode,
                               String errorDescription, String requestUrl);

    /**
     * 无效的系统参数 *
     */
    void onInvalidSystemParameter(AccountNetRequestTask task, byte[] response, int errorCode,
                                  String errorDescription, String requestUrl);

    /**
     * 无效的业务参数 *
     */
    void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] response, int errorCode,
                                    String errorDescription, String requestUrl);

    /**
     * 无效的时间戳 *
     */
    void onInvalidTimestamp(AccountNetRequestTask task, String timestampInSeconds, int errorCode,
                            String errorDescription, String requestUrl);

    /**
     * 内部错误
     *
     * @param task
     * @param errorCode
     * @param errorDescription
     * @param requestUrl
     */
    void onInternalError(AccountNetRequestTask task, byte[] response, int errorCode,
                         String errorDescription, String requestUrl);

    /**
     * 调用过于频繁的错误回调方法
     *
     * @param task
     * @param errorCode
     * @param errorDescription
     * @param requestUrl
     */
    void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int errorCode,
                                        String errorDescription, String requestUrl);


    /**
     * 连续请求错误回调
     *
     * @param accountNetRequestTask
     * @param errorCode
     * @param errorDoc
     */
    void onRepeatedRequest(AccountNetRequestTask accountNetRequestTask, int errorCode,
                           String errorDoc, String requestUrl);

    /**
     * 未知错误
     *
     * @param task
     * @param data
     * @param errorCode
     * @param errorMessage
     * @param requestUrl
     */
    void onUnknownError(AccountNetRequestTask task, byte[] data, int errorCode, String errorMessage, String requestUrl);

    /**
     * 客户端不被允许调用此API错误
     *
     * @param task
     * @param apiName
     * @param errorCode
     * @param errorMessage
     * @param requestUrl
     */
    void onClientIsNotAllowedForThisApi(AccountNetRequestTask task, String apiName, int errorCode, String errorMessage, String requestUrl);

    /**
     * 无效的clientId错误
     *
     * @param task
     * @param clientId
     * @param errorCode
     * @param errorMessage
     * @param requestUrl
     */
    void onInvalidCliendId(AccountNetRequestTask task, String clientId, int errorCode, String errorMessage, String requestUrl);


    /**
     * 其他通信异常，包括网络不可用、服务器无响应
     *
     * @param task
     * @param errorType
     * @param errorCode
     * @param errorMessage
     */
    void onAccountRequestNetError(AccountNetRequestTask task, String errorType, String errorCode, String errorMessage);


    /**
     * sdk不支持调用的方法
     */
    void onAccountSDKNotSupportMethod(AccountNetRequestTask task);

    /**
     * 接口不可用
     *
     * @param task
     * @param errorCode
     * @param errorDoc
     */
    void onApiIsUnavaliable(AccountNetRequestTask task, int errorCode, String errorDoc, String requestUrl);

    /**
     * clientId不可用
     *
     * @param task
     * @param clientId
     * @param errorCode
     * @param errorDoc
     */
    void onClientIdUnavaliable(AccountNetRequestTask task, String clientId, int errorCode, String errorDoc, String requestUrl);


    /**
     * 不允许鉴权或登录
     */
    void onNotAllowedAuthenticateOrLogin(AccountNetRequestTask task, int errorCode, int errorSubCode, String errorDoc, String requestUrl);

    /**
     * 操作被禁止
     *
     * @param task
     * @param errorCode
     * @param errorDoc
     * @param requestUrl
     */
    void onOperationForbidden(AccountNetRequestTask task, int errorCode, String errorDoc, String requestUrl);

}

package com.bririlin.clouddrive.open;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bririlin.clouddrive.open.jni.QKClouDriveOpenJNI;
import com.bririlin.clouddrive.open.model.TokenResponse;

import java.util.Map;

/**
 * 轻量级网络请求工具类（基于C++实现）
 * <p>
 * 说明: 本类通过 JNI 调用 C++ 层实现的 HTTP GET 请求及 Token 交换功能。结果通过 JNI 异步回调到上层，
 * 最终通过 `Handler` 在主线程中分发给用户。
 */
public class QKNetworkRequest {
    private static final String TAG = "QKNetworkRequest";
    // 缓存主线程 Handler，用于确保最终回调在 UI 线程执行
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 网络请求结果回调接口
     * <p>
     * 该接口用于处理通过JNI异步执行的网络请求的响应结果，包括成功和失败情况。
     */
    public interface NetworkRequestCallback {
        /**
         * 请求完成回调方法
         *
         * @param body       HTTP 请求响应的 Body 内容（字符串)
         * @param statusCode HTTP响应的状态码（如200成功，404未找到等）
         * @param success    请求是否成功（true为成功，false为失败）
         * @param errMessage 错误信息（失败时包含错误描述）
         */
        void onRequestFinish(String body, int statusCode, boolean success, String errMessage);
    }

    /**
     * Code 交换 Token 的结果回调接口
     */
    public interface TokenExchangeCallback {
        /**
         * Token 交换完成时的回调方法
         *
         * @param response   返回交换得到的 TokenResponse 对象；如果交换失败，则该值为 null
         * @param success    表示操作（与C++层通讯）是否成功，true 代表成功，false 代表失败
         * @param errMessage 如果操作失败，则包含详细的错误信息；成功时可能为 null 或空字符串
         */
        void onTokenExchangeFinish(TokenResponse response, boolean success, String errMessage);
    }

    /**
     * 使用 JNI C++ 实现的 HTTP GET 请求封装
     *
     * @param urlStr          请求的完整 URL 地址（包含协议、主机和路径）
     * @param headers         HTTP 请求头部信息（Map 结构存储，key 为头部名称，value 为头部值）
     * @param requestCallback 由调用者提供的请求完成回调接口，用于接收请求结果，可为 null
     */
    public static void sendGetRequest(String urlStr, Map<String, String> headers, NetworkRequestCallback requestCallback) {

        // 1. 检查URL是否为空或无效
        if (TextUtils.isEmpty(urlStr)) {
            Log.e(TAG, "URL cannot be null or empty");
            if (requestCallback != null) {
                // Even input errors are reported through the main-thread Handler, so the callback
                // never runs synchronously inside this call and always arrives on the UI thread. A
                // statusCode of 0 marks that no request was sent.
                mainHandler.post(() -> requestCallback.onRequestFinish(null, 0, false, "URL 不能为空"));
            }
            return;
        }

        // 2. 将请求头 Map 转换为 C++ 可接受的格式 (简单的 "key:value\n" 格式)
        StringBuilder headersStrBuilder = new StringBuilder();
        // A null or empty map yields an empty header string. Each entry becomes one "key:value"
        // line, e.g. {"Accept":"json"} gives "Accept:json\n". A null key or value is appended as
        // the text "null".
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersStrBuilder.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
            }
        }
        String headersStr = headersStrBuilder.toString();

        // 3. 使用 JNI 调用 C++ 网络请求
        QKClouDriveOpenJNI.nativeSendGetRequest(urlStr, headersStr, new QKClouDriveOpenJNI.NetworkCallback() {
            @Override
            public void onNetworkResponse(String body, int statusCode, boolean success, String message) {
                // The native layer may call back on any thread, and posting moves delivery to the
                // main looper. requestCallback may be null, so it is checked when the post runs,
                // and the request is still sent.
                mainHandler.post(() -> {
                    if (requestCallback != null) {
                        requestCallback.onRequestFinish(body, statusCode, success, message);
                    }
                });
            }
        });
    }


    /**
     * 使用 Code 交换 Token 的静态方法，封装了对 JNI 实用函数的调用。
     * <p>
     * 说明: 该方法接收授权码 code、客户端 ID、客户端密钥以及回调处理逻辑，
     * 并调用 C++ 层的本地方法执行 Token 交换操作。整个过程可能涉及网络请求，
     * 结果通过 TokenExchangeCallback 在主线程异步回调。
     * </p>
     *
     * @param code          授权码，必须非空
     * @param clientId      客户端 ID，必须非空
     * @param clientSecret  客户端密钥，必须非空
     * @param tokenCallback token 交换完成后的回调接口实例，可为 null
     */
    public static void exchangeToken(String code,
                                     String clientId,
                                     String clientSecret,
                                     TokenExchangeCallback tokenCallback) {
        // Arguments are checked in the order code, clientId, clientSecret. Only the first empty
        // one is reported, and the native exchange is not started.
        if (TextUtils.isEmpty(code)) {
            Log.e(TAG, "Code cannot be null or empty");
            if (tokenCallback != null) {
                mainHandler.post(() -> tokenCallback.onTokenExchangeFinish(null, false, "授权码 (code) 不能为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(clientId)) {
            Log.e(TAG, "Client ID cannot be null or empty");
            if (tokenCallback != null) {
                mainHandler.post(() -> tokenCallback.onTokenExchangeFinish(null, false, "客户端 ID (client_id) 不能为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(clientSecret)) {
            Log.e(TAG, "Client Secret cannot be null or empty");
            if (tokenCallback != null) {
                mainHandler.post(() -> tokenCallback.onTokenExchangeFinish(null, false, "客户端密钥 (client_secret) 不能为空"));
            }
            return;
        }

        QKClouDriveOpenJNI.nativeExchangeToken(code, clientId, clientSecret, new QKClouDriveOpenJNI.TokenExchangeCallback() {
            @Override
            public void onTokenExchangeFinish(TokenResponse response, boolean success, String message) {
                // This uses the same hop to the main thread as sendGetRequest. The response is
                // passed through unchanged, including null on failure.
                mainHandler.post(() -> {
                    if (tokenCallback != null) {
                        tokenCallback.onTokenExchangeFinish(response, success, message);
                    }
                });
            }
        });
    }

}

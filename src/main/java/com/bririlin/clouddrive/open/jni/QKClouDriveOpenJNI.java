/*
 * Declares the static native entry points together with the callback interfaces they take; apart
 * from constants, the Java side holds no state here. Each callback interface matches one post
 * method in JniCallbackHelper, which forwards every argument unchanged onto the main thread.
 */
package com.bririlin.clouddrive.open.jni;

import com.efs.qkop_platform_tracing.Span;
import com.bririlin.clouddrive.open.model.MembershipInfo;
import com.bririlin.clouddrive.open.model.QKOPClientInfo;
import com.bririlin.clouddrive.open.model.TokenResponse;
import com.bririlin.clouddrive.open.model.UserInfo;
import com.uc.clouddrive.common.QKOPOpenSignUserInfo;

/**
 * JNI Methods
 */
public class QKClouDriveOpenJNI {

    public static class ApiEnvironment {
        public static final int PRODUCTION = 0;
        public static final int PRE_RELEASE = 1;
    }

    public interface GetMembershipInfoCallback {
        void onGetMembershipInfoFinish(MembershipInfo info, boolean success, String errorMessage);
    }

    public interface GetUserInfoCallback {
        void onGetUserInfoFinish(UserInfo info, boolean success, String errorMessage);
    }

    public interface TokenRefreshCallback {
        void onTokenRefreshFinish(TokenResponse tokenResponse, boolean success, String errorMessage);
    }

    public interface TokenExchangeCallback {
        void onTokenExchangeFinish(TokenResponse tokenResponse, boolean success, String errorMessage);
    }

    public interface NetworkCallback {
        void onNetworkResponse(String responseBody, int statusCode, boolean success, String errorMessage);
    }

    /**
     * Unlike the other result callbacks, this one reports an int code and a message with no
     * success flag, so success has to be read from the code.
     */
    public interface InitializeCallback {
        void onInitializeFinish(int errorCode, String errorMsg);
    }

    /**
     * JniCallbackHelper.postBizLogCallback calls log with bizTag fixed to QK_UPLOAD and passes
     * level and message through unchanged.
     */
    public interface ILogClient {
        void log(int level, String bizTag, String message);
    }

    public static native void nativeExchangeToken(String authCode, String userId, String codeVerifier, TokenExchangeCallback callback);

    public static native int nativeGetApiEnvironment();

    /**
     * The argument order here is token, device id, uid, while nativeGetUserInfo takes token, uid,
     * device id. All are Strings, so a swap still compiles.
     */
    public static native void nativeGetMembershipInfo(String accessToken, String xDeviceId, String uid, GetMembershipInfoCallback callback);

    public static native void nativeGetUserInfo(String accessToken, String uid, String xDeviceId, GetUserInfoCallback callback);

    public static native String nativeGetVersion();

    public static native void nativeInitializeSDK(QKOPClientInfo clientInfo, long timestamp, InitializeCallback callback, Span parentSpan);

    public static native void nativeRefreshToken(String refreshToken, String userId, String deviceId, TokenRefreshCallback callback);

    public static native void nativeSendGetRequest(String url, String token, NetworkCallback callback);

    public static native void nativeSetApiEnvironment(int environment);

    public static native void nativeSetBizLogConfig(int[] bizLevels, ILogClient client);

    public static native void nativeUpdateUserInfo(QKOPOpenSignUserInfo signUserInfo);
}

/*
 * Moves callback calls onto the Android main thread. Each public static method takes a callback or
 * listener plus its result values. A null target drops the call; otherwise the method posts a
 * Runnable through one shared Handler, and that Runnable calls the matching interface method with
 * the captured arguments. The caller returns at once and the callback runs later, so no post
 * method reports anything back. Runnables posted from one thread run in the order they were
 * posted.
 */
package com.bririlin.clouddrive.open.jni;

import android.os.Handler;
import android.os.Looper;

import com.bririlin.clouddrive.open.model.IQKOPCommonUploadCallback;
import com.bririlin.clouddrive.open.model.IQKOPUploadCallback;
import com.bririlin.clouddrive.open.model.IQKOPUploadRunningListener;
import com.bririlin.clouddrive.open.model.MembershipInfo;
import com.bririlin.clouddrive.open.model.QKOPUploadRecord;
import com.bririlin.clouddrive.open.model.TokenResponse;
import com.bririlin.clouddrive.open.model.UserInfo;

/**
 * Posts JNI callbacks onto the main thread
 */
public class JniCallbackHelper {

    /**
     * The Handler is built when the class is first initialized. Looper.getMainLooper() is
     * available from any thread, so the first post may come from a worker thread without the
     * Handler binding to that thread's looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Forwards a log line to the client with the fixed biz tag QK_UPLOAD whatever the caller, so
     * the client cannot tell callers apart by tag; level and message pass through unchanged.
     */
    public static void postBizLogCallback(final QKClouDriveOpenJNI.ILogClient client,
                                          final int level, final String message) {
        // A null client means this message is dropped and nothing is posted.
        if (client == null) {
            return;
        }
        // The log call runs on the main thread after this method has returned, so an exception the
        // client throws surfaces there and not to the caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                client.log(level, "QK_UPLOAD", message);
            }
        });
    }

    /**
     * Posts onFail with the state and message exactly as given; success goes through
     * postCommonUploadCallbackOnSuccess, which carries no values.
     */
    public static void postCommonUploadCallbackOnFail(final IQKOPCommonUploadCallback callback,
                                                      final int state, final String msg) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(state, msg);
            }
        });
    }

    public static void postCommonUploadCallbackOnSuccess(final IQKOPCommonUploadCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * The membership, user info, token exchange and token refresh posts pass the info object,
     * success flag and message together in one call. The info object is not checked, so it reaches
     * the callback as null whenever the poster passes null.
     */
    public static void postGetMembershipInfoCallback(final QKClouDriveOpenJNI.GetMembershipInfoCallback callback,
                                                     final MembershipInfo info, final boolean success, final String message) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetMembershipInfoFinish(info, success, message);
            }
        });
    }

    public static void postGetUserInfoCallback(final QKClouDriveOpenJNI.GetUserInfoCallback callback,
                                               final UserInfo info, final boolean success, final String message) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetUserInfoFinish(info, success, message);
            }
        });
    }

    public static void postInitializeCallback(final QKClouDriveOpenJNI.InitializeCallback callback,
                                              final int code, final String message) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitializeFinish(code, message);
            }
        });
    }

    /**
     * Response body, status code, success flag and message are forwarded unchanged; nothing is
     * inspected here, so a non-success result still reaches onNetworkResponse.
     */
    public static void postNetworkCallback(final QKClouDriveOpenJNI.NetworkCallback callback, final String responseBody,
                                           final int statusCode, final boolean success, final String message) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNetworkResponse(responseBody, statusCode, success, message);
            }
        });
    }

    public static void postTokenExchangeCallback(final QKClouDriveOpenJNI.TokenExchangeCallback callback,
                                                 final TokenResponse tokenResponse,
                                                 final boolean success,
                                                 final String errorMessage) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTokenExchangeFinish(tokenResponse, success, errorMessage);
            }
        });
    }

    public static void postTokenRefreshCallback(final QKClouDriveOpenJNI.TokenRefreshCallback callback,
                                                final TokenResponse tokenResponse,
                                                final boolean success,
                                                final String errorMessage) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTokenRefreshFinish(tokenResponse, success, errorMessage);
            }
        });
    }

    /**
     * Only the array reference is captured, so changes made to the records array after posting,
     * and before the Runnable runs, are seen by onUploadCallback.
     */
    public static void postUploadCallback(final IQKOPUploadCallback callback,
                                          final int state, final QKOPUploadRecord[] records) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadCallback(state, records);
            }
        });
    }

    /**
     * The five running-listener posts each call one lifecycle method with a single record. Each is
     * a separate post, so a listener receives start, progress and end in posting order only when
     * they are posted from one thread.
     */
    public static void postUploadRunningListenerOnCancel(final IQKOPUploadRunningListener listener,
                                                         final QKOPUploadRecord record) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(record);
            }
        });
    }

    public static void postUploadRunningListenerOnFailure(final IQKOPUploadRunningListener listener,
                                                          final QKOPUploadRecord record) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(record);
            }
        });
    }

    public static void postUploadRunningListenerOnProgress(final IQKOPUploadRunningListener listener,
                                                           final QKOPUploadRecord record) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(record);
            }
        });
    }

    public static void postUploadRunningListenerOnStart(final IQKOPUploadRunningListener listener,
                                                        final QKOPUploadRecord record) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(record);
            }
        });
    }

    public static void postUploadRunningListenerOnSuccess(final IQKOPUploadRunningListener listener,
                                                          final QKOPUploadRecord record) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(record);
            }
        });
    }

}

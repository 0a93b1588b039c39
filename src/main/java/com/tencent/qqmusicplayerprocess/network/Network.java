package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusicplayerprocess.network.util.NetworkLog;

import java.net.InetAddress;

/** Status checks of the network stack and the error answers it hands to listeners. */
public final class Network {
    private static final String TAG = "Network";
    /** Error code of a request that could not start because the device is offline. */
    public static final int ERROR_NETWORK_BROKEN = 1100009;
    /** Error code of a request the stack does not support. */
    public static final int ERROR_NOT_SUPPORTED = 1100000;

    /** Told of every final module CGI response. */
    public interface ResponseListener {
        void onResponse(CommonResponse response);
    }

    /** Logs final responses unless the host installs its own listener. */
    public static volatile ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(CommonResponse response) {
            NetworkLog.info(TAG, "[onResponse] id=" + response.id + " status=" + response.statusCode
                    + " error=" + response.errorCode);
        }
    };

    private Network() {
    }

    public static boolean isSuccessCode(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    /** A status the response body can be taken from: 2xx, or 304 (cached). */
    public static boolean isSuccessStatus(int statusCode) {
        return isSuccessCode(statusCode) || statusCode == 304;
    }

    public static boolean containsErrorCode(@Nullable Throwable e, @NonNull String code) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            String msg = t.getMessage();
            if (msg != null && msg.contains(code)) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    public static boolean isPermissionDenied(@Nullable Throwable e) {
        return containsErrorCode(e, "EACCES") || containsErrorCode(e, "EPERM") || e instanceof SecurityException;
    }

    public static boolean isAborted(@Nullable Throwable e) {
        return containsErrorCode(e, "ECONNABORTED");
    }

    /** Whether the host answers an ICMP/echo probe within a second. */
    public static boolean isReachable(@Nullable String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        String h = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        try {
            return InetAddress.getByName(h).isReachable(1000);
        } catch (Exception e) {
            return false;
        }
    }

    private static void deliver(@Nullable OnResultListener listener, CommonResponse response) {
        if (listener == null) {
            return;
        }
        try {
            listener.onResult(response);
        } catch (RemoteException e) {
            NetworkLog.logThrowable(TAG, e);
        }
    }

    /** Answers a request that was not sent because the device is offline. */
    public static void reportNetworkBroken(int id, @Nullable OnResultListener listener, String where, String source) {
        NetworkLog.info(TAG, "[reportNetworkBroken] id=" + id + " at " + where + " source=" + source);
        deliver(listener, new CommonResponse(id, -1, ERROR_NETWORK_BROKEN, "network is broken (" + where + ")", new Bundle()));
    }

    /** Answers a request the stack cannot make. */
    public static void notifyError(String title, @Nullable OnResultListener listener, String message, String logId) {
        NetworkLog.info(TAG, "[notifyError] " + title + " " + message + " logId=" + logId);
        deliver(listener, new CommonResponse(-1, -1, ERROR_NOT_SUPPORTED, message, new Bundle()));
    }
}

/*
 * Checked exception that carries an int error code, a text message and, when there is one, the raw
 * NetworkResponse. Request.buildErrorResponse turns it into a CommonResponse, using toString as
 * the message text.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import com.tencent.qqmusicplayerprocess.network.util.NetworkLog;

public class NetworkError extends Exception {
    private final static String TAG = "NetworkError";
    public int error;
    public String message;
    public NetworkResponse response;

    /**
     * With a null throwable the message stays null and nothing is logged; otherwise the
     * throwable's toString becomes the message.
     */
    public NetworkError(int error, Throwable e, NetworkResponse response) {
        this.error = error;
        if (e != null) {
            this.message = e.toString();
            NetworkLog.logThrowable(TAG, e);
        }
        this.response = response;
    }

    public NetworkError(int error, String message, NetworkResponse response) {
        this.error = error;
        this.message = message;
        this.response = response;
    }

    public NetworkError(int error, Throwable e) {
        this(error, e, null);
    }

    /**
     * Leaves response null, so toString prints networkResponse=null.
     */
    public NetworkError(int error, String message) {
        this.error = error;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{"
                + "error=" + error
                + ',' + "message=" + message
                + ',' + "networkResponse=" + (response == null ? "null" : response.toString())
                + "}";
    }
}

/*
 * Carries an IPC error code together with a message and sends both across processes as a
 * Parcelable: writeToParcel writes the code and then the message, and CREATOR reads them back in
 * that same order through the two-argument constructor.
 */
package com.taobao.aranger.exception;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Failure of an ARanger IPC call, with the framework's numeric error code. It travels back to the
 * caller inside a Reply, as its code and message.
 */
public class IPCException extends Exception implements Parcelable {

    private final int errorCode;

    public IPCException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public IPCException(int errorCode, String message, String extra) {
        // With extra, the message becomes message, a colon and extra, e.g. "denied" with extra
        // "pkg" gives "denied: pkg"; a null extra leaves the message alone.
        super(extra == null ? message : message + ": " + extra);
        this.errorCode = errorCode;
    }

    public IPCException(int errorCode, Throwable cause) {
        // Throwable takes its message from cause's toString, so some text still crosses the parcel
        // even though the cause itself is not written.
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        // Only the code and message are written; stack trace and cause are lost, and the order
        // must match createFromParcel.
        dest.writeString(getMessage());
    }

    public static final Creator<IPCException> CREATOR = new Creator<IPCException>() {
        @Override
        public IPCException createFromParcel(Parcel in) {
            return new IPCException(in.readInt(), in.readString());
        }

        @Override
        public IPCException[] newArray(int size) {
            return new IPCException[size];
        }
    };
}

/*
 * Holds the final outcome of a service run, fixed after construction, and moves it across a binder
 * as a Parcelable. writeToParcel writes code, sub code, message, result bundle and extra-info map
 * in that order, and CREATOR reads them back in the same order to call the five-argument
 * constructor.
 */
package com.alipay.iot.bpaas.api.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/** Final answer of an Alipay service run: code, sub code, message, the result bundle and extra info. */
public class GAlipayResponse implements Parcelable {
    private final int mCode;
    private final String mSubCode;
    private final String mMsg;
    private final Bundle mResult;
    private final Map<String, Object> mExtInfo;

    public GAlipayResponse(int code, String subCode, String msg, Bundle result, Map<String, Object> extInfo) {
        this.mCode = code;
        this.mSubCode = subCode;
        this.mMsg = msg;
        this.mResult = result;
        this.mExtInfo = extInfo;
    }

    /**
     * Leaves the extra info null, so getmExtInfo returns null for responses built this way.
     */
    public GAlipayResponse(int code, String subCode, String msg, Bundle result) {
        this(code, subCode, msg, result, null);
    }

    public int getCode() {
        return mCode;
    }

    public String getSubCode() {
        return mSubCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public Bundle getResult() {
        return mResult;
    }

    public Map<String, Object> getmExtInfo() {
        return mExtInfo;
    }

    @Override
    public String toString() {
        return "GAlipayResponse{code=" + mCode + ", subCode=" + mSubCode + ", msg=" + mMsg
                + ", result=" + mResult + ", extInfo=" + mExtInfo + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format; createFromParcel must read in exactly this
        // sequence, and a change on one side alone shifts every later field.
        dest.writeInt(mCode);
        dest.writeString(mSubCode);
        dest.writeString(mMsg);
        dest.writeBundle(mResult);
        dest.writeMap(mExtInfo);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<GAlipayResponse> CREATOR = new Creator<GAlipayResponse>() {
        @Override
        public GAlipayResponse createFromParcel(Parcel in) {
            int code = in.readInt();
            String subCode = in.readString();
            String msg = in.readString();
            // Passes this class's loader so that Parcelable values inside the bundle can be
            // resolved when the bundle is read.
            Bundle result = in.readBundle(GAlipayResponse.class.getClassLoader());
            // The map is read last, matching writeMap being the final write; its values are read
            // with the same class loader.
            return new GAlipayResponse(code, subCode, msg, result, in.readHashMap(GAlipayResponse.class.getClassLoader()));
        }

        @Override
        public GAlipayResponse[] newArray(int size) {
            return new GAlipayResponse[size];
        }
    };
}

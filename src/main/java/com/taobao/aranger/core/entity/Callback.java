/*
 * Carries one method call on a callback object back to the process that owns it, with chainable
 * setters and parceling done by Parser. CallbackInvocationHandler fills it from a proxied call,
 * and ClientServiceProxy writes it into a binder transaction.
 */
package com.taobao.aranger.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.taobao.aranger.core.entity.parser.Parser;
import com.taobao.aranger.core.entity.wrapper.MethodWrapper;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;

/**
 * A call back into the process that handed a callback object: the object's time stamp, the method
 * and the arguments. A oneway callback waits for no answer.
 */
@Keep
public class Callback implements Parcelable {
    /**
     * Names the target object in its owning process; CallbackInvocationHandler sets it from its
     * own time stamp.
     */
    private long timeStamp;
    private MethodWrapper methodWrapper;
    private ParameterWrapper[] parameterWrappers;
    /**
     * CallbackInvocationHandler sets this only for void methods marked oneway; ClientServiceProxy
     * then transacts with FLAG_ONEWAY and returns an empty Reply at once.
     */
    private boolean oneway;
    private int protocolVersion = 1;
    private int dataSize;

    public static Callback obtain() {
        return new Callback();
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Callback setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public MethodWrapper getMethodWrapper() {
        return methodWrapper;
    }

    public Callback setMethodWrapper(MethodWrapper methodWrapper) {
        this.methodWrapper = methodWrapper;
        return this;
    }

    public ParameterWrapper[] getParameterWrappers() {
        // Gives an empty array for null, as Call does; the field stays null.
        return parameterWrappers == null ? new ParameterWrapper[0] : parameterWrappers;
    }

    public Callback setParameterWrappers(ParameterWrapper[] parameterWrappers) {
        this.parameterWrappers = parameterWrappers;
        return this;
    }

    public boolean isOneway() {
        return oneway;
    }

    public Callback setOneway(boolean oneway) {
        this.oneway = oneway;
        return this;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public Callback setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public int getDataSize() {
        return dataSize;
    }

    public Callback setDataSize(int dataSize) {
        this.dataSize = dataSize;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ClientServiceProxy calls Parser.writeCallback directly too, so both paths produce the
        // same layout.
        Parser.writeCallback(this, dest, flags);
    }

    public static final Creator<Callback> CREATOR = new Creator<Callback>() {
        @Override
        public Callback createFromParcel(Parcel in) {
            // Returns what Parser reads, so the layout must match writeCallback.
            return Parser.parserCallback(in);
        }

        @Override
        public Callback[] newArray(int size) {
            return new Callback[size];
        }
    };
}

/*
 * Holds the parts of a call behind chainable setters and hands parceling to Parser in both
 * directions. ARangerProvider rejects a null or protocol-invalid call with code 9, fills in the
 * caller data and serves the call by the type of its service wrapper.
 */
package com.taobao.aranger.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.taobao.aranger.core.entity.ext.CallerData;
import com.taobao.aranger.core.entity.parser.Parser;
import com.taobao.aranger.core.entity.wrapper.MethodWrapper;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;
import com.taobao.aranger.core.entity.wrapper.ServiceWrapper;

import java.util.HashMap;

/**
 * One request to a service in another process: which service, which method, the arguments, and
 * who calls. It travels as a Parcelable written and read by the Parser of its protocol version.
 */
@Keep
public class Call implements Parcelable {
    private ServiceWrapper serviceWrapper;
    private MethodWrapper methodWrapper;
    private ParameterWrapper[] parameterWrappers;
    /**
     * Starts non-null because ARangerProvider writes the caller's pid, uid, package name and
     * process name straight into it.
     */
    private CallerData callerData = new CallerData();
    /**
     * A raw map, empty by default, so getExtraInfoMap() is non-null unless it was set to null.
     */
    private HashMap extraInfoMap = new HashMap();
    private int protocolVersion = 1;
    /**
     * BaseRemoteChannel.sendCall reports this to the monitor after a reply; it stays 0 unless set.
     */
    private int dataSize;
    /**
     * When set, ARangerProvider answers with code 9 without looking at the rest of the call.
     */
    private boolean protocolInvalidFlag;

    public static Call create() {
        return new Call();
    }

    /**
     * Like create(), returns a fresh object; nothing is pooled.
     */
    public static Call obtain() {
        return new Call();
    }

    public ServiceWrapper getServiceWrapper() {
        return serviceWrapper;
    }

    public Call setServiceWrapper(ServiceWrapper serviceWrapper) {
        this.serviceWrapper = serviceWrapper;
        return this;
    }

    public MethodWrapper getMethodWrapper() {
        return methodWrapper;
    }

    public Call setMethodWrapper(MethodWrapper methodWrapper) {
        this.methodWrapper = methodWrapper;
        return this;
    }

    public ParameterWrapper[] getParameterWrappers() {
        // A null array reads as a new empty one, so callers can loop without a check, while the
        // field itself stays null.
        return parameterWrappers == null ? new ParameterWrapper[0] : parameterWrappers;
    }

    public Call setParameterWrappers(ParameterWrapper[] parameterWrappers) {
        this.parameterWrappers = parameterWrappers;
        return this;
    }

    public CallerData getCallerData() {
        return callerData;
    }

    public Call setCallerData(CallerData callerData) {
        this.callerData = callerData;
        return this;
    }

    public HashMap getExtraInfoMap() {
        return extraInfoMap;
    }

    public Call setExtraInfoMap(HashMap extraInfoMap) {
        this.extraInfoMap = extraInfoMap;
        return this;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public Call setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public int getDataSize() {
        return dataSize;
    }

    public Call setDataSize(int dataSize) {
        this.dataSize = dataSize;
        return this;
    }

    public boolean isProtocolInvalid() {
        return protocolInvalidFlag;
    }

    public Call setProtocolInvalidFlag(boolean protocolInvalidFlag) {
        this.protocolInvalidFlag = protocolInvalidFlag;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field layout lives in Parser, and parserCall in createFromParcel must read back
        // exactly what writeCall writes here.
        Parser.writeCall(this, dest, flags);
    }

    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel in) {
            return Parser.parserCall(in);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };
}

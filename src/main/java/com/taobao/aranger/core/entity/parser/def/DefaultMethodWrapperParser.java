/*
 * Encodes a MethodWrapper as a name, a void marker with an optional return type, a sync byte, and
 * an int that also serves as the oneway flag. Reader and writer must keep this field order.
 */
package com.taobao.aranger.core.entity.parser.def;

import android.os.Parcel;
import android.os.Process;

import com.taobao.aranger.core.entity.parser.api.IMethodWrapperParser;
import com.taobao.aranger.core.entity.wrapper.MethodWrapper;

/**
 * 默认{@link IMethodWrapperParser}的实现类
 *
 */
public class DefaultMethodWrapperParser implements IMethodWrapperParser {
    @Override
    public MethodWrapper parserMethodWrapperFromParcel(Parcel parcel) {
        MethodWrapper methodWrapper = MethodWrapper.obtain();
        methodWrapper.setName(parcel.readString());
        // Marker 0 means a return-type string follows; any other value marks the method as void.
        if ((parcel.readByte() | 0) == 0) {
            methodWrapper.setReturnType(parcel.readString());
        } else {
            methodWrapper.setVoid(true);
        }
        methodWrapper.setSync((parcel.readByte() | 0) == 1);
        // The int holds the sender's pid for a oneway method and 0 otherwise, so any positive
        // value sets oneway. For example, a oneway call from pid 4321 arrives with pid 4321 and
        // oneway true.
        methodWrapper.setPid(parcel.readInt());
        if (methodWrapper.getPid() > 0) {
            methodWrapper.setOneway(true);
        }
        return methodWrapper;
    }

    @Override
    public void writeMethodWrapperIntoParcel(MethodWrapper methodWrapper, Parcel parcel, int flags) {
        parcel.writeString(methodWrapper.getName());
        if (!methodWrapper.isVoid()) {
            parcel.writeByte((byte) 0);
            parcel.writeString(methodWrapper.getReturnType());
        } else {
            parcel.writeByte((byte) 1);
        }
        parcel.writeByte((byte) (methodWrapper.isSync() ? 1 : 0));
        parcel.writeInt(methodWrapper.isOneway() ? Process.myPid() : 0);
    }
}

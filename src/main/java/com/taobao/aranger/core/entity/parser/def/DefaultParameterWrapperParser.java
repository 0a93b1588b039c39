/*
 * Encodes a ParameterWrapper as an optional name, a flow-flag byte, and an optional block holding
 * a hash code, a timestamp and a client binder. Each optional part is preceded by a marker byte,
 * where 0 means present. The parameter's data itself is not written here.
 */
package com.taobao.aranger.core.entity.parser.def;

import android.os.Parcel;

import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;

/**
 * 默认{@link IParameterWrapperParser}的实现类
 *
 */
public class DefaultParameterWrapperParser implements IParameterWrapperParser {
    @Override
    public ParameterWrapper parserParameterWrapperFromParcel(Parcel parcel) {
        ParameterWrapper parameterWrapper = ParameterWrapper.obtain();

        // When the marker is 1 the name is left unset; the writer omits the name only when it
        // equals the data object's class name.
        if ((parcel.readByte() | 0) == 0) {
            parameterWrapper.setName(parcel.readString());
        }

        parameterWrapper.setFlowFlag(parcel.readByte());
        if ((parcel.readByte() | 0) == 0) {
            parameterWrapper.setHashCode(parcel.readInt());
            parameterWrapper.setTimeStamp(parcel.readLong());
            parameterWrapper.setClientServiceBinder(parcel.readStrongBinder());
        }

        return parameterWrapper;
    }

    @Override
    public void writeParameterWrapperIntoParcel(ParameterWrapper parameterWrapper, Parcel parcel, int flags) {
        // The name is written when there is no data or when it differs from the data's runtime
        // class name. For example, a name of java.lang.String with String data is omitted.
        if (parameterWrapper.getData() == null || !parameterWrapper.getData().getClass().getName().equals(parameterWrapper.getName())) {
            parcel.writeByte((byte) 0);
            parcel.writeString(parameterWrapper.getName());
        } else {
            parcel.writeByte((byte) 1);
        }

        // The flow flag is cast to a byte, so only its low 8 bits are written.
        parcel.writeByte((byte) parameterWrapper.getFlowFlag());
        // The block is written when a timestamp is set or a binder is present; otherwise only
        // marker 1 is written.
        if (parameterWrapper.getTimeStamp() != 0L || parameterWrapper.getClientServiceBinder() != null) {
            parcel.writeByte((byte) 0);
            parcel.writeInt(parameterWrapper.getHashCode());
            parcel.writeLong(parameterWrapper.getTimeStamp());
            parcel.writeStrongBinder(parameterWrapper.getClientServiceBinder());
        } else {
            parcel.writeByte((byte) 1);
        }
    }
}

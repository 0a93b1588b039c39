/*
 * Reads and writes a Callback as a timestamp, a method wrapper, parameter wrappers and an optional
 * trailing oneway byte. The method and parameter parts are delegated to the injected parsers, in
 * the same order on both sides.
 */
package com.taobao.aranger.core.entity.parser.def;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.parser.api.ICallbackParser;
import com.taobao.aranger.core.entity.parser.api.IMethodWrapperParser;
import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.utils.SerializeUtils;

/**
 * 默认{@link ICallbackParser}的实现类
 *
 */
public class DefaultCallbackParser implements ICallbackParser {

    private final IMethodWrapperParser methodWrapperParser;
    private final IParameterWrapperParser parameterWrapperParser;

    public DefaultCallbackParser(IMethodWrapperParser methodWrapperParser,
                                 IParameterWrapperParser parameterWrapperParser) {
        this.methodWrapperParser = methodWrapperParser;
        this.parameterWrapperParser = parameterWrapperParser;
    }

    @Override
    public Callback parserCallbackFromParcel(Parcel parcel) {
        Callback callback = Callback.obtain();
        callback.setTimeStamp(parcel.readLong());
        callback.setMethodWrapper(methodWrapperParser.parserMethodWrapperFromParcel(parcel));
        callback.setParameterWrappers(SerializeUtils.g(parameterWrapperParser, parcel));
        // The trailing byte is optional, and when no bytes remain oneway is not set here. For
        // example, a oneway callback writes byte 0, which is read back as oneway true.
        if (parcel.dataAvail() > 0) {
            callback.setOneway((parcel.readByte() | 0) == 0);
        }
        return callback;
    }

    @Override
    public void writeCallbackIntoParcel(Callback callback, Parcel parcel, int flags) {
        parcel.writeLong(callback.getTimeStamp());
        methodWrapperParser.writeMethodWrapperIntoParcel(callback.getMethodWrapper(), parcel, flags);
        SerializeUtils.i(parameterWrapperParser, parcel, callback.getParameterWrappers(), flags);
        // A non-oneway callback writes nothing here, so the reader finds no remaining data. On the
        // write side, the presence of the byte, not its value, carries the flag.
        if (callback.isOneway()) {
            parcel.writeByte((byte) 0);
        }
        // Stores the Parcel's total size after writing, which counts data written earlier to the
        // same Parcel.
        callback.setDataSize(parcel.dataSize());
    }
}

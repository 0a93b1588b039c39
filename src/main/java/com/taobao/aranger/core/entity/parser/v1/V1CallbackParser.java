/*
 * Adds the protocol version 1 marker around DefaultCallbackParser: a leading int of 1 on write,
 * and a version tag on the parsed callback; the body layout is otherwise the base one.
 */
package com.taobao.aranger.core.entity.parser.v1;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.parser.api.IMethodWrapperParser;
import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.core.entity.parser.def.DefaultCallbackParser;

public class V1CallbackParser extends DefaultCallbackParser {
    public V1CallbackParser(IMethodWrapperParser methodWrapperParser, IParameterWrapperParser parameterWrapperParser) {
        super(methodWrapperParser, parameterWrapperParser);
    }

    @Override
    public Callback parserCallbackFromParcel(Parcel parcel) {
        Callback callback = super.parserCallbackFromParcel(parcel);
        callback.setProtocolVersion(1);
        return callback;
    }

    @Override
    public void writeCallbackIntoParcel(Callback callback, Parcel dest, int flags) {
        // Parsing starts at the base fields, so this int must be consumed before
        // parserCallbackFromParcel is called.
        dest.writeInt(1);
        super.writeCallbackIntoParcel(callback, dest, flags);
    }
}

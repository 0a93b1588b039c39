/*
 * Reads and writes a call in protocol version 1 by wrapping DefaultCallParser: the writer adds a
 * leading version int and a trailing extra-info map, and the reader tags the call as version 1 and
 * reads the map after the base fields.
 */
package com.taobao.aranger.core.entity.parser.v1;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.parser.api.IMethodWrapperParser;
import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.core.entity.parser.api.IServiceWrapperParser;
import com.taobao.aranger.core.entity.parser.def.DefaultCallParser;

public class V1CallParser extends DefaultCallParser {
    public V1CallParser(IServiceWrapperParser serviceWrapperParser, IMethodWrapperParser methodWrapperParser, IParameterWrapperParser parameterWrapperParser) {
        super(serviceWrapperParser, methodWrapperParser, parameterWrapperParser);
    }

    @Override
    public Call parserCallFromParcel(Parcel parcel) {
        Call call = super.parserCallFromParcel(parcel);
        call.setProtocolVersion(1);
        // 读取callExtraInfo
        call.setExtraInfoMap(parcel.readHashMap(getClass().getClassLoader()));
        return call;
    }

    @Override
    public void writeCallIntoParcel(Call call, Parcel dest, int flags) {
        // The reader does not consume this int, so the parcel must already be past it when
        // parserCallFromParcel runs.
        dest.writeInt(1);
        super.writeCallIntoParcel(call, dest, flags);
        // 写入callExtraInfo
        dest.writeMap(call.getExtraInfoMap());
    }
}

/*
 * Reads and writes a Call as three parts in fixed order: the service wrapper, the method wrapper,
 * then the parameter wrappers. Each part is delegated to a parser given to the constructor, so
 * reading and writing stay symmetric as long as both sides are built with matching parsers.
 */
package com.taobao.aranger.core.entity.parser.def;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.parser.api.ICallParser;
import com.taobao.aranger.core.entity.parser.api.IMethodWrapperParser;
import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.core.entity.parser.api.IServiceWrapperParser;
import com.taobao.aranger.utils.SerializeUtils;

/**
 * 默认{@link ICallParser}的实现类
 *
 */
public class DefaultCallParser implements ICallParser {

    private final IServiceWrapperParser serviceWrapperParser;
    private final IMethodWrapperParser methodWrapperParser;
    private final IParameterWrapperParser parameterWrapperParser;

    public DefaultCallParser(IServiceWrapperParser serviceWrapperParser,
                             IMethodWrapperParser methodWrapperParser,
                             IParameterWrapperParser parameterWrapperParser) {
        this.serviceWrapperParser = serviceWrapperParser;
        this.methodWrapperParser = methodWrapperParser;
        this.parameterWrapperParser = parameterWrapperParser;
    }

    @Override
    public Call parserCallFromParcel(Parcel parcel) {
        // Each setter consumes the next segment of the Parcel, so the order of these three reads
        // must match writeCallIntoParcel.
        Call call = Call.obtain();
        call.setServiceWrapper(serviceWrapperParser.parserServiceWrapperFromParcel(parcel));
        call.setMethodWrapper(methodWrapperParser.parserMethodWrapperFromParcel(parcel));
        // The parameter list goes through SerializeUtils.g with the shared parameter parser,
        // mirroring SerializeUtils.i on the write side.
        call.setParameterWrappers(SerializeUtils.g(parameterWrapperParser, parcel));
        return call;
    }

    @Override
    public void writeCallIntoParcel(Call call, Parcel parcel, int flags) {
        serviceWrapperParser.writeServiceWrapperIntoParcel(call.getServiceWrapper(), parcel, flags);
        methodWrapperParser.writeMethodWrapperIntoParcel(call.getMethodWrapper(), parcel, flags);
        SerializeUtils.i(parameterWrapperParser, parcel, call.getParameterWrappers(), flags);
        // Records the Parcel's total data size after writing, which also counts anything already
        // in the Parcel before this call.
        call.setDataSize(parcel.dataSize());
    }
}

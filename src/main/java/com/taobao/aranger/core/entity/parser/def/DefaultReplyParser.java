/*
 * Encodes a Reply as an optional IPCException, an optional list of flow parameter wrappers, then
 * the invoke time. Each optional part has a marker byte, where 0 means present and 1 means absent.
 */
package com.taobao.aranger.core.entity.parser.def;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.core.entity.parser.api.IReplyParser;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.utils.SerializeUtils;

/**
 * 默认{@link IReplyParser}的实现类
 *
 */
public class DefaultReplyParser implements IReplyParser {

    protected final IParameterWrapperParser parameterWrapperParser;

    public DefaultReplyParser(IParameterWrapperParser parameterWrapperParser) {
        this.parameterWrapperParser = parameterWrapperParser;
    }

    @Override
    public Reply parserReplyFromParcel(Parcel parcel) {
        Reply reply = Reply.obtain();
        if ((parcel.readByte() | 0) == 0) {
            // Reads the exception with this parser class's class loader so that the IPCException
            // class can be resolved.
            reply.setIPCException((IPCException) parcel.readParcelable(getClass().getClassLoader()));
        }
        if ((parcel.readByte() | 0) == 0) {
            // When the marker is 1, the flow parameter list is left untouched here.
            reply.setFlowParameterWrappers(SerializeUtils.g(parameterWrapperParser, parcel));
        }
        reply.setInvokeTime(parcel.readInt());
        return reply;
    }

    @Override
    public void writeReplyIntoParcel(Reply reply, Parcel parcel, int flags) {
        if (reply.getIPCException() != null) {
            parcel.writeByte((byte) 0);
            parcel.writeParcelable(reply.getIPCException(), flags);
        } else {
            parcel.writeByte((byte) 1);
        }

        if (reply.getFlowParameterWrappers() != null) {
            parcel.writeByte((byte) 0);
            SerializeUtils.i(parameterWrapperParser, parcel, reply.getFlowParameterWrappers(), flags);
        } else {
            parcel.writeByte((byte) 1);
        }
        // The invoke time is narrowed to an int on write and read back with readInt.
        parcel.writeInt((int) reply.getInvokeTime());
    }
}

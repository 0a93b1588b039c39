/*
 * Writes a reply's fixed header as a six-byte array: a 4-byte invoke time, an exception marker and
 * a flow-parameter marker. After it come the IPCException parcelable and the flow parameter
 * wrappers when present. The reader walks the same header and pulls the optional parts from the
 * parcel in that order.
 */
package com.taobao.aranger.core.entity.parser.zip;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.core.entity.parser.api.IReplyParser;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.utils.SerializeUtils;

import java.nio.ByteBuffer;

public class ZipReplyParser implements IReplyParser {
    protected final IParameterWrapperParser parameterWrapperParser;

    public ZipReplyParser(IParameterWrapperParser parameterWrapperParser) {
        this.parameterWrapperParser = parameterWrapperParser;
    }

    @Override
    public Reply parserReplyFromParcel(Parcel parcel) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(parcel.createByteArray());
        Reply reply = Reply.obtain();
        reply.setInvokeTime(byteBuffer.getInt());
        // The exception must be read before the flow parameters because the writer places it first
        // in the parcel.
        if (byteBuffer.get() == 1) {
            reply.setIPCException((IPCException) parcel.readParcelable(getClass().getClassLoader()));
        }
        // 读取flow参数
        if (byteBuffer.get() == 1) {
            reply.setFlowParameterWrappers(SerializeUtils.g(parameterWrapperParser, parcel));
        }
        return reply;
    }

    @Override
    public void writeReplyIntoParcel(Reply reply, Parcel dest, int flags) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Integer.BYTES + Byte.BYTES + Byte.BYTES);
        // Narrowed to int to fit the 4 bytes reserved for it.
        byteBuffer.putInt((int) reply.getInvokeTime());
        byteBuffer.put((byte) (reply.getIPCException() != null ? 1 : 0));
        // With no flow parameters the third byte keeps the zero that allocate gives it, which the
        // reader takes as absent.
        if (reply.getFlowParameterWrappers() != null) {
            byteBuffer.put((byte) 1);
        }
        dest.writeByteArray(byteBuffer.array());

        if (reply.getIPCException() != null) {
            dest.writeParcelable(reply.getIPCException(), flags);
        }
        if (reply.getFlowParameterWrappers() != null) {
            SerializeUtils.i(parameterWrapperParser, dest, reply.getFlowParameterWrappers(), flags);
        }
    }
}

/*
 * Reads and writes a reply in protocol version 1: after the version int and the base reply fields
 * come the result value, a one-byte flag and the extra-info map, read back in that same order.
 */
package com.taobao.aranger.core.entity.parser.v1;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.core.entity.parser.def.DefaultReplyParser;
import com.taobao.aranger.utils.SerializeUtils;

public class V1ReplyParser extends DefaultReplyParser {
    public V1ReplyParser(IParameterWrapperParser parameterWrapperParser) {
        super(parameterWrapperParser);
    }

    @Override
    public Reply parserReplyFromParcel(Parcel parcel) {
        Reply reply = super.parserReplyFromParcel(parcel);
        reply.setProtocolVersion(1);

        // 从父Parcel中直接读取结果实例
        reply.setResult(SerializeUtils.f(parcel, 1));

        int flag = 0;
        flag |= parcel.readByte();
        flag = flag == 0 ? 0 : 1;
        reply.setFlag(flag);

        // 从父Parcel中直接读取额外信息
        reply.setExtraInfoMap(parcel.readHashMap(getClass().getClassLoader()));

        return reply;
    }

    @Override
    public void writeReplyIntoParcel(Reply reply, Parcel dest, int flags) {
        dest.writeInt(1);
        super.writeReplyIntoParcel(reply, dest, flags);

        // 将服务执行的结果写入父Parcel
        SerializeUtils.j(dest, reply.getResult(), 1, true);

        // The flag is narrowed to one byte on write, and the reader maps any nonzero byte to 1, so
        // a flag of 2 arrives as 1.
        byte flag = 0;
        flag |= reply.getFlag();
        dest.writeByte(flag);
        dest.writeMap(reply.getExtraInfoMap());
    }
}

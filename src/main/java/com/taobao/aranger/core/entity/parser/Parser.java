/*
 * Reads and writes Call, Callback and Reply objects on a Parcel. Readers take a leading int as the
 * protocol version and ask ParserFactory for the matching parser, while writers choose the parser
 * from the object's own protocol version. Callback and Reply reads retry with version 0 if parsing
 * throws or leaves bytes unread.
 */
package com.taobao.aranger.core.entity.parser;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.entity.parser.api.ICallParser;
import com.taobao.aranger.log.IPCLog;

/**
 * 对{@link Call}，{@link Callback}，{@link Reply}的序列化工具类
 *
 */
public class Parser {
    private final static String TAG = "Parser";

    public static Call parserCall(Parcel parcel) {
        // The version int is read first, and a null parser yields a Call marked protocol-invalid
        // instead of an exception. Unlike the other two readers, this one has no leftover-byte
        // check and no retry.
        ICallParser parser = ParserFactory.getCallParser(parcel.readInt());
        if (parser == null) {
            return Call.create().setProtocolInvalidFlag(true);
        }
        return parser.parserCallFromParcel(parcel);
    }

    public static Callback parserCallback(Parcel parcel) {
        // Saved so that a failed attempt can rewind to the start, before the version int.
        int oldDataPosition = parcel.dataPosition();
        try {
            Callback callback =
                    ParserFactory.getCallbackParser(parcel.readInt()).parserCallbackFromParcel(parcel);
            // Leftover bytes mean the chosen layout did not match the sender's, so they are
            // handled like a parse failure.
            if (parcel.dataAvail() != 0) {
                throw new Exception("Callback parcel data is not empty");
            }
            return callback;
        } catch (Exception e) {
            // 解析失败时回退到低版本协议重新解析
            IPCLog.w(TAG, "[parserCallback]parse callback fail, try to degrade protocol version to match the lower side");
            // After the rewind, the version-0 parser starts at the first byte without consuming a
            // version int, so data written without that prefix parses here.
            parcel.setDataPosition(oldDataPosition);
            return ParserFactory.getCallbackParser(0).parserCallbackFromParcel(parcel);
        }
    }

    public static Reply parserReply(Parcel parcel) {
        int oldDataPosition = parcel.dataPosition();
        try {
            Reply reply = ParserFactory.getReplyParser(parcel.readInt()).parserReplyFromParcel(parcel);
            if (parcel.dataAvail() != 0) {
                throw new Exception("Reply parcel data is not empty");
            }
            return reply;
        } catch (Exception e) {
            // 解析失败时回退到低版本协议重新解析
            IPCLog.w(TAG, "[parserReply]parse reply fail, try to degrade protocol version to match the lower side");
            parcel.setDataPosition(oldDataPosition);
            return ParserFactory.getReplyParser(0).parserReplyFromParcel(parcel);
        }
    }

    public static void writeCall(Call call, Parcel parcel, int flags) {
        // If no parser exists for the version, nothing is written and the Parcel is left
        // unchanged.
        ICallParser serializer = ParserFactory.getCallParser(call.getProtocolVersion());
        if (serializer != null) {
            serializer.writeCallIntoParcel(call, parcel, flags);
        }
    }

    public static void writeCallback(Callback callback, Parcel parcel, int flags) {
        ParserFactory.getCallbackParser(callback.getProtocolVersion()).writeCallbackIntoParcel(callback, parcel, flags);
    }

    public static void writeReply(Reply reply, Parcel parcel, int flags) {
        ParserFactory.getReplyParser(reply.getProtocolVersion()).writeReplyIntoParcel(reply, parcel, flags);
    }
}

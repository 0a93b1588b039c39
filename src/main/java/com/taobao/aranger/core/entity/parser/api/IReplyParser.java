package com.taobao.aranger.core.entity.parser.api;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Reply;

/**
 * {@link Reply} 的序列化接口
 *
 */
public interface IReplyParser {
    /**
     * 从Parcel中解析出{@link Reply} 对象
     */
    Reply parserReplyFromParcel(Parcel parcel);

    /**
     * 将{@link Reply} 对象序列化到Parcel中
     */
    void writeReplyIntoParcel(Reply reply, Parcel parcel, int flags);
}

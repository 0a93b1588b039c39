package com.taobao.aranger.core.entity.parser.api;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Callback;

/**
 * {@link Callback} 的序列化接口
 *
 */
public interface ICallbackParser {
    /**
     * 从Parcel中解析出{@link Callback} 对象
     */
    Callback parserCallbackFromParcel(Parcel parcel);

    /**
     * 将{@link Callback} 对象序列化到Parcel中
     */
    void writeCallbackIntoParcel(Callback callback, Parcel parcel, int flags);
}

package com.taobao.aranger.core.entity.parser.api;

import android.os.Parcel;

import com.taobao.aranger.core.entity.Call;

/**
 * {@link Call} 的序列化接口
 *
 */
public interface ICallParser {
    /**
     * 从Parcel中解析出{@link Call} 对象
     */
    Call parserCallFromParcel(Parcel parcel);

    /**
     * 将{@link Call} 对象序列化到Parcel中
     */
    void writeCallIntoParcel(Call call, Parcel parcel, int flags);
}

package com.taobao.aranger.core.entity.parser.api;

import android.os.Parcel;

import com.taobao.aranger.core.entity.wrapper.MethodWrapper;

/**
 * {@link MethodWrapper} 的序列化接口
 *
 */
public interface IMethodWrapperParser {
    /**
     * 从Parcel中解析出{@link MethodWrapper} 对象
     */
    MethodWrapper parserMethodWrapperFromParcel(Parcel parcel);

    /**
     * 将{@link MethodWrapper} 对象序列化到Parcel中
     */
    void writeMethodWrapperIntoParcel(MethodWrapper methodWrapper, Parcel parcel, int flags);
}

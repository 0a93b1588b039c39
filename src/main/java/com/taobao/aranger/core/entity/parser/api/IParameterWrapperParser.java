package com.taobao.aranger.core.entity.parser.api;

import android.os.Parcel;

import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;

/**
 * {@link ParameterWrapper} 的序列化接口
 *
 */
public interface IParameterWrapperParser {
    /**
     * 从Parcel中解析出{@link ParameterWrapper} 对象
     */
    ParameterWrapper parserParameterWrapperFromParcel(Parcel parcel);

    /**
     * 将{@link ParameterWrapper} 对象序列化到Parcel中
     */
    void writeParameterWrapperIntoParcel(ParameterWrapper parameterWrapper, Parcel parcel, int flags);
}

package com.taobao.aranger.core.entity.parser.api;

import android.os.Parcel;

import com.taobao.aranger.core.entity.wrapper.ServiceWrapper;

/**
 * {@link ServiceWrapper} 的序列化接口
 *
 */
public interface IServiceWrapperParser {
    /**
     * 从Parcel中解析出{@link ServiceWrapper} 对象
     */
    ServiceWrapper parserServiceWrapperFromParcel(Parcel parcel);

    /**
     * 将{@link ServiceWrapper} 对象序列化到Parcel中
     */
    void writeServiceWrapperIntoParcel(ServiceWrapper serviceWrapper, Parcel parcel, int flags);
}

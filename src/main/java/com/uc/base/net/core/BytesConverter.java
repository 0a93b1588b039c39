package com.uc.base.net.core;

/**
 * 将网络响应的 byte[] 解析成对象
 */
public interface BytesConverter<N> {
    N convert(byte[] data);
}

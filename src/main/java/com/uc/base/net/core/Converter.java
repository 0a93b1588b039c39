/*
 * Second stage after byte parsing, mapping the parsed type N to the result type R.
 */
package com.uc.base.net.core;

/**
 * 将解析出的网络对象转换成调用方需要的对象
 */
public interface Converter<N, R> {
    R convert(N data);
}

package com.taobao.wireless.tbShortUrl.entity;

/**
 * Implementations turn one array of parameter strings into another.
 */
public interface ImplicitConvert {
    public String[] convert(String[] params);
}

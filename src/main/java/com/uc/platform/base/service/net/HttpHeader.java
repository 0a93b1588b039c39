/*
 * Name and value of one HTTP header. The name is fixed at construction, while the value can be
 * replaced.
 */
package com.uc.platform.base.service.net;

/**
 * 一个 HTTP 头
 */
public class HttpHeader {

    private final String mName;
    private String mValue;

    public HttpHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}

// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.transport.http;

/** A transport failure with its error code. */
public class HttpException extends Exception {
    private final int mCode;
    private final String mMsg;

    public HttpException(int code, String msg) {
        super(msg);
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}

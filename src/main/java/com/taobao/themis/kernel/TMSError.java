package com.taobao.themis.kernel;

/** A launch or render error: code, message and the texts an error page shows. */
public class TMSError {
    public final String a;
    public final String b;
    public String c;
    public String d;

    public TMSError(String errorCode, String errorMsg) {
        this.a = errorCode;
        this.b = errorMsg;
    }

    public String getErrorCode() {
        return a;
    }

    public String getErrorMsg() {
        return b;
    }

    public String getErrorTitle() {
        return c;
    }

    public String getErrorSubTitle() {
        return d;
    }

    @Override
    public String toString() {
        return "TMSError{code=" + a + ", msg=" + b + "}";
    }
}

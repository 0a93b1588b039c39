package com.alipay.android.phone.inside.log;

/** Carries a business log record elsewhere (e.g. over the device link); true when it took the record. */
public interface RequestProxy {
    boolean proxy(String data);
}

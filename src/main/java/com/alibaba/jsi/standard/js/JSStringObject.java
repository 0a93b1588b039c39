/*
 * Wraps a native String wrapper object, built from a JSString and read back through the bridge.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSStringObject extends JSObject {
    public JSStringObject(JSContext ctx, JSString value) {
        // Native kind 17 is created with the wrapped JSString as its only argument.
        super(ctx, Bridge.createNative(ctx, 17, new Object[]{value}));
    }
    JSStringObject(JSContext ctx, long nativeHandle) {
        super(ctx, nativeHandle);
    }
    public String getStringValue(JSContext ctx) {
        checkNotDeleted();

        Object value = Bridge.cmd(ctx, 302, nativeHandle);
        // Anything other than a JSString from the bridge yields null.
        return value instanceof JSString ? ((JSString)value).getValue() : null;
    }
    @Override
    public boolean isStringObject() {
        return true;
    }
}

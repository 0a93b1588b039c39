package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/**
 * A primitive JavaScript value (undefined, null, boolean, number, string, symbol).
 */
public class JSPrimitive extends JSValue {
    JSPrimitive() {
        super(null);
    }

    JSPrimitive(JSContext ctx, long nativeHandle) {
        super(ctx, nativeHandle);
    }
}

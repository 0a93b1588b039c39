/*
 * A JSObject whose isFunction returns true; its package-private constructor binds it to a context
 * and a native handle.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/**
 * A JavaScript function object.
 */
public class JSFunction extends JSObject {
    JSFunction(JSContext ctx, long nativeHandle) {
        super(ctx, nativeHandle);
    }

    @Override
    public boolean isFunction() {
        return true;
    }
}

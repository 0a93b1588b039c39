/*
 * Object value backed by a native handle; resolve, truthiness and weak references go through the
 * handle-based helpers of JSValue.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/**
 * A JavaScript object, held by the native engine behind its handle.
 */
public class JSObject extends JSValue {
    JSObject(JSContext ctx, long nativeHandle) {
        super(ctx, nativeHandle);
    }

    @Override
    public boolean isObject() {
        return true;
    }

    @Override
    public JSObject asObject() {
        return this;
    }

    @Override
    final JSValue resolve(JSContext ctx) {
        return dereference(ctx);
    }

    @Override
    final boolean isTruthy(JSContext ctx) {
        return evalTruthy(ctx);
    }

    @Override
    public JSWeakValue toWeakRef(JSContext ctx) {
        return weakRefTracked(ctx);
    }
}

/*
 * Wraps a native symbol; description lookup, resolution, truthiness and weak references all go
 * through the native handle via the base class helpers.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSSymbol extends JSName {
    public JSSymbol(JSContext ctx, String description, boolean genSymbolFor) {
        // The genSymbolFor flag is passed as 1L or 0L, and the description travels in the object
        // array.
        super(ctx, Bridge.createNative(ctx, 5, genSymbolFor ? 1L : 0L, 0.0, new Object[]{description}));
    }
    JSSymbol(JSContext ctx, long nativeHandle) {
        super(ctx, nativeHandle);
    }
    public String getDescription(JSContext ctx) {
        checkNotDeleted();
        // With a zero handle there is nothing to query, so null is returned.
        if (nativeHandle != 0) {
            Object value = Bridge.cmd(ctx, 80, nativeHandle);
            return value instanceof String ? (String)value : null;
        }
        return null;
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
    @Override
    public boolean isSymbol() {
        return true;
    }
}

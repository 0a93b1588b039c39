/*
 * Wraps a native Symbol wrapper object, built from a JSSymbol and unwrapped through the bridge.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSSymbolObject extends JSObject {
    public JSSymbolObject(JSContext ctx, JSSymbol value) {
        // Native kind 18 is created with the JSSymbol as its argument.
        super(ctx, Bridge.createNative(ctx, 18, new Object[]{value}));
    }
    JSSymbolObject(JSContext ctx, long nativeHandle) {
        super(ctx, nativeHandle);
    }
    @Override
    public boolean isSymbolObject() {
        return true;
    }
    public JSSymbol getSymbolValue(JSContext ctx) {
        checkNotDeleted();

        Object value = Bridge.cmd(ctx, 303, nativeHandle);
        // A non-JSSymbol result becomes null.
        return value instanceof JSSymbol ? (JSSymbol)value : null;
    }
}

/*
 * Holds a JavaScript string as a Java String field, so reading, copying and strict equality use
 * that field and never call the bridge.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSString extends JSName {
    private final String value;
    public JSString(String value) {
        // A null context and zero handle are passed because no native value backs this string.
        super(null, 0L);
        this.value = value;
    }
    @Override
    public String asString(JSContext ctx) {
        return value;
    }
    public String getValue() {
        return value;
    }
    @Override
    public JSValue copy(JSContext ctx) {
        return new JSString(value);
    }
    @Override
    public boolean strictEquals(JSValue other) {
        if (!other.isString()) {
            return false;
        }
        // The cast relies on any value whose isString is true being a JSString.
        JSString that = (JSString)other;
        return this.value.equals(that.value);
    }
    @Override
    public boolean isString() {
        return true;
    }
}

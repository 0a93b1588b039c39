/*
 * Immutable boolean value with exactly two instances: the constructor is private, and valueOf
 * hands out the TRUE or FALSE constant.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/**
 * A JavaScript boolean; there is one object for true and one for false.
 */
public class JSBoolean extends JSPrimitive {
    private static final JSBoolean TRUE = new JSBoolean(true);
    private static final JSBoolean FALSE = new JSBoolean(false);

    private final boolean value;

    private JSBoolean(boolean value) {
        this.value = value;
    }

    public static JSBoolean valueOf(boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public boolean isBoolean() {
        return true;
    }

    @Override
    public String asString(JSContext ctx) {
        return String.valueOf(value);
    }

    @Override
    public JSValue copy(JSContext ctx) {
        // Returning the same instance is enough, since it holds no context or native state.
        return this;
    }

    @Override
    public boolean strictEquals(JSValue other) {
        // Comparing identity is enough because only those two instances exist.
        return other == this;
    }
}

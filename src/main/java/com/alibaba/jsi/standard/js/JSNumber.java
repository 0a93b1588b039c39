/*
 * Number value kept as a Java double with no native handle; copy makes a new holder and
 * strictEquals compares the doubles.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/**
 * A JavaScript number, held in this Java object.
 */
public class JSNumber extends JSPrimitive {
    private final double value;

    public JSNumber(double value) {
        this.value = value;
    }

    public JSNumber(int value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public boolean isNumber() {
        return true;
    }

    @Override
    public String asString(JSContext ctx) {
        // Finite whole values print without a fraction: 3.0 gives "3", -0.0 gives "0" and 2.5
        // stays "2.5", while NaN and Infinity fall through to String.valueOf.
        return value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    public JSValue copy(JSContext ctx) {
        return new JSNumber(value);
    }

    @Override
    public boolean strictEquals(JSValue other) {
        // NaN never equals itself here, because == on doubles is false for NaN.
        return other.isNumber() && ((JSNumber) other).value == value;
    }
}

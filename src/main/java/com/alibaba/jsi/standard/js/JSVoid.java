/*
 * Represents JavaScript undefined or null with a single boolean and no bridge calls. Two shared
 * instances come from the static factories, but the public constructors can make more, so equality
 * compares the flag rather than identity.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSVoid extends JSPrimitive {
    private final static JSVoid UNDEFINED = new JSVoid(true);
    private final static JSVoid NULL = new JSVoid(false);
    private final boolean undefined ;

    /**
     * The no-argument form means undefined.
     */
    public JSVoid() {
        this(true);
    }

    public JSVoid(boolean undefined) {
        this.undefined = undefined;
    }

    public static JSVoid nullValue() {
        return NULL;
    }
    public static JSVoid undefinedValue() {
        return UNDEFINED;
    }

    @Override
    public boolean isVoid() {
        return true;
    }

    @Override
    public String asString(JSContext ctx) {
        // This yields "Void(undefined)" or "Void(null)", not the JavaScript text of the value.
        return String.format("Void(%s)", undefined ? "undefined" : "null");
    }

    public boolean isNull() {
        return !undefined;
    }

    public boolean isUndefined() {
        return undefined;
    }

    @Override
    public JSValue copy(JSContext ctx) {
        // The only state is an immutable flag, so the same instance serves as its own copy.
        return this;
    }
    @Override
    public boolean strictEquals(JSValue other) {
        if (!other.isVoid()) {
            return false;
        }
        // For example, nullValue() and new JSVoid(false) are strictly equal.
        return undefined == ((JSVoid)other).undefined;
    }
}

/*
 * Base wrapper for JavaScript values backed by a native handle. The handle and its context are
 * registered with ResourceTracker on construction and released by delete, after which guarded
 * methods throw. Subclasses override the is-predicates and resolve, truthiness and weak-reference
 * hooks. Most operations send a command code and the handle to Bridge.cmd and keep the result only
 * if it has the expected Java type.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.ResourceTracker;

public class JSValue implements Deletable {
    /**
     * The kinds are distinct bits, so they can be OR-ed together.
     */
    public static final int KIND_NONE = 0x00;
    public static final int KIND_PRIMITIVE = 0x01;
    public static final int KIND_OBJECT = 0x02;
    public static final int KIND_WEAK = 0x04;

    public static final int MODE_COPY = 0;
    public static final int MODE_MOVE = 1;

    /**
     * Once true, guarded methods throw through checkNotDeleted.
     */
    private boolean deleted = false;

    JSContext context = null;
    long nativeHandle = 0;

    /**
     * This constructor ignores ctx, leaving a null context and zero handle, so nothing is tracked.
     */
    JSValue(JSContext ctx) {}
    JSValue(JSContext ctx, long nativeHandle) {
        this.context = ctx;
        this.nativeHandle = nativeHandle;
        // Only real native handles are tracked, which matches delete untracking only non-zero
        // handles.
        if (this.nativeHandle != 0) {
            ResourceTracker.track(ctx, this);
        }
    }

    /**
     * Every type predicate defaults to false, and each subclass overrides the one that matches it.
     */
    public boolean isArray() {
        return false;
    }
    public boolean isBigInt() {
        return false;
    }
    public boolean isBoolean() {
        return false;
    }
    public boolean isDate() {
        return false;
    }
    public boolean isError() {
        return false;
    }
    public boolean isFunction() {
        return false;
    }
    public boolean isNullish() {
        return false;
    }
    public boolean isNumber() {
        return false;
    }
    public boolean isObject() {
        return false;
    }
    public boolean isMap() {
        return false;
    }
    public boolean isSet() {
        return false;
    }
    public boolean isPromise() {
        return false;
    }
    public boolean isRegExp() {
        return false;
    }
    public boolean isString() {
        return false;
    }
    public boolean isStringObject() {
        return false;
    }
    public boolean isSymbol() {
        return false;
    }
    public boolean isSymbolObject() {
        return false;
    }
    public boolean isVoid() {
        return false;
    }

    @Deprecated
    public JSValueBlob toBlob() {
        // This uses the stored context, which delete sets to null.
        return toBlob(context);
    }
    public JSValueBlob toBlob(JSContext ctx) {
        checkNotDeleted();

        Object value = Bridge.cmd(ctx, 750, nativeHandle);
        // A Long from the bridge is taken as a blob handle; any other result gives null.
        return value instanceof Long ? new JSValueBlob((Long)value) : null;
    }
    JSValue resolve(JSContext ctx) {
        // The default is the value itself; JSSymbol dereferences its handle instead.
        return this;
    }
    public JSObject asObject() {
        return null;
    }
    boolean isTruthy(JSContext ctx) {
        return false;
    }

    /**
     * There is no deleted check here, but delete zeroes the handle, so a deleted value returns
     * null.
     */
    public String asString(JSContext ctx) {
        if (nativeHandle != 0) {
            Object value = Bridge.cmd(ctx, 50, nativeHandle);

            return value instanceof String ? (String)value : null;
        }
        return null;
    }
    final void checkNotDeleted() {
        if (deleted) {
            throw new RuntimeException("JSValue has been deleted: "+this);
        }
    }

    @Override
    public void delete() {
        // The guard makes repeated delete calls no-ops. The native side is freed before
        // untracking, and the context is cleared afterwards.
        if (nativeHandle != 0 && !deleted) {
            Bridge.nativeDelete(nativeHandle, 1);
            nativeHandle = 0;
            ResourceTracker.untrack(context, this);
            context = null;
            deleted = true;
        }
    }

    public JSValue copy(JSContext ctx) {
        if (nativeHandle != 0) {
            Object value = Bridge.cmd(ctx, 51, nativeHandle);

            return value instanceof JSValue ? (JSValue) value : null;
        }
        return null;
    }

    public JSWeakValue toWeakRef(JSContext ctx) {
        // This weak value is untracked and wraps this very object, so deleting it deletes this
        // value.
        return new JSWeakValue(ctx, this, false);
    }
    final JSWeakValue weakRefTracked(JSContext ctx) {
        checkNotDeleted();
        if (nativeHandle != 0) {
            Object value = Bridge.cmd(ctx, 53, nativeHandle);

            // The bridge returns a fresh JSValue, which is wrapped with tracked set to true.
            return value instanceof JSValue ? new JSWeakValue(ctx, (JSValue) value, true) : null;
        }
        return null;
    }
    final JSValue dereference(JSContext ctx) {
        checkNotDeleted();
        if (nativeHandle != 0) {
            Object value = Bridge.cmd(ctx, 54, nativeHandle);

            return value instanceof JSValue ? (JSValue) value : null;
        }
        return null;
    }
    public boolean strictEquals(JSValue other) {
        if (nativeHandle != 0 && other.nativeHandle != 0) {
            // A null context is passed; a non-null result means the two native values are strictly
            // equal. If either handle is zero, the result is false.
            return Bridge.cmd(null, 52, nativeHandle, other.nativeHandle) != null;
        }
        return false;
    }
    final boolean evalTruthy(JSContext ctx) {
        checkNotDeleted();
        if (nativeHandle != 0) {
            Object value = Bridge.cmd(ctx, 55, nativeHandle);
            return value != null;
        }
        // A zero handle counts as truthy here, unlike the base isTruthy default of false.
        return true;
    }
}

/*
 * Builds and configures a native object template tied to an engine. A factory creates the native
 * handle in one of three modes and tracks it against the engine. Property calls then send keys,
 * values and flags to the bridge, where a non-null result means success. The template can also
 * create functions and objects with a Java callback. After delete, every guarded call throws.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.alibaba.jsi.standard.ResourceTracker;

public class Template implements Deletable {
    JSEngine engine;
    long nativeHandle;
    /**
     * Set by delete, and checked before each bridge call that uses the handle.
     */
    private boolean deleted;

    private Template(JSEngine engine, long handle) {
        this.engine = engine;
        this.nativeHandle = handle;
        this.deleted = false;
        // Deprecated factories pass a null engine, so tracking happens against null.
        ResourceTracker.trackTemplate(engine, this);
    }
    private void checkNotDeleted() {
        if (deleted) {
            throw new RuntimeException("Template has been deleted: "+this);
        }
    }
    @Deprecated
    public static Template createDefaultDeprecated() {
        // Deprecated factories use native kind 20 with only a mode; the engine-based ones use kind
        // 22. The modes are 0 for default, 2 for blank and 1 for alt.
        return new Template(null, Bridge.createNative(null, 20, 0L));
    }
    public static Template createDefault(JSEngine engine) {
        return new Template(engine, Bridge.createNative(engine, 22, 0L, 0.0, null));
    }
    @Deprecated
    public static Template createBlankDeprecated() {
        return new Template(null, Bridge.createNative(null, 20, 2L));
    }
    public static Template createBlank(JSEngine engine) {
        return new Template(engine, Bridge.createNative(engine, 22, 2L, 0.0, null));
    }
    @Deprecated
    public static Template createAltDeprecated() {
        return new Template(null, Bridge.createNative(null, 20, 1L));
    }
    public static Template createAlt(JSEngine engine) {
        return new Template(engine, Bridge.createNative(engine, 22, 1L, 0.0, null));
    }
    public boolean deleteProperty(String key, int flags) {
        checkNotDeleted();
        // Property commands pass a null context, so they do not depend on a JSContext.
        return Bridge.cmd(null, 651, nativeHandle, flags, new Object[]{key}) != null;
    }
    public boolean setBoolean(String key, boolean value, int flags) {
        // All typed setters wrap their value as a JSPrimitive and go through setPrimitive.
        return setPrimitive(key, JSBoolean.valueOf(value), flags);
    }
    public boolean setNumber(String key, double value, int flags) {
        JSNumber number = new JSNumber(value);
        return setPrimitive(key, number, flags);
    }
    @Override
    public void delete() {
        // The handle is freed only once, but deleted is set even if the handle was already zero,
        // so later guarded calls throw.
        if (nativeHandle != 0 && !deleted) {
            Bridge.nativeDelete(nativeHandle, 2);
            nativeHandle = 0;
            ResourceTracker.untrackTemplate(engine, this);
        }
        deleted = true;
    }
    public boolean hasProperty(String key, int flags) {
        checkNotDeleted();
        return Bridge.cmd(null, 650, nativeHandle, flags, new Object[]{key}) != null;
    }
    public boolean setInt(String key, int value, int flags) {
        // The int is stored as a JSNumber, so it is held as a JavaScript number.
        JSNumber number = new JSNumber(value);
        return setPrimitive(key, number, flags);
    }
    public boolean setPrimitive(String key, JSPrimitive value, int flags) {
        checkNotDeleted();
        // The key and value travel together in the object array; flags are passed through
        // unchanged.
        return Bridge.cmd(null, 652, nativeHandle, flags, new Object[]{key, value}) != null;
    }
    public boolean setString(String key, String value, int flags) {
        JSString string = new JSString(value);
        return setPrimitive(key, string, flags);
    }
    public JSFunction createFunction(JSContext ctx, String name, JSCallback cb) {
        checkNotDeleted();
        // The name and callback are sent with the context. Any result that is not a JSFunction
        // becomes null.
        Object value = Bridge.cmd(ctx, 654, nativeHandle, new Object[]{name, cb});
        return value instanceof JSFunction ? (JSFunction)value : null;
    }
    public JSObject createObject(JSContext ctx, JSCallback cb) {
        checkNotDeleted();
        // The callback is attached when the object is created. Any result that is not a JSObject
        // becomes null.
        Object value = Bridge.cmd(ctx, 653, nativeHandle, new Object[]{cb});
        return value instanceof JSObject ? (JSObject)value : null;
    }
}

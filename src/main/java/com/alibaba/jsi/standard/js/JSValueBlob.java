/*
 * Owns a native serialized copy of a JS value. The handle is tracked on creation, turned back into
 * a JSValue on request, and freed once by delete.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.ResourceTracker;

public class JSValueBlob implements Deletable {
    private long nativeHandle = 0;
    /**
     * Unboxing the Long means a null argument would throw a NullPointerException.
     */
    JSValueBlob(Long nativeHandle) {
        this.nativeHandle = nativeHandle;
        if (this.nativeHandle != 0) {
            ResourceTracker.trackBlob(this);
        }
    }
    public JSValue getValue(JSContext ctx) {
        // The handle is not checked here, so after delete a zero handle is passed to the bridge.
        Object value = Bridge.cmd(ctx, 751, nativeHandle);
        return value instanceof JSValue ? (JSValue) value : null;
    }
    @Override
    public void delete() {
        if (nativeHandle != 0) {
            Bridge.cmd(null, 752, nativeHandle);
            // Zeroing the handle before untracking makes a second delete a no-op.
            nativeHandle = 0;

            ResourceTracker.untrackBlob(this);
        }
    }
}

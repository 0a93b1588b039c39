/*
 * Weak handle that stores its context and target, optionally registering itself with
 * ResourceTracker, and forwards truthiness and target lookup to the target's overridable hooks.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.ResourceTracker;

public class JSWeakValue implements Deletable {
    private final JSContext context;
    private final JSValue target;
    /**
     * Only weak values made by weakRefTracked pass tracked as true.
     */
    JSWeakValue(JSContext ctx, JSValue value, boolean tracked) {
        context = ctx;
        target = value;
        if (tracked) {
            ResourceTracker.track(context, this);
        }
    }
    public boolean testTruthy(JSContext ctx) {
        // A missing target counts as truthy.
        return target != null ? target.isTruthy(ctx) : true;
    }
    public JSValue getTarget(JSContext ctx) {
        return target != null ? target.resolve(ctx) : null;
    }
    @Override
    public void delete() {
        // Untracking runs whatever the tracked flag was. Deleting the target also deletes the
        // shared strong value when this came from the base toWeakRef.
        ResourceTracker.untrack(context, this);
        if (target != null) {
            target.delete();
        }
    }
}

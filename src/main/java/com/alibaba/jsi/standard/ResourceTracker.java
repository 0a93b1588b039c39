/*
 * Records live Deletable objects in one static map from owner to set. The owners are contexts for
 * values, engines for templates, and a private BLOBS key for blobs. Both the map and the sets
 * compare by identity, so distinct objects that look equal are kept apart and equals is never
 * consulted. Every access goes through the two synchronized helpers, which lock on the class.
 */
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.Deletable;
import com.alibaba.jsi.standard.js.JSValueBlob;
import com.alibaba.jsi.standard.js.Template;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the native-backed objects that are still alive, per context (values), per engine
 * (templates) and process-wide (blobs), so that what a context or engine leaves behind can be
 * deleted with it.
 */
public class ResourceTracker {
    private static final Map<Object, Set<Deletable>> byOwner = new IdentityHashMap<>();
    private static final Object BLOBS = new Object();
    private static final Object NO_OWNER = new Object();

    private static synchronized void add(Object owner, Deletable item) {
        // A null owner is filed under the shared NO_OWNER key. Adding an item that is already
        // present changes nothing.
        Object key = owner == null ? NO_OWNER : owner;
        Set<Deletable> set = byOwner.get(key);
        if (set == null) {
            set = Collections.newSetFromMap(new IdentityHashMap<>());
            byOwner.put(key, set);
        }
        set.add(item);
    }

    private static synchronized void remove(Object owner, Deletable item) {
        Object key = owner == null ? NO_OWNER : owner;
        Set<Deletable> set = byOwner.get(key);
        if (set != null) {
            set.remove(item);
            // An owner's entry is dropped when its last item is untracked, so the map stops
            // referencing that context or engine; untracking an unknown item does nothing.
            if (set.isEmpty()) {
                byOwner.remove(key);
            }
        }
    }

    public static void track(JSContext ctx, Deletable item) {
        add(ctx, item);
    }

    public static void untrack(JSContext ctx, Deletable item) {
        remove(ctx, item);
    }

    public static void trackTemplate(JSEngine engine, Template template) {
        add(engine, template);
    }

    public static void untrackTemplate(JSEngine engine, Template template) {
        remove(engine, template);
    }

    public static void trackBlob(JSValueBlob blob) {
        add(BLOBS, blob);
    }

    public static void untrackBlob(JSValueBlob blob) {
        remove(BLOBS, blob);
    }
}

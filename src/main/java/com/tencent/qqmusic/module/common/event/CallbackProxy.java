/*
 * Holds a set of callbacks, ignoring null and keeping equal ones once, and runs an action on each
 * when dispatch is called. CopyOnWriteArraySet iterates over a snapshot, so adds or removes during
 * a dispatch do not affect that pass. An exception from the action skips the remaining callbacks.
 */
package com.tencent.qqmusic.module.common.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.event.base.ICallbackProxy;
import com.tencent.qqmusic.module.common.functions.Action1;

import java.util.concurrent.CopyOnWriteArraySet;

public class CallbackProxy<T> implements ICallbackProxy<T> {

    private final CopyOnWriteArraySet<T> callbacks = new CopyOnWriteArraySet<>();

    @Override
    public void addCallback(@Nullable T callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(@Nullable T callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void dispatch(@NonNull Action1<T> action) {
        for (T callback : callbacks) {
            action.call(callback);
        }
    }
}

package com.tencent.qqmusic.module.common.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.event.base.ICallbackProxy;
import com.tencent.qqmusic.module.common.functions.Action1;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * StickyCallbackProxy.
 * Values added before the first dispatch are kept and receive the action of every dispatch.
 * Values added after a dispatch immediately receive the last dispatched action
 * and are not kept.
 */
public class StickyCallbackProxy<T> implements ICallbackProxy<T> {
    private final AtomicBoolean attached = new AtomicBoolean(false);
    private final Set<T> pendingValues = new HashSet<>();
    /**
     * The last dispatched action, replayed to values added after the first dispatch.
     */
    private Action1<T> stickyCallback;

    @Override
    public void addCallback(@Nullable T value) {
        if (value != null) {
            synchronized (pendingValues) {
                // Late values are called once and never stored, so later dispatches skip them and
                // removeCallback has no effect on them.
                if (attached.get() && stickyCallback != null) {
                    stickyCallback.call(value);
                } else {
                    pendingValues.add(value);
                }
            }
        }
    }

    @Override
    public void removeCallback(@Nullable T value) {
        if (value != null) {
            synchronized (pendingValues) {
                pendingValues.remove(value);
            }
        }
    }

    @Override
    public void dispatch(@NonNull Action1<T> action) {
        // Written before attached is set under the lock, so addCallback never sees attached
        // without an action to replay.
        stickyCallback = action;

        synchronized (pendingValues) {
            attached.set(true);
            // Pending values stay in the set and receive every later dispatch. Actions run under
            // the lock, blocking other threads' add and remove until all have been called.
            for (T t : new HashSet<>(pendingValues)) {
                action.call(t);
            }
        }
    }
}

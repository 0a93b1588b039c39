/*
 * Keeps a listener list that changes only inside tasks handed to the subclass's post method.
 * Additions and removals therefore happen wherever post runs them, not on the caller's thread.
 * Null listeners are rejected at once, before anything is posted.
 */
package com.taobao.application.common.impl;

import java.util.ArrayList;

public abstract class BaseListenerGroup<T> implements IListenerGroup<T>
{
    protected final ArrayList<T> listeners = new ArrayList<T>();

    public void addListener(final T listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        this.post(new Runnable() {
            public void run() {
                // The duplicate check runs inside the posted task, so the list holds each listener
                // at most once by equals.
                if (!BaseListenerGroup.this.listeners.contains(listener)) {
                    BaseListenerGroup.this.listeners.add(listener);
                }
            }
        });
    }

    protected abstract void post(final Runnable runnable);

    public void removeListener(final T listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        this.post(new Runnable() {
            public void run() {
                BaseListenerGroup.this.listeners.remove((Object)listener);
            }
        });
    }
}

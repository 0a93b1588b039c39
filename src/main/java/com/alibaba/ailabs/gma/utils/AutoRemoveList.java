/*
 * Keeps a list in which each item is dropped after its own delay, using a main-looper Handler that
 * runs one removal task per add. pendingRemovals maps each item to its latest task, so an early
 * remove or clear can cancel it. Changes lock on the list instance, so timer callbacks and callers
 * do not interleave. Timer tasks always run on the main thread, whatever thread added the item.
 */
package com.alibaba.ailabs.gma.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * List whose items are removed automatically after a timeout.
 */
public class AutoRemoveList<T> {

    private final ArrayList<T> items;
    private final long timeoutMillis;
    /**
     * Holds only the latest task per item; adding an equal item again replaces the entry, while
     * the older task stays posted.
     */
    private final Map<T, Runnable> pendingRemovals;
    private final Handler handler;

    public AutoRemoveList(long timeoutMillis) {
        items = new ArrayList<>();
        this.pendingRemovals = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
        this.timeoutMillis = timeoutMillis;
    }

    private void removeOnTimeout(T item) {
        remove(item);
    }

    private void scheduleRemoval(T item, long delayMillis) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (AutoRemoveList.this) {
                    // The latest task for an item removes it and its map entry through remove; an
                    // older, replaced task only drops one copy from the list. Example with a 1000
                    // ms timeout: add(a) at 0 ms and again at 500 ms; one copy goes at 1000 ms,
                    // the other at 1500 ms.
                    if (pendingRemovals.get(item) == this) {
                        removeOnTimeout(item);
                    } else {
                        items.remove(item);
                    }
                }
            }
        };
        pendingRemovals.put(item, task);
        handler.postDelayed(task, delayMillis);
    }

    public void add(T item) {
        addWithTimeout(item, timeoutMillis);
    }

    /**
     * override timeout
     */
    public void addWithTimeout(T item, long itemTimeoutMillis) {
        synchronized (this) {
            items.add(item);
            scheduleRemoval(item, itemTimeoutMillis);
        }
    }

    public void clear() {
        synchronized (this) {
            for (Runnable task : pendingRemovals.values()) {
                handler.removeCallbacks(task);
            }
            pendingRemovals.clear();
            items.clear();
        }
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public T get(int i){
        return items.get(i);
    }

    public boolean remove(T item) {
        synchronized (this) {
            // The pending timer is cancelled first, so an item removed here is not removed again
            // later; the result tells whether the list held the item.
            Runnable task = pendingRemovals.remove(item);
            if (task != null) {
                handler.removeCallbacks(task);
            }
            return items.remove(item);
        }
    }

    public int size() {
        return items.size();
    }
}

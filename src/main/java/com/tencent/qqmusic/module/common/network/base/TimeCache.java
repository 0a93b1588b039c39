/*
 * Keeps items in insertion order and, each time one is added, drops expired ones from the front,
 * calling onExpired on each dropped item.
 */
package com.tencent.qqmusic.module.common.network.base;

import java.util.LinkedList;
import java.util.List;

public class TimeCache<T extends TimeCache.ITimeData> {
    public interface ITimeData {

        void onExpired();

        long getTime();
    }

    private final LinkedList<T> items = new LinkedList<>();
    /**
     * A negative value turns eviction off; the default of -1 keeps everything until a non-negative
     * value is set.
     */
    private long expireMillis = -1;

    // 从最早的数据开始移除过期数据，遇到未过期的数据即停止
    private void evictExpired() {
        if (expireMillis < 0) {
            return;
        }
        long nowMillis = System.currentTimeMillis();
        // Looping over a copy lets items.remove run without a concurrent-modification failure.
        LinkedList<T> itemsCopy = new LinkedList<>(items);
        for (T item : itemsCopy) {
            // Example: with expireMillis at 5000, an item stamped 6000 ms ago is removed and
            // notified. The scan stops at the first item aged 5000 ms or less, so later items are
            // assumed to be no older.
            if (nowMillis - item.getTime() > expireMillis) {
                items.remove(item);
                item.onExpired();
            } else {
                break;
            }
        }
    }

    private T latest;

    public T getLatest() {
        return latest;
    }

    public List<T> getAll() {
        // Returns a snapshot, so callers can iterate while add keeps changing the list.
        synchronized (items) {
            return new LinkedList<>(items);
        }
    }

    public void add(T data) {
        synchronized (items) {
            items.addLast(data);
            latest = data;
            evictExpired();
        }
    }

    public void setExpireMillis(long expireMillis) {
        this.expireMillis = expireMillis;
    }
}

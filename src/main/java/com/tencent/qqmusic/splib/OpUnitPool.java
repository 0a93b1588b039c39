package com.tencent.qqmusic.splib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes edits with strictly increasing time stamps (on the system-wide monotonic clock, so they
 * order edits from several processes), and tidies committed transactions.
 */
public final class OpUnitPool {
    private static final AtomicLong last = new AtomicLong(0);

    private OpUnitPool() {
    }

    static long nextTimeStamp() {
        while (true) {
            long prev = last.get();
            long next = Math.max(prev + 1, System.nanoTime());
            if (last.compareAndSet(prev, next)) {
                return next;
            }
        }
    }

    @NonNull
    public static OpUnit obtain(int operation, @NonNull String key, @Nullable Object data, int valueType) {
        return new OpUnit(operation, key, data, valueType, nextTimeStamp());
    }

    /** After a commit: drops the abandoned edits, which were not applied, from the transaction. */
    public static void recycle(@NonNull Transaction transaction) {
        synchronized (transaction.opUnits) {
            Iterator<OpUnit> it = transaction.opUnits.iterator();
            while (it.hasNext()) {
                if (it.next().isAbandoned()) {
                    it.remove();
                }
            }
        }
    }
}

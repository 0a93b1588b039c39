package com.taobao.aranger.monitor;

import android.os.SystemClock;

import com.taobao.aranger.log.IPCLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts ARanger IPC operations by kind (1 connect, 2 call, 3 callback, 4 remote recycle, 5 client
 * recycle) and result code, and logs failed and slow ones.
 */
public class IPCMonitor {
    private static final String TAG = "IPCMonitor";
    private static final long SLOW_MILLIS = 100;

    private static final ConcurrentHashMap<String, AtomicLong> counts = new ConcurrentHashMap<>();

    public static long getCount(int type, int code) {
        AtomicLong count = counts.get(type + ":" + code);
        return count == null ? 0 : count.get();
    }

    public static class IpcState {
        private final int type;
        private int dataSize;

        public IpcState(int type) {
            this.type = type;
        }

        public void setDataSize(int dataSize) {
            this.dataSize = dataSize;
        }

        /**
         * Records one operation that began at start (thread time, in milliseconds) with its code,
         * 0 for success.
         */
        public void commit(int code, long start) {
            long cost = SystemClock.currentThreadTimeMillis() - start;
            String key = type + ":" + code;
            AtomicLong count = counts.get(key);
            if (count == null) {
                counts.putIfAbsent(key, new AtomicLong());
                count = counts.get(key);
            }
            count.incrementAndGet();
            if (code != 0 || cost > SLOW_MILLIS) {
                IPCLog.w(TAG, "[commit]", "type", type, "code", code, "cost", cost, "dataSize", dataSize);
            }
        }
    }
}

/*
 * Buffers log lines written before the file log is up. Each level method prints to logcat at once
 * and, until onProxyReady runs, also keeps the level letter, tag and message in a bounded list.
 * onProxyReady sets the ready flag, takes and clears the list under its lock, and replays the copy
 * through MLog on the ThreadUtils executor. The setup, size and flush methods do nothing here.
 */
package com.tencent.qqmusic.innovation.common.logging.xlog;

import android.content.Context;
import android.util.Log;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The proxy MLog logs to before a file proxy exists: lines go to logcat and are kept (up to
 * MAX_CACHED) until onProxyReady, which replays them through MLog into the file proxy.
 */
public class InitCacheProxy implements MLog.LogProxy {
    private static final int MAX_CACHED = 500;

    private final List<String[]> cached = new ArrayList<>();
    private volatile boolean ready = false;

    private void cache(String level, String tag, String msg) {
        // Once ready is set, lines only go to logcat.
        if (ready) {
            return;
        }
        synchronized (cached) {
            // When the list is full, the oldest line is dropped, so the 501st line removes the
            // first.
            if (cached.size() >= MAX_CACHED) {
                cached.remove(0);
            }
            cached.add(new String[]{level, tag, msg});
        }
    }

    public void onProxyReady() {
        if (ready) {
            return;
        }
        // The flag is set before the list is taken, so later calls to cache stop adding lines.
        ready = true;
        final List<String[]> lines;
        synchronized (cached) {
            // The list is copied so that the replay loop does not hold the lock.
            lines = new ArrayList<>(cached);
            cached.clear();
        }
        if (lines.isEmpty()) {
            return;
        }
        // Lines are replayed on a background executor in the order they were logged, each at its
        // stored level.
        ThreadUtils.instance.getExecutor().execute(() -> {
            for (String[] line : lines) {
                switch (line[0]) {
                    case "V":
                        MLog.verbose(line[1], line[2]);
                        break;
                    case "D":
                        MLog.debug(line[1], line[2]);
                        break;
                    case "W":
                        MLog.warn(line[1], line[2]);
                        break;
                    case "E":
                        MLog.error(line[1], line[2]);
                        break;
                    // "I" lands here, as does any unknown letter.
                    default:
                        MLog.info(line[1], line[2]);
                        break;
                }
            }
        });
    }

    @Override
    public long getLogSize(String name) {
        return 0;
    }

    @Override
    public void setMaxSize(long size) {
    }

    @Override
    public void init(Context context, boolean enabled, String logDirectory, String name, String processTag,
                     String extraInfo) {
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
        cache("D", tag, msg);
    }

    @Override
    public void destroy() {
        // This drops any lines not yet replayed; it does not set ready, so later lines are still
        // cached.
        synchronized (cached) {
            cached.clear();
        }
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
        cache("E", tag, msg);
    }

    @Override
    public void flush() {
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
        cache("I", tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
        cache("V", tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
        cache("W", tag, msg);
    }
}

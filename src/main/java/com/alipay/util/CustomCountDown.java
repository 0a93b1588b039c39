/*
 * Counts down once a second from a given number to 0, posting each tick through a Handler on the
 * main looper or on a HandlerThread it starts itself. Build.start posts the first tick after one
 * second, and each tick reposts itself while the value it sent is above 0 and the countdown is not
 * stopped. The background thread quits after the 0 tick or on stop.
 */
package com.alipay.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A once-per-second countdown: the callback gets duration, duration-1, ... 0 (one tick a second),
 * on the main thread or on a thread of its own.
 */
public class CustomCountDown {
    public interface CountDownCallback {
        void onCountDownTick(int tick);
    }

    private final Handler handler;
    private final HandlerThread thread;
    private final CountDownCallback callback;
    private int remaining;
    /**
     * Volatile because stop may run on a different thread than the ticks.
     */
    private volatile boolean stopped;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            // Post-decrement sends the current value: duration 3 gives 3, 2, 1, 0 at 1 to 4 s.
            int tick = remaining--;
            callback.onCountDownTick(tick);
            // Rechecks stopped after the callback, which may itself have called stop.
            if (tick > 0 && !stopped) {
                handler.postDelayed(this, 1000);
            } else {
                quit();
            }
        }
    };

    private CustomCountDown(int duration, boolean mainThread, CountDownCallback callback) {
        // Negative durations become 0, which gives a single tick of 0.
        this.remaining = Math.max(0, duration);
        this.callback = callback;
        if (mainThread) {
            thread = null;
            handler = new Handler(Looper.getMainLooper());
        } else {
            thread = new HandlerThread("CustomCountDown");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public void stop() {
        // Set before the task is removed, so a tick that checks it afterwards does not repost.
        stopped = true;
        handler.removeCallbacks(tickTask);
        quit();
    }

    private void quit() {
        if (thread != null) {
            thread.quitSafely();
        }
    }

    public static class Build {
        private int duration;
        private boolean mainThread;

        public Build duration(int seconds) {
            this.duration = seconds;
            return this;
        }

        public Build mainThread() {
            this.mainThread = true;
            return this;
        }

        /** Starts the countdown; the first tick (duration) comes one second later. */
        public CustomCountDown start(CountDownCallback callback) {
            CustomCountDown countDown = new CustomCountDown(duration, mainThread, callback);
            countDown.handler.postDelayed(countDown.tickTask, 1000);
            return countDown;
        }
    }
}

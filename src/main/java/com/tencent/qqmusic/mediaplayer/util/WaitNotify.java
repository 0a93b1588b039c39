package com.tencent.qqmusic.mediaplayer.util;

/**
 * Lets one thread wait in slices while a condition holds; another thread may wake it early.
 */
public class WaitNotify {

    public interface WaitListener {
        boolean shouldWait();
    }

    private final Object lock = new Object();
    private volatile boolean waiting = false;
    private boolean notified = false;

    /**
     * Waits at most times slices of sliceMs each, re-asking the listener before every slice. Ends
     * early when notifyWaiter is called or the listener answers false.
     */
    public void waitUntil(long sliceMs, int times, WaitListener listener) {
        synchronized (lock) {
            notified = false;
            waiting = true;
            try {
                for (int i = 0; i < times && !notified && listener.shouldWait(); i++) {
                    lock.wait(sliceMs);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                waiting = false;
            }
        }
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void notifyWaiter() {
        synchronized (lock) {
            notified = true;
            lock.notifyAll();
        }
    }
}

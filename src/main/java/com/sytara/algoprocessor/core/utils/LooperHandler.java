/*
 * Creates a Handler bound to its own newly started HandlerThread, at background priority unless a
 * priority is given. The remaining methods act on that thread through the looper: they interrupt
 * it, read its interrupt or waiting state, or quit the looper.
 */
package com.sytara.algoprocessor.core.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class LooperHandler extends Handler {

    public LooperHandler(String name) {
        this(name, Process.THREAD_PRIORITY_BACKGROUND);
    }


    public LooperHandler(String name, int priority) {
        super(generateLooper(name, priority));
    }

    /**
     * HandlerThread.getLooper waits until the started thread has its looper ready.
     */
    private static Looper generateLooper(String name, int priority) {
        HandlerThread handlerThread = new HandlerThread(name, priority);
        handlerThread.start();
        return handlerThread.getLooper();
    }

    public void interrupt() {
        getLooper().getThread().interrupt();
    }

    public boolean interrupted() {
        return getLooper().getThread().isInterrupted();
    }

    public boolean isInterrupted() {
        return getLooper().getThread().isInterrupted();
    }

    public boolean isWaiting() {
        return getLooper().getThread().getState() == Thread.State.WAITING;
    }

    public void quit() {
        getLooper().quit();
    }
}

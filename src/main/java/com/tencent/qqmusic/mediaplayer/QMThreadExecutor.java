package com.tencent.qqmusic.mediaplayer;

/** Runs the player's background work; what a task throws goes to the handler. */
public interface QMThreadExecutor {
    void execute(Runnable runnable, Thread.UncaughtExceptionHandler handler);
}

/*
 * Adapts the host's IObservableLog to LogController.Observer, passing each tag and message through
 * unchanged.
 */
package com.ixtatix.star.cache;

import com.ixtatix.star.log.IObservableLog;
import com.ixtatix.star.logging.LogController;

/** Hands the SDK's log lines to the host's observer. */
final class LogObserverAdapter implements LogController.Observer {
    private final IObservableLog observer;

    LogObserverAdapter(IObservableLog observer) {
        this.observer = observer;
    }

    @Override
    public void onLog(String tag, String msg) {
        // With a null observer each log line is dropped instead of throwing.
        if (observer != null) {
            observer.onLog(tag, msg);
        }
    }
}

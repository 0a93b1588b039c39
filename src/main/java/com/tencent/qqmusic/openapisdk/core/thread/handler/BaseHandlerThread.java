package com.tencent.qqmusic.openapisdk.core.thread.handler;

import android.os.HandlerThread;
import android.os.Process;

/**
 * A looper thread for the SDK's handlers, by default at background priority.
 */
public class BaseHandlerThread extends HandlerThread {

    public BaseHandlerThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }

    public BaseHandlerThread(String name, int priority) {
        super(name, priority);
    }
}

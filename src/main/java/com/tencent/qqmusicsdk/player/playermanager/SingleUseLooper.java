/*
 * Gives each instance its own HandlerThread, started in the constructor, so getLooper is ready as
 * soon as construction returns. quit stops that thread with quitSafely: messages already due still
 * run, and delayed ones are dropped. The looper reference stays returned afterwards but no longer
 * delivers new messages.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class SingleUseLooper implements OnlinePlayerLooper {

    private static final String TAG = "SingleUseLooper";

    private HandlerThread handlerThread = null;

    private Looper looper = null;

    public SingleUseLooper() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        looper = handlerThread.getLooper();
    }

    @Override
    public void quit() {
        try {
            handlerThread.quitSafely();
        } catch (Throwable exception) {
            MethodCallLogger.logException(
                    exception,
                    "com/tencent/qqmusicsdk/player/playermanager/SingleUseLooper",
                    "quit"
            );
            SDKLog.error(TAG, exception);
        }
    }

    @Override
    public Looper getLooper() {
        return looper;
    }
}

/*
 * Android Handler subclass that sends and delivers messages exactly as the framework Handler does.
 * It also keeps its own reference to the Callback it was built with, so callers can read it back
 * through getCallback. Outgoing messages pass through the sendMessageAtTime override and incoming
 * ones through dispatchMessage. Both forward to the superclass unchanged.
 */
package com.tencent.qqmusic.openapisdk.core.thread.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class BaseHandler extends Handler {
    private static final String TAG = "BaseHandler";
    private static final long SHORT_DELAY_MS = 20;
    private static final long MEDIUM_DELAY_MS = 100;
    private static final long LONG_DELAY_MS = 500;
    /**
     * Set only by the three-argument constructor. It stays null for the other two, so getCallback
     * returns null for handlers built without a callback.
     */
    private Callback callback;

    /**
     * Binds to the Looper of the calling thread, so it must run on a thread that has already
     * prepared one.
     */
    public BaseHandler() {
    }

    public BaseHandler(Looper looper) {
        super(looper);
    }

    public BaseHandler(Looper looper, Callback callback) {
        super(looper, callback);
        // Kept here because Handler offers no public getter for the callback it was given. The
        // superclass still uses its own copy during dispatch.
        this.callback = callback;
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        System.currentTimeMillis();
        // Every post and send variant of Handler funnels into this method, so the override sees
        // all outgoing messages. The result is false when the target Looper is quitting.
        boolean result = super.sendMessageAtTime(msg, uptimeMillis);
        System.currentTimeMillis();
        return result;
    }

    private void printSendInfo(long uptimeMillis, Message msg) {
        String realMessage = "";
        try {
            realMessage +=" Message What:" + msg.what;
            if (msg.getCallback() != null) {
                realMessage += msg.getCallback().getClass().toString();
            } else if (callback != null) {
                realMessage = callback.getClass().toString();
            } else {
                realMessage = getClass().toString();
            }
        } catch (NullPointerException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/thread/handler/BaseHandler",
                    "printSendInfo");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/thread/handler/BaseHandler",
                    "printSendInfo");
        }
        String name = Thread.currentThread().getName();
    }

    public Callback getCallback() {
        return callback;
    }

    @Override
    public void dispatchMessage(Message msg) {
        System.currentTimeMillis();
        // The superclass runs the message's Runnable if it has one, otherwise the callback's
        // handleMessage, otherwise this handler's handleMessage.
        super.dispatchMessage(msg);
        System.currentTimeMillis();
    }

    private void printDispatchInfo(long uptimeMillis, Message msg) {
        String realMessage = "";
        try {
            realMessage +=" Message What:" +  msg.what;
            if (msg.getCallback() != null) {
                realMessage += msg.getCallback().getClass().toString();
            } else if (callback != null) {
                realMessage = callback.getClass().toString();
            } else {
                realMessage = getClass().toString();
            }
        } catch (NullPointerException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/thread/handler/BaseHandler",
                    "printDispatchInfo");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/thread/handler/BaseHandler",
                    "printDispatchInfo");
        }
        String name = Thread.currentThread().getName();
    }
}

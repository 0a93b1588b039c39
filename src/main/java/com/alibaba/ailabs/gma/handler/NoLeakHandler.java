/*
 * Wraps an Android Handler so that queued messages reach a NoLeakHandlerInterface only through a
 * weak reference. Each constructor picks the callback (this object, or one passed in) and an
 * optional Looper, and builds a private WeakRefHandler around them. Every public message method
 * forwards to that inner handler. On dispatch the inner handler looks up the callback and drops
 * the message if the callback has been collected or its isValid returns false. Subclasses built
 * with the no-callback constructors receive messages by overriding handleMessage and, if needed,
 * isValid.
 */
package com.alibaba.ailabs.gma.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NoLeakHandler implements NoLeakHandlerInterface {

    /**
     * Strong reference that keeps the callback alive for as long as this wrapper lives; the inner
     * handler holds it only weakly, so the inner handler does not keep it reachable on its own.
     */
    private final NoLeakHandlerInterface callback;
    private final WeakRefHandler weakHandler;

    public NoLeakHandler() {
        // With this constructor the wrapper is its own callback. The inner Handler is created
        // without a Looper, so it uses the calling thread's Looper.
        callback = this;
        weakHandler = new WeakRefHandler(callback);
    }

    public NoLeakHandler(NoLeakHandlerInterface callback) {
        this.callback = callback;
        weakHandler = new WeakRefHandler(callback);
    }

    public NoLeakHandler(Looper looper) {
        callback = this;
        weakHandler = new WeakRefHandler(looper, callback);
    }

    public NoLeakHandler(Looper looper, NoLeakHandlerInterface callback) {
        this.callback = callback;
        weakHandler = new WeakRefHandler(looper, callback);
    }

    private NoLeakHandlerInterface getCallback() {
        return callback;
    }

    /**
     * implements for {@link android.os.Handler}
     */
    public final Looper getLooper() {
        return getHandler().getLooper();
    }

    /**
     * Empty by default; it runs only when this object is the callback and isValid allows the
     * message through.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public boolean isValid() {
        // Accepts every message by default; an override returning false makes the inner handler
        // discard incoming messages.
        return true;
    }

    public final Handler getHandler() {
        return weakHandler;
    }

    public final boolean hasMessages(int what) {
        return getHandler().hasMessages(what);
    }

    public final Message obtainMessage() {
        return getHandler().obtainMessage();
    }

    public final Message obtainMessageWhat(int what) {
        return getHandler().obtainMessage(what);
    }

    public final Message obtainMessageArgs(int what, int arg1, int arg2) {
        return getHandler().obtainMessage(what, arg1, arg2);
    }

    public final Message obtainMessageObj(int what, Object obj) {
        return getHandler().obtainMessage(what, obj);
    }

    public final Message obtainMessageArgsObj(int what, int arg1, int arg2, Object obj) {
        return getHandler().obtainMessage(what, arg1, arg2, obj);
    }

    public final void removeCallbacksAndMessages(Object token) {
        getHandler().removeCallbacksAndMessages(token);
    }

    public final void removeMessages(int what) {
        getHandler().removeMessages(what);
    }

    public final boolean sendEmptyMessage(int what) {
        return getHandler().sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return getHandler().sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Reference : {@link Handler Handler.sendEmptyMessageDelayed }
     */
    public final boolean sendCallbackMessageDelayed(int what, long delayMillis) {
        // Builds a message whose target is the inner handler and whose obj is the callback, then
        // queues it. The receiver gets this what value and finds the callback in msg.obj.
        Message msg = Message.obtain(getHandler(), what, getCallback());
        return getHandler().sendMessageDelayed(msg, delayMillis);
    }

    public final boolean sendMessage(Message msg) {
        return getHandler().sendMessage(msg);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return getHandler().sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Create Handler that won't get a leak
     */
    private static class WeakRefHandler extends Handler {
        /**
         * Queued messages point at this handler, so only this weak link ties them to the listener.
         */
        private final WeakReference<NoLeakHandlerInterface> listenerRef;

        public WeakRefHandler(NoLeakHandlerInterface listener) {
            listenerRef = new WeakReference<>(listener);
        }

        public WeakRefHandler(Looper looper, NoLeakHandlerInterface listener) {
            super(looper);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the listener has been collected. In that case, or when
            // isValid returns false, the message is dropped without any notice.
            NoLeakHandlerInterface listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null && listener.isValid()) {
                listener.handleMessage(msg);
            }
        }
    }

}

/*
 * Implements a resettable Future for one IPC call, which concrete subclasses start through send. A
 * call ends in one of two ways: a response through setResult or fail, or a timeout posted on the
 * Handler by startTimeoutTimer. Both paths set their flag under the object's monitor and call
 * notifyAll, which wakes threads blocked in get. Whichever path runs first wins, and later ones
 * are ignored through isDone. Listener callbacks are posted to the Handler when one is given,
 * otherwise they run on the calling thread.
 */
package com.alipay.iot.bpaas.api.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import com.alipay.iot.bpaas.api.log.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class IpcFuture<T>  implements Future<IpcResponse<T>> {
    protected static final String TAG ="IpcFeature";
    private boolean mIsTimeout;
    private boolean mIsRet = false;
    private IpcResponse<T> mResult;
    /**
     * Milliseconds, so the default is 120 seconds; -1 disables the timer, because
     * startTimeoutTimer only posts when the duration is positive.
     */
    private long mTimeoutDuration = 120000L;
    private Handler mHandler;
    private String mSessionId;

    protected final FutureListener<T> mListener;

    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            timeout();
        }
    };

    public IpcResponse<T> get() throws ExecutionException, InterruptedException {
        try {
            // One hour, so wait is given 3600000 ms.
            return get(1, TimeUnit.HOURS);
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public IpcResponse<T> get(long timeout, TimeUnit unit) throws ExecutionException,
            InterruptedException, TimeoutException {

        // The check outside the lock skips locking once a result exists. The repeat inside the
        // lock stops a notifyAll that lands between the two checks from being missed.
        if (!mIsRet) {

            if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Log.w(TAG, "future get forbidden run in main thread");
            }

            synchronized (this) {
                if (!mIsRet) {
                    // Returns on notifyAll from setResult or timeout, or once the given time
                    // elapses. In every case mResult is returned, and it stays null if no response
                    // arrived.
                    wait(unit.toMillis(timeout));
                }
            }
        }

        return mResult;
    }

    public IpcFuture(String sessionId, Handler handler, FutureListener<T> listener) {
        mHandler = handler;
        mListener = listener;

        mSessionId = sessionId;
    }

    public void setTimeoutDuration(long timeoutDuration) {
        // A duration of zero leaves the current value unchanged, and any negative value is stored
        // as -1.
        if(timeoutDuration > 0){
            mTimeoutDuration = timeoutDuration;
        } else if(timeoutDuration < 0){
            mTimeoutDuration = -1;
        }
    }


    public void setResult(IpcResponse<T> result) {

        synchronized (this) {
            // After a timeout or an earlier result, this response is dropped, so listeners see at
            // most one outcome.
            if (isDone()) {
                Log.w(TAG, "ignore result, already response");
                return;
            }
            mResult = result;
            mIsRet = true;

            notifyAll();

            if(mHandler != null) {
                // Removes the pending timeout task so it no longer sits queued on the Handler
                // after a response.
                mHandler.removeCallbacks(mTimeoutTask);
            }

            if (mListener == null) {
                return;
            }

            if(mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onResult(IpcFuture.this);
                    }
                });

            } else {
                // With no Handler, onResult runs synchronously on this thread while the monitor is
                // still held.
                mListener.onResult(IpcFuture.this);
            }
        }
    }
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancellation is not supported, and the future keeps waiting for a response or a timeout.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        synchronized (this) {
            return mIsTimeout || mIsRet;
        }
    }


    public abstract void send(IInterface interfaceBinder, SendCallback callback) throws Throwable;

    public String getSessionId() {
        return mSessionId;
    }


    public interface FutureListener<T> {
        void onResult(IpcFuture<T> future);

        void onTimeout(IpcFuture<T> future);

        void onEvent(String id, String topic, Bundle extra);
    }

    public void startTimeoutTimer() {

        if (mHandler != null) {

            long duration =  getTimeoutDuration();

            if(duration > 0) {
                mHandler.postDelayed(mTimeoutTask, duration);
            }
            // Logged even when the duration is zero or negative and no task was posted.
            Log.w(TAG,"startTimeoutTimer duration="+duration);
        }

    }

    protected long getTimeoutDuration() {
        return mTimeoutDuration;
    }

    public void timeout() {
        Log.w(TAG, "future timeout");

        synchronized (this) {

            // A response that already arrived makes the timeout a no-op, so onTimeout is skipped.
            if (isDone()) {
                return;
            }

            mIsTimeout = true;
            notifyAll();
        }

        // Unlike setResult, listener dispatch happens after the monitor is released.
        if (mListener == null) {
            return;
        }

        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onTimeout(IpcFuture.this);
                }
            });

        } else {
            mListener.onTimeout(IpcFuture.this);
        }

    }


    public T getResponse() {
        // Failure responses built by createFailResponse leave result unset, so this returns null
        // for them.
        return mResult == null ? null : mResult.result;
    }

    public IpcResponse<T> getResult() {
        return mResult;
    }

    public void fail(int code, String subCode) {

        synchronized (this) {
            if (isDone()) {
                return;
            }

            final IpcResponse<T> result = createFailResponse(code, subCode);
            // setResult takes the same monitor again, which is allowed because Java monitors are
            // reentrant.
            setResult(result);
        }

    }

    protected IpcResponse<T> createFailResponse(int code, String subCode) {
        IpcResponse<T> result = new IpcResponse<T>();
        result.success = false;
        result.errCode = code;
        result.subCode = subCode;
        return result;

    }

    protected IpcResponse<T> createSuccessResponse(T response) {
        final IpcResponse<T> result = new IpcResponse<T>();
        result.success = true;
        result.result = response;

        return result;
    }

    public interface SendCallback {
        void onResponse(IpcFuture<?> aResult);
    }


    public void reset(){
        // clear first
        if(mHandler != null) {
            // Without this, a stale timeout task could fire after reuse. Callers must call
            // startTimeoutTimer again to arm a new one.
            mHandler.removeCallbacks(mTimeoutTask);
        }

        //next reset any flag
        mIsTimeout = false;
        mIsRet = false;
        mResult = null;
    }
}

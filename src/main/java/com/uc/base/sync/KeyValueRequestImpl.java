/*
 * Runs one key/value operation that must wait for a native request object. The first multiGet or
 * multiPut marks the request running and stores its task. It then asks SyncSdk to call
 * doCreateRequestJni after initialization; that method creates the native request through the
 * client and either runs the stored task or cancels. A cancel before creation only sets a flag
 * that is honored at creation time. The native side reports completion through onRequestComplete,
 * which marks the request complete and forwards the result to the handler.
 */
package com.uc.base.sync;

import java.util.Map;
import java.util.Set;

public class KeyValueRequestImpl implements KeyValueRequest, USyncKeyValueRequestJni.Handler {
    private final SyncClientImpl mClient;
    private final KeyValueHandler mHandler;
    private USyncKeyValueRequestJni mRequestJni;

    private Runnable mTask;
    private boolean mCanceled;
    private boolean mCompleted;
    private boolean mRunning;

    KeyValueRequestImpl(SyncClientImpl client, KeyValueHandler handler) {
        mClient = client;
        mHandler = handler;
    }

    /**
     * Each request accepts one operation: mRunning is set here and not cleared, so a second call
     * throws IllegalArgumentException, as does any call after cancel or completion.
     */
    private void PostTaskAfterInit(Runnable task) {
        Runnable runTaskNow;
        synchronized(this) {
            if (mCanceled)
                throw new IllegalArgumentException("canceled");

            if (mCompleted)
                throw new IllegalArgumentException("complete");

            if (mRunning)
                throw new IllegalArgumentException("running");

            mRunning = true;

            if (mRequestJni == null) {
                runTaskNow = null;
                mTask = task;
            } else {
                runTaskNow = task;
            }
        }

        if (runTaskNow != null) {
            runTaskNow.run();
        } else {
            // The native request is created only after SDK initialization, and the stored task
            // runs then.
            SyncSdk.getInstance().callAfterInit(KeyValueRequestImpl.this::doCreateRequestJni);
        }
    }

    private void doCreateRequestJni() {
        synchronized(KeyValueRequestImpl.this) {
            mRequestJni = mClient.doCreateKeyValueRequestJni();
            if (mCanceled) {
                // A cancel arrived before creation. It already cleared mTask, so the new native
                // request is cancelled and nothing is sent.
                mRequestJni.cancel();
            }
            else if(mTask != null) {
                final Runnable task = mTask;
                mTask = null;
                // The task runs while holding this object's lock, so a concurrent cancel waits
                // until the native call has been issued.
                task.run();
            }
        }
    }

    private void doMultiGet(Set<String> keys) {
        mRequestJni.MultiGet(keys.toArray(new String[keys.size()]), this);
    }

    private void doMultiPut(Map<String, String> items) {
        // The map is flattened into alternating key/value entries: {a=1, b=2} becomes [a, 1, b, 2]
        // in map iteration order.
        String[] nativeItems = new String[items.size() * 2];
        int index = 0;
        for (Map.Entry<String, String> entry:items.entrySet()) {
            nativeItems[index++] = entry.getKey();
            nativeItems[index++] = entry.getValue();
        }

        mRequestJni.MultiPut(nativeItems, this);
    }

    @Override
    public void cancel() {
        USyncKeyValueRequestJni requestJni;

        synchronized (this) {
            // Before the native request exists there is nothing to cancel, so the flag is left for
            // doCreateRequestJni.
            if (mRequestJni == null) {
                mTask = null;
                mCanceled = true;
                return;
            }

            requestJni = mRequestJni;
        }

        // Called outside the lock once the reference has been captured.
        requestJni.cancel();
    }

    @Override
    public void multiGet(Set<String> keys) {
        PostTaskAfterInit(() -> doMultiGet(keys));
    }

    @Override
    public void multiPut(Map<String, String> items) {
        PostTaskAfterInit(() -> doMultiPut(items));
    }

    @Override
    public void onRequestComplete(KeyValueResult result) {
        synchronized (this) {
            mCompleted = true;
        }

        mHandler.onRequestComplete(KeyValueRequestImpl.this, result);
    }
}

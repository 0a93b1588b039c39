/*
 * Sync client that defers list and sync until the native pointer is set. PostTaskAfterInit runs a
 * task at once when a pointer exists, or otherwise keeps it as the single pending task.
 * onNativePointerCreate stores the pointer and runs that pending task. Native results come back
 * through onListComplete and onSyncComplete and are forwarded to the handler given to init.
 */
package com.uc.base.sync;

import java.util.List;

public class SyncClientImpl implements SyncClient, SyncHandler {
    private static String TAG = "SyncClientImpl";
    private SyncServerProvider mServerProvider;
    private SyncHandler mSyncHandler;
    /**
     * 0 means the native client has not been created; the size getters then return fixed defaults.
     */
    private long mNativePointer = 0L;

    private Task mTask;

    SyncClientImpl(SyncServerProvider serverProvider) {
        mServerProvider = serverProvider;
    }

    /**
     * Returns the task's own result when the native client exists. Otherwise it returns true if
     * the task was queued, and false if another task was already waiting. For example, list then
     * sync before creation returns true, then false, and the sync is dropped.
     */
    private boolean PostTaskAfterInit(Task task) {
        boolean pending = false;
        long nativePointer;
        synchronized (this) {
            nativePointer = mNativePointer;
            if (nativePointer == 0) {
                if (mTask != null) {
                    pending = true;
                } else {
                    mTask = task;
                }
            }
        }

        if (nativePointer != 0) {
            return task.run();
        }

        return !pending;
    }

    private boolean doList() {
        return USyncClientJni.nativeList(mNativePointer);
    }

    private boolean doSync(List<SyncItem> items) {
        return USyncClientJni.nativeSync(mNativePointer, items.toArray(new SyncItem[items.size()]));
    }

    @Override
    public int GetItemDataContentSize() {
        if (mNativePointer == 0) {
            // The default before creation is 32 * 1024, which is 32768.
            return 32 * 1024;
        }

        return USyncClientJni.nativeGetItemDataContentSize(mNativePointer);
    }

    @Override
    public int GetSyncItemSize() {
        if (mNativePointer == 0) {
            return 100;
        }

        return USyncClientJni.nativeGetSyncItemSize(mNativePointer);
    }

    @Override
    public KeyValueRequest createKeyValueRequest(KeyValueHandler handler) {
        return new KeyValueRequestImpl(this, handler);
    }

    USyncKeyValueRequestJni doCreateKeyValueRequestJni() {
        return USyncClientJni.nativeCreateKeyValueRequest(mNativePointer);
    }

    @Override
    public void flushDB() {
        final long nativePointer;
        synchronized (this) {
            nativePointer = mNativePointer;
            // Any queued task is discarded even when there is no native client; a native flush
            // happens only once the client exists.
            mTask = null;
        }
        if (nativePointer != 0) {
            USyncClientJni.nativeFlushDB(nativePointer);
        }
    }

    SyncServerProvider getServerProvider() {
        return mServerProvider;
    }

    @Override
    public void init(SyncHandler handler) {
        mSyncHandler = handler;
    }

    @Override
    public boolean list() {
        return PostTaskAfterInit(SyncClientImpl.this::doList);
    }

    @Override
    public void onListComplete(ListResult result) {
        // Results are dropped when init has not supplied a handler.
        if(mSyncHandler != null)
            mSyncHandler.onListComplete(result);
    }

    void onNativePointerCreate(long nativePointer) {
        synchronized (this) {
            mNativePointer = nativePointer;
            if (mTask != null) {
                // The pointer is assigned first, so doList and doSync see a non-zero value. The
                // task runs under the lock, and its boolean result is discarded.
                mTask.run();
                mTask = null;
            }
        }
    }

    @Override
    public void onSyncComplete(SyncResult result) {
        if(mSyncHandler != null)
            mSyncHandler.onSyncComplete(result);
    }

    @Override
    public boolean sync(List<SyncItem> items) {
        return PostTaskAfterInit(() -> doSync(items));
    }

    private interface Task {
        boolean run();
    }
}

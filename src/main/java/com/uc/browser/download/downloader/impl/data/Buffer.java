/*
 * A byte chunk of fixed capacity with a count of used bytes. It is runnable, so it can be queued
 * on a thread and hand itself to its callback.
 */
package com.uc.browser.download.downloader.impl.data;

/**
 * 一块待写入的数据；投递到 IO 线程后由 run() 交给 {@link ProcessDataCallback}
 */
public class Buffer implements Runnable {

    public interface ProcessDataCallback {
        void onProcessData(Buffer data);
    }

    public final byte[] data;
    public int length;
    private ProcessDataCallback mCallback;

    public Buffer(int capacity) {
        data = new byte[capacity];
    }

    public void setProcessDataCallback(ProcessDataCallback callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        // The callback is read once, so the null check and the call use the same callback.
        ProcessDataCallback callback = mCallback;
        if (callback != null) {
            callback.onProcessData(this);
        }
    }
}

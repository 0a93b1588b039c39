/*
 * Adapts a push-style recorder for native code: start and stop requests go to a status callback
 * set through setStatusCallback, while recorded audio is handed to the native layer through feed
 * instead of being read. The callback must be set before onStart or onStop, or both return -1.
 */
package com.alibaba.ailabs.geniesdk.record;

/**
 * 修改说明:JNI适配代码，用于C代码反射调用Java方法.
 */
public class NativeAGRecordProducer implements IAGPushRecorder {

    private static final String TAG = NativeAGRecordProducer.class.getSimpleName();

    public long mNative;
    public IOnPushRecorderStatusCallback mOnPushRecorderCallback = null;
    private AGRecordInfo agRecordInfo;

    public NativeAGRecordProducer(AGRecordInfo info) {
        this.agRecordInfo = info;
    }

    @Override
    public int onStart() {
        if (mOnPushRecorderCallback != null) {
            return mOnPushRecorderCallback.onStart();
        }
        // A return of -1 means no status callback has been registered yet.
        return -1;
    }

    @Override
    public int onStop() {
        if (mOnPushRecorderCallback != null) {
            return mOnPushRecorderCallback.onStop();
        }
        return -1;
    }

    @Override
    public byte[] onRead() {
        // Always null here, because audio reaches the native layer through feed rather than
        // through reads.
        return null;
    }

    @Override
    public AGRecordInfo getRecordInfo() {
        return agRecordInfo;
    }

    /**
     * 将录音数据喂给native层
     * @param data
     * @param length
     * @return
     */
    native
    public int feed(byte[] data, int length);

    @Override
    public void setStatusCallback(IOnPushRecorderStatusCallback callback) {
        mOnPushRecorderCallback = callback;
    }
}

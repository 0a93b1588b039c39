/*
 * Wraps another recorder so native code can drive it, passing onStart, onStop, onRead and
 * getRecordInfo straight through to the wrapped instance.
 */
package com.alibaba.ailabs.geniesdk.record;

/**
 * 修改说明:JNI适配代码，用于C代码反射调用Java方法.
 */
public class NativeAGRecorder implements IAGRecorder {

    public long mNative;
    private IAGRecorder mRecorder = null;

    public NativeAGRecorder(IAGRecorder recorder) {
        mRecorder = recorder;
    }

    @Override
    public int onStart() {
        if (mRecorder != null) {
            return mRecorder.onStart();
        }
        // With a null wrapped recorder, start and stop return -1 and the read and info calls
        // return null.
        return -1;
    }

    @Override
    public int onStop() {
        if (mRecorder != null) {
            return mRecorder.onStop();
        }
        return -1;
    }

    @Override
    public byte[] onRead() {
        if (mRecorder != null) {
            return mRecorder.onRead();
        }
        return null;
    }

    @Override
    public AGRecordInfo getRecordInfo() {
        if (mRecorder != null) {
            return mRecorder.getRecordInfo();
        }
        return null;
    }
}

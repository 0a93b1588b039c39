/*
 * Decodes mSBC audio to PCM through a native codec whose handle is created by init and freed by
 * close; the init flag makes repeated init or close calls no-ops and makes decode before init
 * return null.
 */
package com.alibaba.ailabs.iot.gmasdk.decoder;

import com.alibaba.ailabs.iot.gmasdk.DecodeAudioData;
import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * msbc解码器，native层实现
 *
 */
public class GmaSBCCodec implements IDecoder {
    private static final String TAG = "gma-sbc";
    private long nativeHandle;
    private boolean init = false;

    static {
        // Library load time is logged once, at class load.
        long start = System.currentTimeMillis();
        System.loadLibrary("msbc");
        LogUtils.d(TAG, "load msbc codec time cost = " + (System.currentTimeMillis() - start));
    }

    @Override
    public DecodeAudioData decode(byte[] data) {
        if (!init) {
            LogUtils.d(TAG, "need init first");
            return null;
        }
        long start = System.currentTimeMillis();
        DecodeAudioData pcmData = new DecodeAudioData();
        // Only the data is set on the result; the other fields keep the no-argument constructor's
        // values.
        pcmData.setData(msbcToPcm(nativeHandle, data));
        LogUtils.i(TAG, "msbc decode pcm file size =" + pcmData.getData().length);
        LogUtils.d(TAG, "msbc decode time cost = " + (System.currentTimeMillis() - start));
        return pcmData;
    }

    @Override
    public void close() {
        if (!init) {
            LogUtils.d(TAG, "need init first");
            return;
        }
        nativeRelease(nativeHandle);
        init = false;
        LogUtils.d(TAG, "release " + nativeHandle);
    }

    @Override
    public void init() {
        if (init) {
            LogUtils.d(TAG, "already init");
            return;
        }
        // The handle is kept and passed to every native call; after close, a new init obtains a
        // fresh handle.
        nativeHandle = nativeInit();
        init = true;
        LogUtils.d(TAG, "init " + nativeHandle);
    }

    public native long nativeInit();

    public native void nativeRelease(long handle);

    public native byte[] msbcToPcm(long handle, byte[] msbcData);
}

/*
 * Decodes Speex data through a native decoder whose handle is created by init, used by decode and
 * released by close, with a handle of 0 meaning no decoder exists. The expected order is init,
 * then any number of decode calls, then close, with finalize calling close as a fallback.
 */
package com.alibaba.ailabs.geniesdk.speex;

public class AguiSpeexDecoder {

    private long mNativeHandle;

    private boolean mInitialized;

    public AguiSpeexDecoder() {
        mNativeHandle = 0;
        mInitialized = false;
    }

    public boolean init(int nSampleRate, int nChannels) {
        // Re-initialising releases the previous native handle first, so it is not left open when a
        // new one replaces it.
        if (mInitialized) {
            close();
        }

        mNativeHandle = nativeInit(nSampleRate, nChannels);

        mInitialized = (mNativeHandle != 0);
        return mInitialized;
    }

    public boolean isInitialized() {
        return mInitialized && (mNativeHandle != 0);
    }

    public void close() {
        if (mInitialized && (mNativeHandle != 0)) {
            nativeClose(mNativeHandle);
            mNativeHandle = 0;

            mInitialized = false;
        }
    }

    public byte[] decode(byte[] encodedData) {
        // Null or empty input, or a call before a successful init, returns null without reaching
        // native code.
        if (!mInitialized || (mNativeHandle == 0) || encodedData == null
                || encodedData.length == 0) {
            return null;
        }

        return nativeDecode(mNativeHandle, encodedData);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    private native static long nativeInit(int sampleRate, int channels);

    private native static void nativeClose(long handle);

    private native static byte[] nativeDecode(long handle, byte[] encodedData);

}

/*
 * Forwards asynchronous MediaCodec encoder events to a native encoder that is identified by a long
 * handle. Output data is copied into a Java byte array before the codec buffer is handed back.
 * release() zeroes the handle, so the callbacks that check it stop calling into native code.
 */
package com.uc.llvo2.api.transcoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public class LVEncoderCallback extends MediaCodec.Callback {
    private static final String TAG = "LVEncoderCallback";

    private long mNativeEncoder;
    private MediaCodec mCodec;

    public LVEncoderCallback(long nativeEncoder) {
        mNativeEncoder = nativeEncoder;
    }

    public void setCodec(MediaCodec codec) {
        mCodec = codec;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        // A zero handle means release() has already run.
        if (mNativeEncoder == 0) return;

        ByteBuffer outputBuffer = null;
        byte[] data = null;

        // When size is zero, the native side still gets the timestamp and flags, but with null
        // data.
        if (info.size > 0) {
            outputBuffer = codec.getOutputBuffer(index);
            if (outputBuffer != null) {
                // Position and limit restrict the copy to the valid region; with offset 16 and
                // size 100, bytes 16 to 115 are copied.
                outputBuffer.position(info.offset);
                outputBuffer.limit(info.offset + info.size);

                // Copy data to byte array
                data = new byte[info.size];
                outputBuffer.get(data);
            }
        }

        // The native side gets a copied array, so the codec buffer can be released right after
        // this call.
        nativeOnOutputBufferAvailable(
                mNativeEncoder,
                index,
                data,
                info.size,
                info.presentationTimeUs,
                info.flags
        );

        // Release buffer back to codec
        codec.releaseOutputBuffer(index, false);
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        // The error is logged even after release; the native side is told only while the handle is
        // non-zero.
        Log.e(TAG, "MediaCodec error: " + e.getDiagnosticInfo());
        if (mNativeEncoder != 0) {
            nativeOnEncoderError(mNativeEncoder, e.getErrorCode());
        }
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        // Notify Native to update output format information
        if (mNativeEncoder != 0) {
            nativeOnOutputFormatChanged(mNativeEncoder);
        }
    }

    /**
     * Zeroing the handle makes the callbacks that check it skip their native calls from now on.
     */
    public void release() {
        mNativeEncoder = 0;
        mCodec = null;
    }

    private static native void nativeOnOutputBufferAvailable(long nativeEncoder, int index, byte[] data, int size, long timeUs, int flags);

    private static native void nativeOnEncoderError(long nativeEncoder, int errorCode);

    private static native void nativeOnOutputFormatChanged(long nativeEncoder);
}

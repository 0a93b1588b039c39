/*
 * Copies every PCM buffer it sees into a temporary file and leaves the audio unchanged.
 * onPlayerReady records rate and channels and opens the file, the onPcm calls append raw bytes
 * through write, and onPlayerStopped closes the stream and renames the file to the output path.
 * The stream is the only mutable state; write does nothing while it is null, so buffers before
 * ready, after a failure or after stop are dropped.
 */
package com.tencent.qqmusicplayerprocess.audio;

import com.tencent.qqmusic.mediaplayer.AudioDataFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes the PCM that reaches it, after the effects, to a file: first to a temporary file, moved
 * to the final path when the player stops. It leaves the PCM as it is.
 */
public class PcmDumper implements IAudioListener {
    private static final String TAG = "PcmDumper";
    private static final String KEY = "PcmDumper";

    private final String tmpPath;
    private final String outputPath;
    private final boolean append;
    private OutputStream output;
    /**
     * Reported as the output format; onPlayerReady fills in sample rate and channels from the
     * stream.
     */
    private final AudioDataFormat format = new AudioDataFormat();

    public PcmDumper(String tmpPath, String outputPath, boolean append) {
        this.tmpPath = tmpPath;
        this.outputPath = outputPath;
        this.append = append;
    }

    public static String getAudioEffectKey() {
        return KEY;
    }

    /** Dumping is on while the folder pcmDumper exists in the app's external cache. */
    public static boolean isDumpEnabled() {
        // The external cache dir is null when that storage is unavailable, which turns dumping
        // off.
        File cache = UtilContext.getContext().getExternalCacheDir();
        return cache != null && new File(cache, "pcmDumper").isDirectory();
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isTerminal() {
        return true;
    }

    @Override
    public AudioDataFormat getOutputAudioDataFormat() {
        return format;
    }

    @Override
    public long onPlayerReady(AudioInformation audioInformation, long currentPosition) {
        format.sampleRate = (int) audioInformation.getSampleRate();
        format.channels = audioInformation.getChannels();
        try {
            File tmp = new File(tmpPath);
            File parent = tmp.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot make " + parent);
            }
            // Parent folders are made first; append keeps the bytes of an earlier dump instead of
            // truncating the file.
            output = new FileOutputStream(tmp, append);
            return 0;
        } catch (IOException e) {
            SDKLog.error(TAG, "open dump file failed: " + tmpPath, e);
            // Answers 0 once the file is open and -1 when it or its folder could not be made.
            return -1;
        }
    }

    private void write(byte[] data, int length) {
        OutputStream out = output;
        if (out == null || length <= 0) {
            return;
        }
        try {
            out.write(data, 0, length);
        } catch (IOException e) {
            SDKLog.error(TAG, "write dump failed", e);
            // A failed write closes the stream, so later buffers are dropped instead of failing
            // again.
            close();
        }
    }

    /** Leaves the PCM unchanged, so false: dest is not filled. */
    @Override
    public boolean onPcm(BufferInfo src, BufferInfo dest, long decodeTimeMs) {
        write(src.byteBuffer, src.bufferSize);
        return false;
    }

    /** Float PCM is written as 32-bit little-endian floats. */
    @Override
    public boolean onPcm(FloatBufferInfo src, FloatBufferInfo dest, long decodeTimeMs) {
        // Each float takes four bytes, e.g. 256 samples give 1024 bytes; position() after the loop
        // equals that count.
        ByteBuffer bytes = ByteBuffer.allocate(src.bufferSize * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < src.bufferSize; i++) {
            bytes.putFloat(src.floatBuffer[i]);
        }
        write(bytes.array(), bytes.position());
        return false;
    }

    @Override
    public void onPlayerSeekComplete(long position) {
    }

    @Override
    public void onPlayerStopped() {
        close();
        File tmp = new File(tmpPath);
        // The rename runs only when a temporary file exists; on failure it is logged and the
        // temporary file stays.
        if (tmp.exists() && !tmp.renameTo(new File(outputPath))) {
            SDKLog.error(TAG, "move dump failed: " + outputPath);
        }
    }

    private void close() {
        OutputStream out = output;
        // The field is cleared before closing, so write then does nothing and a second close is
        // harmless.
        output = null;
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                SDKLog.error(TAG, "close dump failed", e);
            }
        }
    }

    @Override
    public long getActualTime(long position) {
        // No delay is added, so positions pass through unchanged.
        return position;
    }
}

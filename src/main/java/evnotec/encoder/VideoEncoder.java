/*
 * Encodes video to H.264 with Android's MediaCodec, taking frames drawn onto an input Surface
 * instead of input byte buffers. prepare or prepareWithGop builds the format, picks a profile,
 * configures the codec and creates that surface. start starts the codec and launches a
 * HandlerThread whose loop drains output buffers, copies each encoded frame into a new byte array
 * and passes it to the listener with a millisecond timestamp. The same loop caches SPS/PPS for
 * resendConfig and asks for a key frame when none has come for over 2.5 seconds. stop only signals
 * end of input; the loop then exits and calls release, which tears down the codec, the thread and
 * the listener.
 */
package evnotec.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import evnotec.common.MediaConfig;
import evnotec.core.Encoder;

/**
 * H.264 encoder fed through an input {@link android.view.Surface}.
 */
public class VideoEncoder implements Encoder {

    private static final String TAG = "Publisher_VideoEncoder";

    //region Constants
    private static final String MIME_TYPE = "video/avc"; // H.264
    /**
     * Timeout in microseconds for each dequeueOutputBuffer call, so the drain loop wakes at least
     * every 10 ms to recheck the encoding flag even when no output arrives.
     */
    private static final int DEQUEUE_TIMEOUT_US = 10 * 1000; // 10ms
    // Max interval between key frames (milliseconds)
    // For continuous GOP streaming, force key frame if interval exceeds this
    private static final long MAX_KEY_FRAME_INTERVAL_MS = 2500; // 2.5 seconds
    //endregion

    //region Variables
    private final Object lock = new Object();
    private Surface surface;
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private HandlerThread drainThread;
    private Handler drainHandler;
    /**
     * Set by stop once end of input is signalled; it blocks a second stop and any key frame
     * request until release clears it.
     */
    private volatile boolean stopping = false;
    /**
     * True from a successful codec.start until release or onError; the drain loop keeps running
     * only while it holds.
     */
    private volatile boolean encoding = false;
    private VideoHandler.OnVideoEncoderStateListener listener;
    /**
     * Wall-clock time of the last non-empty output buffer, zero until the first one; VideoHandler
     * reads it to rate-limit drawing.
     */
    private long lastFrameTimeMs = 0;
    /**
     * Wall-clock base for the dts passed to the listener: dts = now - startStreamingAt.
     */
    private long startStreamingAt = 0;
    private int gopSize = MediaConfig.videoIFrameInterval;
    private volatile boolean hasError = false;  // set when the encoder fails to start

    // Statistics for key frame monitoring
    private int keyFrameCount = 0;
    /**
     * Zero means no key frame seen yet, which turns off the forced key frame check until the first
     * one arrives.
     */
    private long lastKeyFrameTimeMs = 0;
    private int frameCount = 0;

    // SPS/PPS config data saved on output format change, resent on reconnection
    private byte[] savedConfigData = null;

    //endregion

    //region Private methods - General
    private void release() {
        // Runs on the drain thread when its loop ends. Clearing surface, bufferInfo and listener
        // here means this instance needs a new prepare before it can start again, since start
        // refuses a null codec.
        LogUtils.d(TAG, "release: ");
        synchronized (lock) {
            if (codec != null) {
                // Cleared before codec.stop so a drain loop still running exits at its next flag
                // check instead of touching a stopped codec.
                encoding = false;
                stopping = false;
                try {
                    codec.stop();
                    codec.release();
                    LogUtils.d(TAG, "release: encoder released");
                } catch (Exception e) {
                    LogUtils.e(TAG, "Error releasing encoder" + e);
                }
                // Nulled even when stop or release threw, so isActive reports false and later
                // calls see no codec.
                codec = null;
            }
        }
        if (drainThread != null) {
            // quitSafely lets messages already queued on the drain looper run before it ends.
            drainThread.quitSafely();
            // release() runs on the drain thread itself; joining it there would never return
            if (Thread.currentThread() != drainThread) {
                try {
                    drainThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            drainThread = null;
            drainHandler = null;
        }
        bufferInfo = null;
        surface = null;
        listener = null;
    }

    /**
     * Request encoder to generate a key frame (sync frame / I-frame) immediately
     */
    private void requestKeyFrame() {
        // Asking for a key frame is only valid on a started codec that has not begun
        // end-of-stream; otherwise the request is logged and dropped.
        if (codec == null || !encoding || stopping) {
            LogUtils.w(TAG, "Cannot request key frame: encoder=" + (codec != null) +
                    ", isEncoding=" + encoding + ", isStopping=" + stopping);
            return;
        }

        try {
            // Request sync frame (key frame)
            // This forces the encoder to generate an I-frame immediately
            Bundle params = new Bundle();
            // The request is carried by the key itself; the value passed with it is 0.
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(params);
            LogUtils.i(TAG, "[I-FRAME] Requested sync frame (key frame)");
        } catch (IllegalStateException e) {
            // Encoder not in executing state
            LogUtils.w(TAG, "Failed to request key frame: encoder not in executing state - " + e.getMessage());
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to request key frame: " + e.getMessage());
        }
    }

    // Select the preferred H.264 profile supported by the first AVC encoder, or -1
    private int selectProfile() {
        // Walks the platform codec list in order and stops at the first encoder whose supported
        // types include video/avc, ignoring case. It then checks that encoder's profile levels
        // against the preferences Main, High, Baseline in that order. Example: supported
        // [Baseline, High] finds no Main, then finds High and returns it. Returns -1 when there is
        // no AVC encoder, none of the three is listed, or the query throws.
        try {
            int numCodecs = MediaCodecList.getCodecCount();
            android.media.MediaCodecInfo avcEncoderInfo = null;
            for (int i = 0; i < numCodecs; i++) {
                new MediaCodecList(MediaCodecList.ALL_CODECS);
                android.media.MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) continue;
                String[] types = info.getSupportedTypes();
                for (String t : types) {
                    if (t.equalsIgnoreCase(MIME_TYPE)) {
                        avcEncoderInfo = info;
                        break;
                    }
                }
                if (avcEncoderInfo != null) break;
            }
            if (avcEncoderInfo == null) {
                LogUtils.w(TAG, "No encoder found for " + MIME_TYPE);
                return -1;
            }

            android.media.MediaCodecInfo.CodecCapabilities caps = avcEncoderInfo.getCapabilitiesForType(MIME_TYPE);
            android.media.MediaCodecInfo.CodecProfileLevel[] profileLevels = caps.profileLevels;
            // This array only feeds the log line below.
            int[] supported = new int[profileLevels.length];
            for (int i = 0; i < profileLevels.length; i++) {
                supported[i] = profileLevels[i].profile;
            }
            LogUtils.i(TAG, "[PROFILE] Encoder: " + avcEncoderInfo.getName() + ", supported profiles: " + Arrays.toString(supported));

            // Prefer Main > High > Baseline
            int[] preferred = new int[]{
                    MediaCodecInfo.CodecProfileLevel.AVCProfileMain,
                    MediaCodecInfo.CodecProfileLevel.AVCProfileHigh,
                    MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
            };
            for (int p : preferred) {
                for (android.media.MediaCodecInfo.CodecProfileLevel pl : profileLevels) {
                    if (pl.profile == p) {
                        LogUtils.i(TAG, "[PROFILE] Selected: " + profileName(p));
                        return p;
                    }
                }
            }
            LogUtils.w(TAG, "[PROFILE] None of preferred profiles supported, using default");
            return -1;
        } catch (Exception e) {
            LogUtils.e(TAG, "[PROFILE] Failed to query encoder capabilities: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Readable profile names for log output only; any other value is shown as its number.
     */
    private String profileName(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline: return "Baseline";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain: return "Main";
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh: return "High";
            default: return "Unknown(" + profile + ")";
        }
    }

    /**
     * Marks the failure for hasError and clears encoding, so isActive turns false and any drain
     * loop ends at its next check.
     */
    private void onError(String message, Exception e) {
        hasError = true;
        encoding = false;
        LogUtils.e(TAG, message + e.toString());
    }

    /**
     * Resend cached SPS/PPS config data to the listener, then request a key frame
     */
    public void resendConfig() {
        // Calls the listener while holding the lock, so isActive, stop and release on other
        // threads wait until the listener returns. The cached SPS/PPS is sent with dts 0 and the
        // codec-config flag, then a key frame is requested so a reconnected receiver can start
        // decoding from it.
        synchronized (lock) {
            if (savedConfigData == null || listener == null) {
                LogUtils.w(TAG, "[RECONNECT] Cannot resend config: savedConfigData=" +
                        (savedConfigData != null) + ", listener=" + (listener != null));
                // Still request key frame to ensure stream can start
                requestKeyFrame();
                return;
            }

            LogUtils.i(TAG, "[RECONNECT] Resending SPS/PPS config data, size=" + savedConfigData.length);

            // Call listener with saved config data
            listener.onVideoEncodedData(savedConfigData, savedConfigData.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);

            // Also request a key frame to ensure clean stream start
            requestKeyFrame();
        }
    }
    //endregion

    //region Lifecycle
    void setListener(VideoHandler.OnVideoEncoderStateListener listener) {
        // Not taken under the lock; the drain thread reads this field on each output, so a swap
        // takes effect from the next buffer.
        this.listener = listener;
    }

    @Override
    public boolean isActive() {
        synchronized (lock) {
            // True only once start has succeeded and before release or onError.
            return codec != null && encoding;
        }
    }

    /**
     * Any earlier drain thread gets at most 100 ms to finish. The single posted runnable loops
     * until encoding is false, the codec is null, an end-of-stream buffer arrives or the codec
     * throws IllegalStateException, then calls release on the drain thread itself.
     */
    void startDrain() {
        if (drainThread != null) {
            drainThread.quitSafely();
            try {
                drainThread.join(100); // 等待之前的线程退出
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        drainThread = new HandlerThread("VideoEncoder-drain");
        drainThread.start();
        drainHandler = new Handler(drainThread.getLooper());

        drainHandler.post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Checked on every pass, so release or onError ends the loop within about one
                    // dequeue timeout.
                    synchronized (lock) {
                        if (!encoding) {
                            break;
                        }
                    }
                    if (codec == null) {
                        break;
                    }

                    try {
                        // Fetched on every pass because the dequeued index points into the codec's
                        // current buffer array.
                        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
                        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat mediaFormat = codec.getOutputFormat();
                            if (listener != null) {
                                listener.onVideoOutputFormatChanged(mediaFormat);
                            }

                            // Save SPS/PPS config data so it can be resent on reconnection
                            ByteBuffer sps = mediaFormat.getByteBuffer("csd-0");
                            ByteBuffer pps = mediaFormat.getByteBuffer("csd-1");

                            if (sps != null && pps != null) {
                                // Allocate combined config data
                                byte[] configData = new byte[sps.limit() + pps.limit()];
                                sps.get(configData, 0, sps.limit());
                                pps.get(configData, sps.limit(), pps.limit());

                                // Save a copy for later retransmission
                                savedConfigData = configData.clone();
                                LogUtils.i(TAG, "[CONFIG] Saved SPS/PPS config data, size=" + configData.length);

                                // Also notify the listener
                                if (listener != null) {
                                    listener.onVideoEncodedData(configData, configData.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                }
                            } else {
                                LogUtils.w(TAG, "VideoEncoder drain() sps or pps is null");
                            }
                            // This status carries no output buffer to release, so the loop goes
                            // straight to the next dequeue.
                            continue;

                        } else if (outputBufferIndex >= 0) {
                            ByteBuffer bb = outputBuffers[outputBufferIndex];
                            if (bb == null) continue;

                            // Config buffers are zeroed so they are not sent as frames; the
                            // listener gets SPS/PPS from the format-change branch instead. The
                            // buffer is still released below.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                bufferInfo.size = 0;
                            }

                            if (bufferInfo.size != 0) {
                                // Narrows the buffer to the valid bytes; offset 0 and size 5000
                                // expose bytes 0 to 4999.
                                bb.position(bufferInfo.offset);
                                bb.limit(bufferInfo.offset + bufferInfo.size);

                                final long now = System.currentTimeMillis();
                                // Wall-clock milliseconds since startStreamingAt, not the codec's
                                // presentation time. As an int it wraps after about 2^31 ms,
                                // roughly 24.8 days.
                                final int dts = (int) (now - startStreamingAt);

                                // Extract bytes and send to listener
                                byte[] rawData = new byte[bufferInfo.size];
                                bb.get(rawData, 0, bufferInfo.size);

                                // Reset buffer position for potential reuse
                                bb.position(bufferInfo.offset);

                                // Key frame logging and monitoring
                                frameCount++;
                                boolean isKeyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;

                                if (isKeyFrame) {
                                    keyFrameCount++;
                                    // The first key frame logs an interval of 0 because no earlier
                                    // one exists.
                                    long keyFrameInterval = (lastKeyFrameTimeMs > 0) ?
                                            (now - lastKeyFrameTimeMs) : 0;
                                    lastKeyFrameTimeMs = now;
                                    LogUtils.i(TAG, String.format(
                                            "[I-FRAME] Generated #%d (total frames: %d), interval: %dms, GOP: %ds",
                                            keyFrameCount, frameCount, keyFrameInterval, gopSize));
                                } else {

                                    // Example: last key frame at 10000 ms and now 12600 ms gives
                                    // 2600 > 2500, so a key frame is requested. Each later non-key
                                    // frame before the next key frame requests again.
                                    if (lastKeyFrameTimeMs > 0) {
                                        long timeSinceKeyFrame = now - lastKeyFrameTimeMs;
                                        if (timeSinceKeyFrame > MAX_KEY_FRAME_INTERVAL_MS) {
                                            LogUtils.w(TAG, String.format(
                                                    "[I-FRAME] Forcing key frame: %dms since last I-frame (max: %dms)",
                                                    timeSinceKeyFrame, MAX_KEY_FRAME_INTERVAL_MS));
                                            requestKeyFrame();
                                        }
                                    }
                                }
                                
                                if (listener != null) {
                                    // The raw codec flags go along so the listener can tell key
                                    // frames apart.
                                    listener.onVideoEncodedData(rawData, bufferInfo.size, dts, bufferInfo.flags);
                                }
                                lastFrameTimeMs = now;
                            }

                            // Hands the buffer back to the codec after the copy; false because the
                            // output is not rendered to a surface.
                            codec.releaseOutputBuffer(outputBufferIndex, false);
                        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            continue;
                        }

                        // Uses the flags from this pass's dequeue; an end-of-stream buffer, which
                        // stop's signal leads to, ends the loop.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            LogUtils.d(TAG, "Received EOS flag, stopping drain");
                            break;
                        }
                    } catch (IllegalStateException e) {
                        // MediaCodec can throw an IllegalStateException if stop() is called while waiting for a
                        // buffer either input or output.
                        LogUtils.w(TAG, "Encoder stopped while draining" + e);
                        // Ends the loop, and release still runs after it.
                        break;
                    }
                }
                release();
            }
        });
    }

    @Override
    public void start() {
        // prepare or prepareWithGop must run first to create and configure the codec.
        if (codec == null) {
            LogUtils.e(TAG, "Encoder is not prepared");
            return;
        }

        try {
            codec.start();
            LogUtils.d(TAG, "start: encoder started");
            // Set before startDrain so the drain loop's first flag check passes.
            encoding = true;

            hasError = false;
            startDrain();
        } catch (Exception e) {
            onError("Failed to start encoder", e);
        }
    }

    @Override
    public void stop() {
        LogUtils.d(TAG, "stop: ");
        synchronized (lock) {
            // Only the first stop after a successful start goes on; repeated or early calls just
            // log.
            if (!encoding || stopping) {
                LogUtils.d(TAG, "stop called, but isEncoding = " + encoding + "isStoping = " + stopping);
                return;
            }
            stopping = true;
        }

        if (codec != null) {
            try {
                // With surface input, end of stream is signalled here instead of by queuing an
                // input buffer; the codec then emits a buffer with the end-of-stream flag.
                codec.signalEndOfInputStream();
                LogUtils.d(TAG, "stop: signalEndOfInputStream");
            } catch (IllegalStateException e) {
                LogUtils.w(TAG, "Encoder already stopped" + e);
            }
        }

        // Note: release() will be called from drain loop when EOS is received
    }
    //endregion

    //region Getters
    Surface getSurface() {
        // Null before prepare and after release; the renderer draws onto this surface.
        return surface;
    }

    long getLastFrameTimeMs() {
        return lastFrameTimeMs;
    }

    public boolean hasError() {
        return hasError;
    }
    //endregion

    //region Setting and preparing
    void prepare(int width, int height, int bitRate, int frameRate, long startStreamingAt) throws IOException {
        // Uses MediaConfig.videoIFrameInterval as the key frame interval.
        prepareWithGop(width, height, bitRate, frameRate, MediaConfig.videoIFrameInterval, startStreamingAt);
    }

    /**
     * gopSize is in seconds, the unit of KEY_I_FRAME_INTERVAL. An IOException from creating the
     * encoder reaches the caller.
     */
    void prepareWithGop(int width, int height, int bitRate, int frameRate, int gopSize, long startStreamingAt) throws IOException {
        LogUtils.d(TAG, "prepareWithGop() called with: width = [" + width + "], height = [" + height +
                "], bitRate = [" + bitRate + "], frameRate = [" + frameRate + "], gopSize = [" + gopSize +
                "], startStreamingAt = [" + startStreamingAt + "]");
        this.startStreamingAt = startStreamingAt;
        this.gopSize = gopSize;
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);

        // Input frames are drawn onto the encoder's input surface by the OpenGL ES renderer
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);

        // Use BITRATE_MODE_CBR (Constant Bitrate) for stable network transmission
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);

        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, gopSize);

        // Use the preferred supported profile at level 3.1
        int selectedProfile = selectProfile();
        String profileDescription;
        // Level 3.1 is only set together with a chosen profile; with -1 neither key is set.
        if (selectedProfile != -1) {
            format.setInteger(MediaFormat.KEY_PROFILE, selectedProfile);
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);
            profileDescription = profileName(selectedProfile);
        } else {
            // If selectedProfile == -1, don't set profile key, let encoder choose default
            profileDescription = "Default (no profile constraint)";
        }

        LogUtils.i(TAG, "[ENCODER CONFIG] Optimized for stable streaming:");
        LogUtils.i(TAG, "  ├─ Resolution: " + width + "x" + height);
        // Floating-point division for display; 2500000 prints as 2.5 Mbps.
        LogUtils.i(TAG, "  ├─ Bitrate: " + (bitRate / 1E06) + " Mbps");
        LogUtils.i(TAG, "  ├─ Bitrate Mode: CBR (Constant Bitrate)");
        LogUtils.i(TAG, "  ├─ Frame Rate: " + frameRate + " fps");
        LogUtils.i(TAG, "  ├─ GOP Size: " + gopSize + " seconds");
        LogUtils.i(TAG, "  ├─ Profile: " + profileDescription);
        LogUtils.i(TAG, "  └─ Level: 3.1");

        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        try {
            // An IllegalArgumentException here triggers one retry with a fresh codec and no
            // profile or level keys; a failure on the retry reaches the caller.
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IllegalArgumentException e) {
            LogUtils.w(TAG, "Configure failed with profile " + profileDescription +
                    ", retrying without profile constraint: " + e.getMessage());
            // Retry without any profile/level key (let hardware pick most compatible default)
            format.removeKey(MediaFormat.KEY_PROFILE);
            format.removeKey(MediaFormat.KEY_LEVEL);
            codec.release();
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        // The input surface must be created after configure and before start.
        surface = codec.createInputSurface();
        hasError = false;
    }
    //endregion
}

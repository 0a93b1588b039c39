/*
 * Decodes incoming view-cast frames synchronously on the caller's thread: each frame is dumped if
 * a stream is set, queued into one codec input buffer, then all ready output is drained without
 * waiting. Codecs are built lazily by the first frame, video only once init has supplied a
 * surface, and rebuilt after the video tag switches codec or after any decode error. Video output
 * renders straight to the surface; PCM goes to the listener when one is set, otherwise to the
 * AudioTrack. Every public method is synchronized, so frames never interleave with release or
 * audio reconfiguration.
 */
package com.alibaba.genie.viewcast;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the view-cast frames: video (H.265, or H.264 when the tag says so) onto the surface given
 * to init, AAC-LC audio (48 kHz stereo, ADTS frames) to an AudioTrack. Raw frames can be dumped.
 */
public class MediaDecoder implements MediaFrameListener {
    private static final String TAG = "MediaDecoder";
    /**
     * Ten milliseconds: the longest queue waits for a free input buffer before the frame is
     * dropped.
     */
    private static final long TIMEOUT_US = 10_000;
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNELS = 2;

    /** Receives decoded PCM (16 bit) instead of the AudioTrack, e.g. to re-encode it. */
    public interface AudioDecodedListener {
        void onAudioDecoded(byte[] pcmData, int lengthBytes, long timestampNs);
    }

    /**
     * Read only when the audio codec and track are next built; initAudioDecoder and
     * clearAudioDecoder set them after releasing the current pair.
     */
    private int sampleRate = SAMPLE_RATE;
    private int channelCount = CHANNELS;
    private AudioDecodedListener audioDecodedListener;

    private final int width;
    private final int height;
    private Surface surface;
    private MediaCodec videoCodec;
    private String videoMime;
    private MediaCodec audioCodec;
    private AudioTrack audioTrack;
    private FileOutputStream videoDumpStream;
    private FileOutputStream audioDumpStream;
    /**
     * Set by release and cleared by init; while set, every incoming frame is ignored, including
     * its dump.
     */
    private boolean released = false;

    public MediaDecoder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Only stores the surface and re-enables decoding after release; the video codec itself is
     * built by the next video frame.
     */
    public synchronized void init(Surface surface) {
        this.surface = surface;
        released = false;
    }

    public synchronized void setVideoDumpStream(FileOutputStream stream) {
        this.videoDumpStream = stream;
    }

    public synchronized void setAudioDumpStream(FileOutputStream stream) {
        this.audioDumpStream = stream;
    }

    /**
     * Case-insensitive substring test: "H264" or "avc1" selects AVC, while "h265", "hevc", any
     * other tag or null falls back to HEVC.
     */
    private static String mimeOf(String tag) {
        if (tag != null && (tag.toLowerCase().contains("264") || tag.toLowerCase().contains("avc"))) {
            return MediaFormat.MIMETYPE_VIDEO_AVC;
        }
        return MediaFormat.MIMETYPE_VIDEO_HEVC;
    }

    @Override
    public synchronized void onVideoFrame(String type, byte[] data, long pts, long timeRecordStr) {
        if (released || data == null) {
            return;
        }
        // Dumping comes before the surface check, so raw video can be captured even when nothing
        // is displayed.
        dump(videoDumpStream, data);
        if (surface == null) {
            return;
        }
        try {
            String mime = mimeOf(type);
            // A tag naming a different codec than the running one tears the decoder down and
            // configures a new one at the fixed width and height.
            if (videoCodec == null || !mime.equals(videoMime)) {
                releaseVideo();
                MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
                videoCodec = MediaCodec.createDecoderByType(mime);
                videoCodec.configure(format, surface, null, 0);
                videoCodec.start();
                videoMime = mime;
            }
            queue(videoCodec, data, pts);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index;
            // Timeout 0 keeps the drain non-blocking: any negative result, including try-again and
            // format-changed, ends the loop, and output not ready yet is rendered on a later
            // frame's drain.
            while ((index = videoCodec.dequeueOutputBuffer(info, 0)) >= 0) {
                videoCodec.releaseOutputBuffer(index, true);
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "video decode error: " + e);
            releaseVideo();
        }
    }

    @Override
    public synchronized void onAudioFrame(byte[] data, long pts, long timeRecordStr) {
        if (released || data == null) {
            return;
        }
        dump(audioDumpStream, data);
        try {
            if (audioCodec == null) {
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                // KEY_IS_ADTS tells the decoder each input frame carries its own ADTS header, so
                // no codec-specific data buffer is queued.
                format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
                audioCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioCodec.configure(format, null, null, 0);
                audioCodec.start();
                int channelMask = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
                // Buffer size is twice the larger of the platform minimum and 4096 bytes: a
                // minimum of 3840 gives 4096 * 2 = 8192 bytes.
                int minSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
                audioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                        .setAudioFormat(new AudioFormat.Builder().setSampleRate(sampleRate)
                                .setChannelMask(channelMask)
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                        .setBufferSizeInBytes(Math.max(minSize, 4096) * 2)
                        .build();
                audioTrack.play();
            }
            queue(audioCodec, data, pts);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index;
            while ((index = audioCodec.dequeueOutputBuffer(info, 0)) >= 0) {
                ByteBuffer out = audioCodec.getOutputBuffer(index);
                if (out != null && info.size > 0) {
                    byte[] pcm = new byte[info.size];
                    out.position(info.offset);
                    out.get(pcm, 0, info.size);
                    if (audioDecodedListener != null) {
                        // presentationTimeUs * 1000 turns microseconds into nanoseconds: 40000 µs
                        // becomes 40000000 ns.
                        audioDecodedListener.onAudioDecoded(pcm, pcm.length, info.presentationTimeUs * 1000);
                    } else {
                        audioTrack.write(pcm, 0, pcm.length);
                    }
                }
                audioCodec.releaseOutputBuffer(index, false);
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "audio decode error: " + e);
            releaseAudio();
        }
    }

    private static void queue(MediaCodec codec, byte[] data, long ptsMs) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            LogUtils.w(TAG, "no input buffer, frame dropped");
            return;
        }
        ByteBuffer in = codec.getInputBuffer(index);
        if (in == null) {
            return;
        }
        in.clear();
        int size = Math.min(data.length, in.capacity());
        in.put(data, 0, size);
        // Frame pts arrive in milliseconds and MediaCodec takes microseconds: pts 40 becomes
        // 40000.
        codec.queueInputBuffer(index, 0, size, ptsMs * 1000, 0);
    }

    private static void dump(FileOutputStream stream, byte[] data) {
        if (stream == null) {
            return;
        }
        try {
            stream.write(data);
        } catch (IOException e) {
            LogUtils.e(TAG, "dump error: " + e);
        }
    }

    /**
     * stop can throw when the codec is already in an error state; it is swallowed so release still
     * runs and the field is cleared.
     */
    private void releaseVideo() {
        if (videoCodec != null) {
            try {
                videoCodec.stop();
            } catch (RuntimeException ignored) {
            }
            videoCodec.release();
            videoCodec = null;
            videoMime = null;
        }
    }

    private void releaseAudio() {
        if (audioCodec != null) {
            try {
                audioCodec.stop();
            } catch (RuntimeException ignored) {
            }
            audioCodec.release();
            audioCodec = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    public synchronized void setAudioDecodedListener(AudioDecodedListener listener) {
        this.audioDecodedListener = listener;
    }

    /** Rebuilds the audio decoder for the given rate and channel count at the next frame. */
    public synchronized void initAudioDecoder(int sampleRate, int channelCount) {
        releaseAudio();
        // Non-positive values fall back to the defaults: (44100, 0) gives 44.1 kHz stereo.
        this.sampleRate = sampleRate > 0 ? sampleRate : SAMPLE_RATE;
        this.channelCount = channelCount > 0 ? channelCount : CHANNELS;
    }

    /** Drops the audio decoder; the next frame builds one with the default 48 kHz stereo. */
    public synchronized void clearAudioDecoder() {
        releaseAudio();
        sampleRate = SAMPLE_RATE;
        channelCount = CHANNELS;
    }

    /**
     * Sets released before tearing down, so frames arriving afterwards are dropped until init is
     * called again; the dump streams stay open and remain the caller's to close.
     */
    public synchronized void release() {
        released = true;
        releaseVideo();
        releaseAudio();
        surface = null;
    }
}

/*
 * Decodes audio into 16-bit PCM with the platform MediaExtractor and MediaCodec. An init method
 * points the extractor at a path or wraps an IDataSource as a MediaDataSource. openCodec then
 * starts a decoder for the first audio track. decodeData drives the codec in a pull loop: each
 * pass feeds one extractor sample through feedInput and copies any output buffer into the pending
 * array, which fills caller requests of any size. seekTo moves the extractor and flushes the
 * codec, and release frees both; decodeData, feedInput and seekTo share the end-of-stream flags,
 * the pending bytes and the current time.
 */
package com.tencent.qqmusic.mediaplayer.codec;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.NativeLibs;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Decodes through the system's MediaExtractor and MediaCodec into 16-bit PCM.
 */
public class MediaCodecDecoder extends BaseDecoder {
    private static final String TAG = "MediaCodecDecoder";
    /**
     * Each dequeue of an input or output buffer waits at most this many microseconds (10 ms), so a
     * pass that gets no buffer goes back round its loop instead of blocking.
     */
    private static final long TIMEOUT_US = 10000;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private AudioInformation information;
    /**
     * Source length in bytes, read only by getBytePositionOfTime; stays -1 until an init records
     * it.
     */
    private long dataSize = -1;
    private long currentTimeMs = 0;
    private boolean inputDone = false;
    private boolean outputDone = false;
    private int errorCodeMask = 0;
    /**
     * Decoded PCM not yet handed out: bytes from pendingOffset for pendingSize bytes are still
     * owed, and the array only grows, to the largest output buffer seen.
     */
    private byte[] pending = new byte[0];
    private int pendingOffset = 0;
    private int pendingSize = 0;

    @Override
    public int init(final IDataSource dataSource) {
        try {
            // The wrapper's close does nothing, so the opened source stays open until its owner
            // closes it.
            dataSource.open();
            dataSize = dataSource.getSize();
            extractor = new MediaExtractor();
            extractor.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                    return dataSource.readAt(position, buffer, offset, size);
                }

                @Override
                public long getSize() throws IOException {
                    return dataSource.getSize();
                }

                @Override
                public void close() {
                }
            });
            AudioFormat.AudioType type = dataSource.getAudioType();
            return openCodec(type);
        } catch (Throwable e) {
            Logger.e(TAG, "init with data source failed", e);
            // Any failure on the way (opening, setDataSource, creating the codec) releases
            // whatever was made and reports -1.
            release();
            return -1;
        }
    }

    @Override
    public int init(String path, boolean isEncrypt) {
        // A plain path gives no way to decrypt, so encrypted files get -1 before anything is
        // opened.
        if (isEncrypt) {
            Logger.e(TAG, "encrypted files need a decrypting data source: " + path);
            return -1;
        }
        try {
            dataSize = new java.io.File(path).length();
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            // A path gives no known type, so the information carries UNSUPPORT.
            return openCodec(AudioFormat.AudioType.UNSUPPORT);
        } catch (Throwable e) {
            Logger.e(TAG, "init with path failed", e);
            release();
            return -1;
        }
    }

    /** A native data source is read by native decoders only. */
    @Override
    public int init(INativeDataSource dataSource) {
        Logger.e(TAG, "native data sources are not readable by MediaCodec");
        return -1;
    }

    private int openCodec(AudioFormat.AudioType type) throws IOException {
        // Only the first track whose MIME starts with "audio/" is used; with none, -2 comes back
        // and codec stays null, so decodeData answers -1.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null || !mime.startsWith("audio/")) {
                continue;
            }
            extractor.selectTrack(i);
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
            codec.start();
            information = new AudioInformation();
            information.setAudioType(type);
            information.setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            information.setChannels(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            // Two bytes per sample, matching the 16-bit encoding that getMinBufferSize also uses.
            information.setBitDept(2);
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                // The format holds duration in microseconds and bit rate in bits per second;
                // dividing by 1000 stores ms and kbit/s, e.g. 245000000 us becomes 245000 ms.
                information.setDuration(format.getLong(MediaFormat.KEY_DURATION) / 1000);
            }
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                information.setBitrate(format.getInteger(MediaFormat.KEY_BIT_RATE) / 1000);
            }
            return 0;
        }
        Logger.e(TAG, "no audio track");
        return -2;
    }

    @Override
    public int decodeData(int outputSize, byte[] data) {
        if (codec == null) {
            return -1;
        }
        int written = 0;
        try {
            // Apart from an exception, the loop ends only when outputSize bytes are written or the
            // codec has reported end of stream, so a short count means the song has ended.
            while (written < outputSize) {
                if (pendingSize > 0) {
                    // Example: with 4096 bytes pending and 1000 still wanted, 1000 are copied, and
                    // 3096 stay pending from offset 1000 for the next call.
                    int n = Math.min(pendingSize, outputSize - written);
                    System.arraycopy(pending, pendingOffset, data, written, n);
                    pendingOffset += n;
                    pendingSize -= n;
                    written += n;
                    continue;
                }
                if (outputDone) {
                    break;
                }
                feedInput();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                // The codec's output rate and channel count can differ from what the track
                // declared, so the reported information follows the codec.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = codec.getOutputFormat();
                    information.setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                    information.setChannels(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                } else if (index >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    if (buffer != null && info.size > 0) {
                        if (pending.length < info.size) {
                            pending = new byte[info.size];
                        }
                        buffer.position(info.offset);
                        buffer.get(pending, 0, info.size);
                        pendingOffset = 0;
                        pendingSize = info.size;
                        // The current time follows the presentation time of the latest non-empty
                        // output buffer, turned from microseconds into ms.
                        currentTimeMs = info.presentationTimeUs / 1000;
                    }
                    // Every dequeued output buffer goes back to the codec, even an empty one, or
                    // the codec would run short of output buffers.
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "decodeData failed", e);
            errorCodeMask |= 1;
            // On an error, bit 1 of the mask is set and bytes already copied are still returned;
            // -1 comes back only when none were written.
            return written > 0 ? written : -1;
        }
        return written;
    }

    private void feedInput() {
        if (inputDone) {
            return;
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return;
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        // A missing input buffer or a negative sample size ends the input: one empty end-of-stream
        // buffer is queued and feedInput does nothing more until a seek.
        int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
        if (size < 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputDone = true;
        } else {
            codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
            // The extractor advances only after the sample is queued, so the next feedInput reads
            // the sample that follows.
            extractor.advance();
        }
    }

    @Override
    public AudioInformation getAudioInformation() {
        return information;
    }

    /** Bytes of the source before the time, taking the bit rate as even over the song. */
    @Override
    public long getBytePositionOfTime(long msec) {
        if (information == null || information.getDuration() <= 0 || dataSize <= 0) {
            return 0;
        }
        // Example: a 10000000-byte source lasting 200000 ms gives 5000000 for 100000 ms; times
        // past the end are clamped to the duration and give the whole size.
        return dataSize * Math.min(msec, information.getDuration()) / information.getDuration();
    }

    @Override
    public long getCurrentTime() {
        return currentTimeMs;
    }

    @Override
    public long getDuration() {
        return information == null ? 0 : information.getDuration();
    }

    @Override
    public int getErrorCodeMask() {
        return errorCodeMask;
    }

    @Override
    public long getMinBufferSize() {
        if (information == null) {
            return 0;
        }
        // Any channel count other than one is treated as stereo.
        int channelConfig = information.getChannels() == 1
                ? android.media.AudioFormat.CHANNEL_OUT_MONO : android.media.AudioFormat.CHANNEL_OUT_STEREO;
        return AudioTrack.getMinBufferSize((int) information.getSampleRate(), channelConfig,
                android.media.AudioFormat.ENCODING_PCM_16BIT);
    }

    @Override
    public int seekTo(int msec) {
        if (extractor == null || codec == null) {
            return -1;
        }
        // The extractor goes to the sync sample at or before the time, given in microseconds, and
        // the flush drops the codec's queued buffers. Resetting the flags and pending bytes lets
        // decoding go on from there. The current time shows the asked time until the next output
        // buffer brings its own.
        extractor.seekTo(msec * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        codec.flush();
        inputDone = false;
        outputDone = false;
        pendingSize = 0;
        currentTimeMs = msec;
        return msec;
    }

    @Override
    public int release() {
        try {
            if (codec != null) {
                // Errors from stop or release are only logged, so codec is still cleared and the
                // extractor still released.
                codec.stop();
                codec.release();
            }
        } catch (Throwable e) {
            Logger.w(TAG, "release codec: " + e);
        }
        codec = null;
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        return 0;
    }

    @Override
    protected List<NativeLibs> getNativeLibs() {
        return Collections.emptyList();
    }
}

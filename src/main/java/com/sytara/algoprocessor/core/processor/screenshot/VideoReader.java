/*
 * Decodes the video track of a file into raw YUV frames, using MediaExtractor to read compressed
 * samples and MediaCodec to decode them into byte arrays. initReader must run first: it selects
 * the first "video/" track, then creates, configures and starts a decoder, falling back to a
 * software codec looked up by name. It also records color space, rotation and codec-specific data.
 * decoderFrame moves forward one frame per call, or delegates to seekFrame when asked for a time
 * before the last returned frame. Both use decodeNextFrame, which alternates draining output and
 * feeding input packets, and alternate between two frame slots so a new decode writes to the slot
 * other than the last frame's. Decoding state is guarded by mDecodeLock.
 */
package com.sytara.algoprocessor.core.processor.screenshot;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Size;

import com.sytara.algoprocessor.core.utils.LogUtil;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

/**
 * MediaCodec 视频解码器
 */
public class VideoReader {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static String TAG = "VideoReader";

    private int mFrameWidth, mFrameHeight;  // MediaFormat中的宽高
    private int mRealWidth, mRealHeight;    // 实际有效宽高
    /**
     * Row index where the visible picture starts inside each output buffer; multiplied by mStride
     * to skip those rows when copying.
     */
    private int mCropTop;
    /**
     * Rotation in degrees from KEY_ROTATION, copied onto every built frame.
     */
    private int mRotate = 0;
    /**
     * Bytes per row in decoder output, from the "stride" key, else mFrameWidth; also used as the
     * row width when allocating frame slots.
     */
    private int mStride;
    /**
     * Rows in the Y plane before the UV plane begins, from "slice-height", else mRealHeight;
     * locates the UV plane in the output buffer.
     */
    private int mSliceHeight;
    /**
     * Code from getColorSpace (0 to 3), or -1 when the format gives no usable standard and range.
     */
    private int mColorSpace;
    /**
     * Color format reported on frames; YUV420SemiPlanar until an output format change supplies the
     * decoder's real value.
     */
    private int mFrameFormat;
    /**
     * Set only by getFrameCapacity when slots are allocated, so it holds stride by visible height.
     */
    private Size mFrameSize;
    private String mVideoPath;
    private MediaExtractor mExtractor;
    private MediaCodec mCodec;
    private MediaFormat mFormat;
    /**
     * Two frame slots, allocated lazily on the first real output buffer and then reused for every
     * frame.
     */
    private byte[][] mFrameData = null;
    /**
     * Slot holding the most recently built frame; getFrameDataIndex picks the other slot for the
     * next decode.
     */
    private int mLastFrameDataIndex = 0;
    private static final int FRAME_COUNT = 2;
    /**
     * Consecutive null results from decoderFrame; more than 6 before end of file marks the reader
     * as failed.
     */
    private int mContinueNullNum;
    /**
     * Timestamp of the last returned frame; starting at Long.MIN_VALUE means the first
     * decoderFrame call never seeks.
     */
    long mLastFramePts = Long.MIN_VALUE;
    private Object mDecodeLock = new Object(); // 解码锁
    private boolean mHasError;
    /**
     * True only while seekFrame is decoding toward its target; stops feedOneInputPacket from
     * sending an end-of-stream flag.
     */
    private boolean seekFlag;
    private boolean mIsEof = false;// end flag of file
    /**
     * When true, the next input packet is prefixed with csd-0 and csd-1; set after a seek and
     * whenever no output is ready.
     */
    private boolean mFeedCsdBuffer = false;
    private ByteBuffer mCsd0Buffer = null;
    private ByteBuffer mCsd1Buffer = null;

    private static final int MAX_TRY_COUNT = 5;
    /**
     * Timeout in microseconds for dequeueOutputBuffer, so draining polls briefly instead of
     * blocking.
     */
    private static final int WAIT_TIME_OUT_US = 100;

    /**
     * 初始化视频读取器
     */
    public int initReader(String videoPath) {
        // Frees any previous codec and extractor, and resets mFormat to null, which the track
        // check below relies on.
        release();
        mExtractor = new MediaExtractor();
        int ret = 0;
        try {
            mExtractor.setDataSource(videoPath);
            mVideoPath = videoPath;
            LogUtil.d(TAG, "initReader getTrackCount=" + mExtractor.getTrackCount());
            String mime = null;
            // Picks the first track whose MIME starts with "video/"; mime keeps the last track's
            // value, so with no video track mime is non-null but mFormat stays null.
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    mExtractor.selectTrack(i);
                    mFormat = format;
                    LogUtil.i(TAG, "initReader mFormat = " + mFormat);
                    break;
                }
            }
            // -7 means no video track; other results are 0 for success, -2 for an IOException and
            // -8 for codec, argument or state exceptions.
            if (mime == null || mFormat == null) {
                LogUtil.e(TAG, "invalid media file " + mime + " videoPath= " + videoPath);
                ret = -7;
                LogUtil.i(TAG, "initReader ret=" + ret);
                return ret;
            }
            String decoderName = null;
            // Uses the platform's default decoder for the MIME type; a decoder reporting an empty
            // name is discarded so the software lookup below takes over.
            mCodec = MediaCodec.createDecoderByType(mime);
            if (mCodec != null) {
                decoderName = mCodec.getName();
                LogUtil.i(TAG, "initReader decoderName = " + decoderName);
                if (TextUtils.isEmpty(decoderName)) {
                    try {
                        mCodec.reset();
                        mCodec.release();
                    } catch (Exception e) {
                        LogUtil.e(TAG, " release codec error:" + e.getMessage());
                    } finally {
                        mCodec = null;
                    }
                }
            }
            if (mCodec == null) {
                decoderName = findSoftwareCodecName(mime, false);
                if (decoderName != null) {
                    mCodec = MediaCodec.createByCodecName(decoderName);
                }
            }
            // If the chosen decoder fails to configure or start, a software decoder found by name
            // is created and started instead.
            try {
                mCodec.configure(mFormat, null, null, 0);
                mCodec.start();
            } catch (Exception e) {
                LogUtil.e(TAG, "hw mediacodec start error, try sw decode");
                decoderName = findSoftwareCodecName(mime, false);
                if (decoderName != null) {
                    mCodec = MediaCodec.createByCodecName(decoderName);
                    mCodec.configure(mFormat, null, null, 0);
                    mCodec.start();
                }
            }
            // Assumed output layout until INFO_OUTPUT_FORMAT_CHANGED reports the decoder's actual
            // color format.
            mFrameFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

            // Get color space
            if (mFormat.containsKey(MediaFormat.KEY_COLOR_STANDARD)
                && mFormat.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
                // Maps the track's color standard and range to the small code carried on frames.
                long colorStandard = mFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD);
                long colorRange = mFormat.getInteger(MediaFormat.KEY_COLOR_RANGE);
                mColorSpace = getColorSpace(colorRange, colorStandard);
            } else {
                mColorSpace = -1;
            }
            LogUtil.i(TAG, " initReader mColorSpace= " + mColorSpace);

            LogUtil.d(TAG, "MediaFormat= " + mFormat);

            // 读取 csd-0 和 csd-1
            getCsdBuffer(mFormat);

            // Only overwrites the default of 0 when the container declares a rotation.
            if (mFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                mRotate = mFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
            // Clears the end-of-file flag so a new file starts feeding input from the beginning.
            mIsEof = false;
        } catch (MediaCodec.CodecException e) {
            ret = -8;
            LogUtil.e(TAG, "initReader CodecException:" + e);
        } catch (IllegalArgumentException e) {
            ret = -8;
            LogUtil.e(TAG, "initReader IllegalArgumentException:" + e);
        } catch (IOException e) {
            ret = -2;
            LogUtil.e(TAG, "initReader IOException:" + e);
        } catch (IllegalStateException e) {
            ret = -8;
            LogUtil.e(TAG, "initReader IllegalStateException:" + e);
        }
        // On any failure the codec is reset so it is not left half configured; mCodec itself is
        // kept until the next release.
        if (ret != 0 && mCodec != null) {
            mCodec.reset();
        }
        LogUtil.i(TAG, "initReader ret=" + ret);
        return ret;
    }

    /**
     * 释放资源
     */
    public void release() {
        LogUtil.d(TAG, "release");
        // Holds the decode lock so teardown never runs during a decode or seek; stop and release
        // errors are logged separately so release still runs after a failed stop.
        synchronized (mDecodeLock) {
            if (mCodec != null) {
                try {
                    mCodec.stop();
                } catch (Exception e) {
                    LogUtil.e(TAG, "stop codec error: " + e.getMessage());
                }
                try {
                    mCodec.release();
                } catch (Exception e) {
                    LogUtil.e(TAG, "release codec error: " + e.getMessage());
                }
                mCodec = null;
            }
            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }
            mFormat = null;
        }
    }

    /**
     * 获取下一帧解码数据
     */
    public VideoFrame decoderFrame(long targetTime) {
        VideoFrame decodeFrame = null;
        // A request earlier than the last returned frame triggers a seek, e.g. last pts 100000,
        // target 50000; otherwise the next frame in order is decoded regardless of targetTime.
        if (targetTime < mLastFramePts) {
            decodeFrame = seekFrame(targetTime, 0);
        } else {
            try {
                synchronized (mDecodeLock) {
                    // Writes into the slot other than the last frame's, so the previously returned
                    // frame's array is not overwritten by this decode.
                    int dataIndex = getFrameDataIndex();
                    long pts = decodeNextFrame(dataIndex);
                    // Negative results (-1 no output yet, -10 end of stream) produce no frame.
                    if (pts >= 0) {
                        decodeFrame = constructFrame(pts, dataIndex);
                    }
                }
            } catch (IllegalStateException e) {
                // Marks the error and rebuilds the codec with the same format so later calls can
                // keep decoding.
                LogUtil.e(TAG, "decoderFrame IllegalStateException:" + e);
                mHasError = true;
                mCodec.reset();
                try {
                    mCodec.configure(mFormat, null, null, 0);
                    mCodec.start();
                } catch (Exception e1) {
                    LogUtil.e(TAG, "reconfigure codec failed:" + e1.getMessage());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "decoderFrame Exception:" + e);
            }
        }
        // Seven nulls in a row before end of file set mHasError; a non-null frame resets the
        // counter.
        if (decodeFrame == null) {
            mContinueNullNum++;
            if (mContinueNullNum > 6 && !mIsEof) {
                mHasError = true;
                LogUtil.e(TAG, "has error decode null");
            }
        } else {
            // Remembered for the next seek decision and for fetchLastFrame.
            mLastFramePts = decodeFrame.getPts();
            mContinueNullNum = 0;
        }
        return decodeFrame;
    }

    /**
     * seek到指定帧
     */
    public VideoFrame seekFrame(long targetTime, int seekType) {
        LogUtil.d(TAG, "seekFrame targetPts=" + targetTime + " mIsEof=" + mIsEof);
        synchronized (mDecodeLock) {
            mIsEof = false;
            seekFlag = true;
            // Jumps to the sync frame at or before the target, requests a csd prefix on the next
            // packet, and flushes the codec to drop buffers queued before the seek.
            mExtractor.seekTo(targetTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mFeedCsdBuffer = true;
            mCodec.flush();
            // One frame duration in microseconds: at the default 30 fps, 1000000 / 30 gives 33333.
            long step = (long) (1000000f / getFps());
            long pts;
            int dataIndex = getFrameDataIndex();
            VideoFrame frame = null;
            // Decodes forward from the sync frame until one frame lands within one step of the
            // target or after it.
            while (seekFlag) {
                try {
                    pts = decodeNextFrame(dataIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    pts = -1;
                }
                // Any decode failure or end of stream ends the seek with a null result.
                if (pts < 0) {
                    LogUtil.e(TAG, "seekFrame failed: " + pts);
                    break;
                }
                long diff = pts - targetTime;
                // With target 1000000 and step 33333, pts 970000 (diff -30000) is accepted, while
                // pts 900000 (diff -100000) keeps decoding.
                if (Math.abs(diff) < step || diff >= 0) {
                    LogUtil.d(TAG, "seekFrame diffTime=" + diff + " pts= " + pts);
                    frame = constructFrame(pts, dataIndex);
                    break;
                }
            }
            // Cleared so later input packets may carry the end-of-stream flag again.
            seekFlag = false;
            return frame;
        }
    }

    /**
     * 获取视频帧率
     */
    public float getFps() {
        // Defaults to 30 when there is no format, no frame-rate key, or reading it throws.
        float fps = 30;
        try {
            if (mFormat != null && mFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                fps = mFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " getFps failed=" + e.getMessage());
        }
        return fps;
    }

    /**
     * 获取视频码率
     */
    public long getBitrate() {
        // Defaults to 0 when the bit rate is unavailable or unreadable.
        long bitrate = 0;
        try {
            if (mFormat != null && mFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                bitrate = mFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " getBitrate failed=" + e.getMessage());
        }
        return bitrate;
    }

    /**
     * 获取最近解码的一帧
     */
    public VideoFrame fetchLastFrame(long targetPts) {
        VideoFrame lastFrame = null;
        if (mFrameData != null) {
            LogUtil.i(TAG, "fetchLastFrame targetPts=" + targetPts + " mLastFramePts=" + mLastFramePts
                + " mLastFrameDataIndex=" + mLastFrameDataIndex);
            // Reuses the last frame while the target is still within one frame duration after it:
            // at 30 fps with last pts 2000000, target 2030000 returns it, and 2040000 returns
            // null.
            if (targetPts < mLastFramePts + (1000000f / getFps())) {
                // Builds a new frame object over the existing slot without decoding or changing
                // reader state.
                lastFrame = new VideoFrame(mLastFramePts, mFrameFormat);
                lastFrame.setFrameSize(mFrameSize);
                if (mFrameData != null) {
                    lastFrame.setData(mFrameData[mLastFrameDataIndex]);
                }
                lastFrame.setColorSpace(mColorSpace);
                lastFrame.setRotate(mRotate);
                lastFrame.setStrideWidth(mRealWidth);
            }
        }
        return lastFrame;
    }

    /**
     * Set by a codec IllegalStateException or by repeated null frames; never cleared by this
     * class.
     */
    public boolean hasError() {
        return mHasError;
    }

    // ========== 内部方法 ==========

    private synchronized VideoFrame constructFrame(long pts, int dataIndex) {
        VideoFrame frame = null;
        // Only non-negative timestamps make a frame; recording dataIndex here makes the next
        // decode use the other slot.
        if (pts >= 0) {
            frame = new VideoFrame(pts, mFrameFormat);
            frame.setFrameSize(mFrameSize);
            if (mFrameData != null) {
                frame.setData(mFrameData[dataIndex]);
            }
            frame.setColorSpace(mColorSpace);
            frame.setRotate(mRotate);
            frame.setStrideWidth(mRealWidth);
            mLastFrameDataIndex = dataIndex;
        }
        LogUtil.d(TAG, " constructFrame " + frame);
        return frame;
    }

    /**
     * 读取 csd-0 和 csd-1 缓冲区
     */
    private void getCsdBuffer(MediaFormat format) {
        // Each key is read only if present, so a format without csd keeps the previously stored
        // buffers.
        if (format.containsKey("csd-0")) {
            mCsd0Buffer = format.getByteBuffer("csd-0");
        }
        if (format.containsKey("csd-1")) {
            mCsd1Buffer = format.getByteBuffer("csd-1");
        }
    }

    private int getColorSpace(long colorRange, long colorStandard) {
        int colorspace;
        // BT709 gives 0 for limited range and 1 for any other range; BT601 PAL or NTSC gives 2 or
        // 3 the same way; other standards give -1.
        if (colorStandard == MediaFormat.COLOR_STANDARD_BT709) {
            colorspace = colorRange == MediaFormat.COLOR_RANGE_LIMITED ? 0 : 1;
        } else if (colorStandard == MediaFormat.COLOR_STANDARD_BT601_PAL
            || colorStandard == MediaFormat.COLOR_STANDARD_BT601_NTSC) {
            colorspace = colorRange == MediaFormat.COLOR_RANGE_LIMITED ? 2 : 3;
        } else {
            colorspace = -1;
        }
        LogUtil.d(TAG, "getColorSpace colorspace=" + colorspace);
        return colorspace;
    }

    private int getFrameCapacity(int width, int height) {
        // Records the allocated size as a side effect; 1.5 bytes per pixel for YUV420, e.g.
        // 1920x1080 gives 3110400 bytes.
        mFrameSize = new Size(width, height);
        return (int) (width * height * 1.5);  // YUV420
    }

    private int getFrameDataIndex() {
        // With two slots this simply alternates: 0 becomes 1, 1 becomes 0.
        return mLastFrameDataIndex < FRAME_COUNT - 1 ? mLastFrameDataIndex + 1 : 0;
    }

    private void initFrameData(int width, int height) {
        int frameSize = getFrameCapacity(width, height);
        // Both slots get the same capacity, sized from the stride and visible height passed in.
        mFrameData = new byte[FRAME_COUNT][frameSize];
    }

    private synchronized long decodeNextFrame(int dataIndex) {
        // First tries draining without feeding, since an earlier packet may already have produced
        // a frame; otherwise feeds one packet and then alternates drain and feed up to 10 times.
        tryCount = 0;
        long sampleTimestamp = drainOutputBuffer(dataIndex);
        if (sampleTimestamp < 0) {
            feedOneInputPacket();
            do {
                sampleTimestamp = drainOutputBuffer(dataIndex);
                // -10 is the end-of-stream marker from drainOutputBuffer and returns at once.
                if (sampleTimestamp == -10) {
                    LogUtil.i(TAG, "touch the end of stream~");
                    return sampleTimestamp;
                } else {
                    LogUtil.d(TAG, "decodeNextFrame pts=" + sampleTimestamp);
                    // A packet is fed after every drain that is not end of stream, including the
                    // drain that yielded a frame, keeping input ahead of output.
                    feedOneInputPacket();
                }
                tryCount++;
            } while (tryCount < 10 && sampleTimestamp < 0);
        }
        return sampleTimestamp;
    }

    /**
     * Attempt counter for decodeNextFrame's loop; reset at the start of each call.
     */
    int tryCount = 0;
    int count = 0;
    /**
     * Set once any output has been copied; only appears in logs.
     */
    boolean mHasData;
    /**
     * Makes the buffer-geometry log print for the first copied buffer only.
     */
    boolean first = true;

    private long drainOutputBuffer(int dataIndex) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        long pts = -1;

        count = 0;
        int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, WAIT_TIME_OUT_US);
        if (outputBufferIndex < 0) {
            switch (outputBufferIndex) {
                // Refreshes color format, visible size, crop top, csd and color space from the
                // decoder's output format.
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    MediaFormat outputFormat = mCodec.getOutputFormat();
                    if (outputFormat.containsKey("stride")) {
                        outputFormat.getInteger("stride");
                    }
                    LogUtil.e(TAG, "MediaCodec.INFO_OUTPUT_FORMAT_CHANGED" + outputFormat);
                    mFrameFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    if (outputFormat.containsKey(MediaFormat.KEY_CROP_LEFT) && outputFormat.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
                        // Crop bounds are inclusive, hence the +1: left 0 and right 1919 give a
                        // width of 1920.
                        mRealWidth = outputFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1 - outputFormat.getInteger(MediaFormat.KEY_CROP_LEFT);
                    } else {
                        mRealWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                    }
                    if (outputFormat.containsKey(MediaFormat.KEY_CROP_TOP) && outputFormat.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
                        mCropTop = outputFormat.getInteger(MediaFormat.KEY_CROP_TOP);
                        mRealHeight = outputFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1 - mCropTop;
                    } else {
                        mCropTop = 0;
                        mRealHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    }

                    // 格式改变后更新 csd buffer
                    getCsdBuffer(outputFormat);

                    // Get color space
                    if (outputFormat.containsKey(MediaFormat.KEY_COLOR_STANDARD)
                        && outputFormat.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
                        long colorStandard = outputFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD);
                        long colorRange = outputFormat.getInteger(MediaFormat.KEY_COLOR_RANGE);
                        mColorSpace = getColorSpace(colorRange, colorStandard);
                    } else {
                        mColorSpace = -1;
                    }
                    LogUtil.i(TAG, " OUTPUT_FORMAT_CHANGED mColorSpace= " + mColorSpace);
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    LogUtil.i(TAG, "drainOutputBuffer INFO_TRY_AGAIN_LATER "
                        + outputBufferIndex + ",mHasData = " + mHasData + " count=" + count);
                    // With no output ready, the next input packet is prefixed with csd data again.
                    mFeedCsdBuffer = true;
                    count++;
                    if (count >= 10) {
                        LogUtil.e(TAG, "start dequeueOutputBuffer timeout  ");
                    }
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    LogUtil.e(TAG, "MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ");
                    break;
                default:
                    break;
            }
        } else {
            long startTime = System.currentTimeMillis();
            // Slots are allocated on the first real output buffer, using stride and slice height
            // from the output format, with fallbacks to width and visible height.
            if (mFrameData == null) {
                MediaFormat format = mCodec.getOutputFormat();
                mFrameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                if (format.containsKey("stride")) {
                    mStride = format.getInteger("stride");
                }
                if (format.containsKey("slice-height")) {
                    mSliceHeight = format.getInteger("slice-height");
                }
                if (mStride <= 0) {
                    mStride = mFrameWidth;
                }
                if (mSliceHeight <= 0) {
                    mSliceHeight = mRealHeight;
                }
                mFrameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                // 使用 mStride 分配内存，兼容 stride != width 的情况
                initFrameData(mStride, mRealHeight);
            }
            byte[] data = mFrameData[dataIndex];
            ByteBuffer decodeBuffer = mCodec.getOutputBuffer(outputBufferIndex);
            if (data != null && bufferInfo.size > 0) {
                if (first) {
                    LogUtil.i(TAG, "drainOutputBuffer bufferInfo=" + bufferInfo.offset
                        + " size = " + bufferInfo.size + ", data.length = " + data.length
                        + ", mFrameHeight = " + mFrameHeight + ",mFrameWidth = " + mFrameWidth
                        + ",mRealHeight = " + mRealHeight + ",stride = " + mStride);
                }
                // Skips the rows above the crop top; padding rows below the crop are not copied.
                bufferInfo.offset += mCropTop * mStride;
                if (decodeBuffer != null) {
                    decodeBuffer.position(bufferInfo.offset);
                    int ySize = mStride * mRealHeight;
                    decodeBuffer.get(data, 0, ySize);
                    // The UV plane position is measured from the start of the buffer, independent
                    // of bufferInfo.offset and the crop top.
                    decodeBuffer.position(mSliceHeight * mStride);
                    int uvSize = mRealHeight * mStride / 2;

                    // Copies only what remains when the buffer holds less UV data than expected.
                    if (decodeBuffer.remaining() < uvSize) {
                        decodeBuffer.get(data, ySize, decodeBuffer.remaining());
                    } else {
                        decodeBuffer.get(data, ySize, uvSize);
                    }
                }
                if (first) {
                    first = false;
                }
                mHasData = true;
            }
            // Every dequeued buffer is handed back here.
            mCodec.releaseOutputBuffer(outputBufferIndex, false);
            long endTime = System.currentTimeMillis();
            LogUtil.d(TAG, "drainOutputBuffer costTime= " + (endTime - startTime));
            // Only a dequeued buffer yields a timestamp; the negative-index cases leave pts at -1.
            pts = bufferInfo.presentationTimeUs;
        }
        // The end-of-stream flag replaces the timestamp with -10, even when that buffer carried
        // data.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            LogUtil.i(TAG, "drainOutputBuffer reach end of stream~");
            pts = -10;
        }
        LogUtil.d(TAG, "drainOutputBuffer ret= " + pts);
        return pts;
    }

    /**
     * 填充一帧数据到解码器
     */
    private int feedOneInputPacket() {
        if (mCodec != null && mExtractor != null) {
            // After end of file no more input is fed; returns -1 without touching the codec.
            if (mIsEof) {
                LogUtil.d(TAG, "feedOneInputPacket is eof");
                return -1;
            }

            int inputBufferIndex = -1;
            int sampleSize = -1;
            long sampleTimestamp = 0;
            int tryCount = 0;

            while (inputBufferIndex < 0) {
                // Polls for an input buffer with a 10 microsecond timeout; after a failed attempt
                // it sleeps 5 ms, and a second failure leaves sampleSize at -1.
                inputBufferIndex = mCodec.dequeueInputBuffer(10);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = mCodec.getInputBuffer(inputBufferIndex);

                    // 华为设备不填充 csd
                    if ("huawei".equalsIgnoreCase(Build.getBRAND())) {
                        // The csd prefix is skipped for the one device brand checked here.
                        mFeedCsdBuffer = false;
                    }

                    int cpos = 0;

                    // 需要时先送入 csd（SPS/PPS）数据
                    if (mFeedCsdBuffer) {
                        LogUtil.d(TAG, "feedOneInputPacket mCsd0Buffer=" + mCsd0Buffer + " mCsd1Buffer=" + mCsd1Buffer);
                        if (mCsd0Buffer != null) {
                            inputBuffer.put(mCsd0Buffer.array());
                            cpos += mCsd0Buffer.limit();
                        }
                        if (mCsd1Buffer != null) {
                            inputBuffer.put(mCsd1Buffer.array());
                            cpos += mCsd1Buffer.limit();
                        }
                        LogUtil.d(TAG, "feedOneInputPacket csd buffer size=" + cpos);
                        mFeedCsdBuffer = false;
                    }

                    sampleSize = mExtractor.readSampleData(inputBuffer, cpos);
                    // At the file end an empty buffer is queued instead of a sample.
                    if (sampleSize < 0) {
                        LogUtil.i(TAG, "feedOneInputPacket has reached the file end ");
                        mIsEof = true;
                        sampleSize = 0;
                    } else {
                        sampleTimestamp = mExtractor.getSampleTime();
                        mIsEof = false;
                    }
                    LogUtil.d(TAG, "feedOneInputPacket sampleTimestamp=" + sampleTimestamp
                        + " mIsEof=" + mIsEof + " flag=" + mExtractor.getSampleFlags());
                    inputBuffer.position(0);

                    int flags = 0;
                    // The end-of-stream flag is sent only outside a seek, so a seek's decoding
                    // loop is never ended by it.
                    if (mIsEof && !seekFlag) {
                        flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    }

                    // The queued size covers both the csd prefix and the sample bytes.
                    mCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize + cpos, sampleTimestamp, flags);
                    // The extractor advances only after a real sample, so end of file leaves it in
                    // place.
                    if (!mIsEof) {
                        mExtractor.advance();
                    }
                } else {
                    LogUtil.d(TAG, "feedOneInputPacket inputBufferIndex= " + inputBufferIndex
                        + " mIsEof= " + mIsEof + " tryCount=" + tryCount);
                    if (!mIsEof) {
                        try {
                            Thread.sleep(5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tryCount++;
                        if (tryCount > 1) {
                            break;
                        }
                    } else {
                        sampleSize = -2;
                        break;
                    }
                }
            }
            return sampleSize;
        }
        return -1;
    }

    /**
     * 查找软件解码器
     */
    private String findSoftwareCodecName(String mimeType, boolean isEncoder) {
        // Walks every codec, matching the encoder flag and MIME type case-insensitively, and
        // returns the first whose lowercase name contains either substring checked; null if none
        // matches or the lookup throws.
        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (MediaCodecInfo info : codecList.getCodecInfos()) {
                if (info.isEncoder() != isEncoder) {
                    continue;
                }

                String[] types = info.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        String name = info.getName().toLowerCase(Locale.US);
                        if (name.contains("google") || name.contains("c2.android")) {
                            return info.getName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "findSoftwareCodecName failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Logs a byte array's contents at debug level.
     */
    private void printArray(String name, byte[] byteArray) {
        LogUtil.d(TAG, " name= " + name + " bytearray= " + Arrays.toString(byteArray));
    }
}

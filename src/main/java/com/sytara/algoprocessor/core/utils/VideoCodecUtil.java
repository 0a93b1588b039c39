/*
 * Re-encodes queued MP4 files to HEVC one at a time. Each request is demuxed, decoded by an
 * asynchronous MediaCodec, center-cropped and scaled to the output size as packed NV12,
 * re-encoded, and muxed to MP4 with the source audio copied across. Decoder callbacks run on
 * mDecodeHandler and encoder callbacks on mEncodeHandler. The bounded mEncodeQueue joins them, and
 * its blocking offer and poll pace decoding to encoding. The encoder is configured only after the
 * decoder's first format change, and the muxer starts only after the encoder's. mProcessingEntry
 * marks the live request; finishing or failing clears it and calls tryHandleNext, which resets all
 * codec state before starting the next.
 */
package com.sytara.algoprocessor.core.utils;

import android.content.Context;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.sytara.algoprocessor.core.data.BufferToBeEncoded;
import com.sytara.algoprocessor.core.data.OutputFileInfo;
import com.sytara.algoprocessor.core.data.ProcessEntry;
import com.sytara.algoprocessor.core.data.ProcessOutput;
import com.sytara.algoprocessor.core.data.ScreenProcessResult;
import com.sytara.algoprocessor.core.data.VideoInputInfo;
import com.sytara.algoprocessor.core.processor.screenshot.Result;
import com.sytara.algoprocessor.core.processor.screenshot.ScreenRecorderProcessor;
import com.sytara.algoprocessor.core.processor.server.BaseProcessorServer;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 处理MP4文件：解码、按输出分辨率裁切、重新编码为HEVC并混入原音频
 */
public class VideoCodecUtil {
    /**
     * System property key, read once when the class loads, that sets DEBUG; while DEBUG is true
     * the per-frame paths log sizes, formats and queue depths.
     */
    private static final String PROP_PRI_DEBUG = "com.sytara.priv.debug";
    //是否调试
    private static boolean DEBUG = SystemProperties.getBoolean(PROP_PRI_DEBUG, false);
    /**
     * Copied into every ProcessEntry by process as its blurStrength; nothing else in this class
     * reads it.
     */
    public static final int BLUR_STRENGTH = 0;
    /**
     * Stored as entry.cropW or entry.cropH by startDecoder when that output dimension equals the
     * source dimension; otherwise the stored value is the output-to-source percentage.
     */
    public static final int CROP_RATIO = 80;
    private static final String TAG = "VideoCodecUtil";
    /**
     * 上下文
     */
    private final Context mContext;

    private BaseProcessorServer.ProcessorListenerServer mListener;

    /**
     * 处理结果
     */
    private ProcessorCallback processorCallback;

    /**
     * 编码器回调
     */
    private EncoderCallback mEncoderCallback;

    /**
     * 解码器回调
     */
    private DecoderCallback mDecoderCallback;

    /**
     * mp4分离器
     */
    private MediaExtractor mExtractor;

    /**
     * 解码器
     */
    private MediaCodec mMp4Decoder;

    /**
     * 编码器
     */
    private Mp4Encoder mMp4Encoder;

    /**
     * Track indices found by reInitExtractor in the source file; -1 means no such track, and
     * resetIndex restores -1 at the start of every request.
     */
    private int mVideoTrackIndex = -1;
    private int mAudioTrackIndex = -1;
    /**
     * Track indices returned by the muxer's addTrack in the encoder's onOutputFormatChanged; the
     * audio one stays -1 when audio mixing is off or the source has no audio, and processAudio
     * then copies nothing.
     */
    private int mVideoTrackIndexInMuxer = -1;
    private int mAudioTrackIndexInMuxer = -1;

    boolean mNeedDump = true;

    /**
     * 请求队列
     */
    private final List<ProcessEntry> mQueue;

    /**
     * 当前请求处理数量
     */
    protected int mCountL;

    /*最大处理请求数量*/
    private int mLimit = 10;
    /**
     * Hand-off between decode and encode callbacks, holding at most MAX_BUFFER_SIZE frames. The
     * decoder side waits in enqueueBufferToBeEncoded while it is full, and the encoder side waits
     * in onInputBufferAvailable while it is empty.
     */
    private final BlockingQueue<BufferToBeEncoded> mEncodeQueue;
    /**
     * Milliseconds for each offer and poll on mEncodeQueue; the surrounding loops retry after each
     * timeout and recheck their stop flags, so a stop is noticed within about one second.
     */
    private static final long QUEUE_TIMEOUT = 1000;

    /**
     * 异步线程，专门处理解码工作
     */
    private final LooperHandler mDecodeHandler;

    /**
     * 异步线程，专门处理图像叠加和编码工作
     */
    private final LooperHandler mEncodeHandler;

    /**
     * 异步线程，专门处理视频处理请求
     */
    private final ProcessHandler mProcessHandler;

    /**
     * Message code that makes ProcessHandler run its stored ProcessRunnable.
     */
    private static final int MSG_START_PROCESS = 1;
    /**
     * Capacity of mEncodeQueue in decoded frames; at 1920x1080 output each queued NV12 frame is
     * 1920*1080*3/2 = 3,110,400 bytes.
     */
    private static final int MAX_BUFFER_SIZE = 4;

    /**
     * 处理这个消息，要先停止前一个的执行
     */
    private volatile ProcessEntry mProcessingEntry;

    //是否允许音频混流
    private boolean mEnableAudioMix = true;

    //屏幕视频解析
    private ScreenRecorderProcessor mScreenRecorderProcessor = null;
    /**
     * Screen recording result for the current request, filled by initScreenRecorder and serialized
     * by configScreenResult; reset does not clear it, so it carries over between requests.
     */
    private ScreenProcessResult mScreenProcessResult = null;

    private String dumpDir;

    /**
     * Queues a request without preferring a software decoder.
     */
    public boolean process(String inputPath, @NonNull String outputPath, String token,
                           VideoInputInfo videoInputInfo, ProcessorCallback processorCallback) {
        return process(inputPath, outputPath, token, videoInputInfo, false, processorCallback);
    }

    /**
     * Validates and queues one request. Returns false when the pending queue is full or the input
     * is not a readable file; in the file cases onFailed has already been called.
     */
    public boolean process(String inputPath, @NonNull String outputPath, String token, VideoInputInfo videoInputInfo, boolean prioritySwDecode, ProcessorCallback processorCallback) {
        synchronized (this) {
            // mCountL counts queued requests not yet started, since tryHandleNext decrements it
            // when it dequeues one. With mLimit 10, an eleventh waiting request is refused without
            // calling onFailed, and a limit of zero or less disables the check.
            if (mLimit > 0 && mCountL >= mLimit) {
                LogUtil.e(TAG, "process：" + " exceed limit " + mLimit);
                return false;
            }
            // The callback is kept in one shared field, so later results, including those of
            // requests queued earlier, go to the callback passed most recently.
            this.processorCallback = processorCallback;
            ProcessEntry entry = new ProcessEntry(token);
            entry.inputPath = inputPath;
            entry.outputPath = outputPath;
            entry.videoInputInfo = videoInputInfo;
            entry.prioritySwDecode = prioritySwDecode;
            try {
                File file = new File(inputPath);
                // Screen-recording input check on the input's parent directory; its exceptions are
                // only logged and the request continues. The file checks below read
                // entry.inputPath after this call rather than the argument.
                ScreenRecorderProcessor.checkInputDir(mContext, file.getParent(), entry);
            } catch (Exception e) {
                LogUtil.e(TAG, "checkInputDir io Error: " + e.getMessage());
            }
            File fileIn = new File(entry.inputPath);
            if (!fileIn.isFile()) {
                LogUtil.e(TAG, "is not a normal mp4 file");
                this.processorCallback.onFailed();
                return false;
            }
            if (!fileIn.canRead()) {
                LogUtil.e(TAG, "can not read this mp4 file");
                this.processorCallback.onFailed();
                return false;
            }
            entry.blurStrength = BLUR_STRENGTH;
            mQueue.add(entry);
            mCountL++;
            // Only the step from an empty queue starts work here; if a request is already running,
            // tryHandleNext returns at once and this entry waits until that request's completion
            // calls tryHandleNext again.
            if (mCountL == 1) {
                tryHandleNext();
            }
            return true;
        }
    }

    /**
     * Creates the three handlers and the bounded encode queue; no codec or extractor exists until
     * a request is handled.
     */
    public VideoCodecUtil(Context context) {
        this.mContext = context;
        this.mQueue = new ArrayList<>(mLimit);
        this.mEncodeQueue = new LinkedBlockingQueue<>(MAX_BUFFER_SIZE);
        this.mDecodeHandler = new LooperHandler("_decode", 0);
        this.mEncodeHandler = new LooperHandler("_encode", 0);
        this.mProcessHandler = new ProcessHandler("_process", 0);
    }

    /**
     * Returns bits per second: the larger of a size floor, width*height*8, and the source file's
     * average rate, with duration in microseconds. Example: 1920x1080 gives 16,588,800; a
     * 60,000,000-byte file lasting 30,000,000 us gives 60,000,000*8/30 = 16,000,000, so 16,588,800
     * is returned.
     */
    private long calculateBitRate(String path, long duration, int width, int height) {
        // Step 1. Basic Calculation (Resolution-based baseline)
        long baseBitRate = (long) width * height * 8L;

        // Avoid division by zero
        if (duration == 0) {
            return baseBitRate;
        }

        // Step 2. Real-world bitrate based on the actual size
        File file = new File(path);
        long fileSize = file.length();
        long seconds = duration / 1000000L;
        // Durations under one second truncate to zero whole seconds and fall back to the size
        // floor, which also keeps the division below from dividing by zero.
        if (seconds == 0) {
            LogUtil.e(TAG, "duration is too short " + duration);
            return baseBitRate;
        }

        // Formula: (Bytes * 8) / Seconds = bps
        long calculatedBitRate = (fileSize * 8) / seconds;

        // Step 3. Use the higher value to avoid blockiness
        return Math.max(baseBitRate, calculatedBitRate);
    }

    /**
     * Fills the centered crop rectangle, in source pixels, that has the output's aspect ratio; the
     * frame paths later scale that rectangle to the output size. Example: 1920x1080 to 1440x1080
     * has source aspect 1.78 above target 1.33, so the crop is 1440x1080 at x = (1920-1440)/2 =
     * 240, y = 0.
     */
    private void calculateCropParameters(ProcessEntry entry) {
        int originalWidth = entry.width;
        int originalHeight = entry.height;
        int outputWidth = entry.outputWidth;
        int outputHeight = entry.outputHeight;

        // Same size means no crop; this identity rectangle makes needsCropping return false, so
        // frames pass through unchanged.
        if (originalWidth == outputWidth && originalHeight == outputHeight) {
            entry.cropX = 0;
            entry.cropY = 0;
            entry.cropWidth = originalWidth;
            entry.cropHeight = originalHeight;
            return;
        }

        // Calculate crop rect for center crop / 计算裁切矩形（居中裁切）
        float originalAspect = (float) originalWidth / originalHeight;
        float targetAspect = (float) outputWidth / outputHeight;

        if (originalAspect > targetAspect) {
            // 原图更宽，左右裁切 / Original is wider, crop left-right
            entry.cropHeight = originalHeight;
            entry.cropWidth = (int) (originalHeight * targetAspect);
            entry.cropX = (originalWidth - entry.cropWidth) / 2;
            entry.cropY = 0;
        } else {
            // 原图更高，上下裁切 / Original is taller, crop top-bottom
            entry.cropWidth = originalWidth;
            // Example: 1080x1920 to 1080x1080 gives target aspect 1.0, so cropHeight is 1080 and
            // cropY is (1920-1080)/2 = 420.
            entry.cropHeight = (int) (originalWidth / targetAspect);
            entry.cropX = 0;
            entry.cropY = (originalHeight - entry.cropHeight) / 2;
        }
        // 3456x1948 输入：裁切起点至少为第 8 行，且所有裁切参数取偶数
        if (originalWidth == 3456 && originalHeight == 1948) {
            // For this source with a 1920x1080 output, the centered crop is 3456x1944 at y = 2.
            // The start moves to row 8 and the height shrinks by 6 to 1938, keeping the bottom
            // edge at row 1946; then all four values are rounded down to even.
            if (entry.cropY < 8) {
                entry.cropHeight -= (8 - entry.cropY);
                entry.cropY = 8;
            }
            entry.cropX &= ~1;
            entry.cropY &= ~1;
            entry.cropWidth &= ~1;
            entry.cropHeight &= ~1;
        } else {
            // 确保裁剪参数是偶数（YUV420格式要求） / Ensure crop params are even (YUV420 requires)
            entry.cropX = entry.cropX & ~1;
            entry.cropY = entry.cropY & ~1;
        }
        LogUtil.i(TAG, "Crop parameters: " + entry.cropX + ", " + entry.cropY + ", " + entry.cropWidth + "x" + entry.cropHeight + " -> " + outputWidth + "x" + outputHeight);
    }

    /**
     * True if at least one regular codec of the requested direction for this MIME type reports the
     * size as supported.
     */
    private boolean checkResolution(String mime, int width, int height, boolean isDecoder) {
        List<MediaCodecInfo> list = getSupportedCodecs(mime, isDecoder);
        for (MediaCodecInfo info : list) {
            if (isResolutionSupported(info, mime, width, height)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the OutputFileInfo passed to onSuccess, starting from any info already on the entry.
     * Only when screenStatus is 2 does it attach the screen result as a one-element JSON array,
     * plus the entry's screen status, check message and trace id; other statuses return the info
     * unchanged.
     */
    private OutputFileInfo configScreenResult(ProcessEntry entry, boolean result) {
        // ProcessEntry为空，直接返回
        if (entry == null) {
            LogUtil.e(TAG, "configScreenResult: entry is null");
            return new OutputFileInfo();
        }
        OutputFileInfo outputFileInfo = entry.outputFileInfo;
        if (outputFileInfo == null) {
            outputFileInfo = new OutputFileInfo();
        }
        if (entry.screenStatus == 2) {
            // 屏幕视频解析结果
            List<ScreenProcessResult> list = new ArrayList<>();
            // mScreenProcessResult is null only if no request so far had a screen path; a default
            // is then reported, holding result code -1, its error string, the given flag and the
            // output path.
            if (mScreenProcessResult == null) {
                mScreenProcessResult = new ScreenProcessResult("screen_record", -1, Result.getErrorString(-1), result, entry.outputPath);
            }
            list.add(mScreenProcessResult);
            String json = JSON.toJSONString(list);
            outputFileInfo.setScreenProcessResult(json);
            outputFileInfo.setScreenStatus(entry.screenStatus);
            outputFileInfo.setScreenInputCheckMsg(entry.screenInputCheckMsg);
            outputFileInfo.setScreenTraceId(entry.screenTraceId);
        }
        return outputFileInfo;
    }

    /**
     * Nearest-neighbour crop and scale of a tightly packed NV12 frame (rows of exactly
     * originalWidth bytes, the Y plane followed by interleaved UV) into a new NV12 array of
     * outputWidth*outputHeight*3/2 bytes. Each output pixel takes the source pixel at the
     * proportional position inside the crop rectangle.
     */
    private byte[] cropYUV420SemiPlanar(byte[] input, int originalWidth, int originalHeight, int cropX, int cropY, int cropWidth, int cropHeight, int outputWidth, int outputHeight) {
        // NV12格式：Y平面 + UV交错 / NV12 format: Y plane + interleaved UV
        int ySize = originalWidth * originalHeight;
        int croppedYSize = outputWidth * outputHeight;
        byte[] output = new byte[croppedYSize * 3 / 2];

        if (VideoCodecUtil.DEBUG) {
            LogUtil.d(TAG, String.format("SemiPlanar Crop: src=%dx%d, crop=(%d,%d,%dx%d), dst=%dx%d",
                    originalWidth, originalHeight, cropX, cropY, cropWidth, cropHeight, outputWidth, outputHeight));
        }

        try {
            // 裁剪Y平面 / Crop Y plane
            for (int y = 0; y < outputHeight; y++) {
                // Integer mapping: with cropHeight 1080 and outputHeight 720, output row 1 reads
                // crop row 1 and output row 2 reads crop row 3 (2*1080/720), so rows are dropped
                // rather than averaged.
                int srcY = cropY + y * cropHeight / outputHeight;
                for (int x = 0; x < outputWidth; x++) {
                    int srcX = cropX + x * cropWidth / outputWidth;
                    int srcIndex = srcY * originalWidth + srcX;
                    int dstIndex = y * outputWidth + x;

                    // An out-of-range read is skipped rather than thrown, leaving that output byte
                    // at zero.
                    if (srcIndex < input.length && dstIndex < output.length) {
                        output[dstIndex] = input[srcIndex];
                    }
                }
            }

            // 裁剪UV平面（交错格式）/ Crop UV plane (interleaved format)
            for (int y = 0; y < outputHeight / 2; y++) {
                // There are half as many UV rows as luma rows, and each UV row holds originalWidth
                // bytes as U,V pairs, so chroma row srcY starts at ySize + srcY*originalWidth and
                // pair n sits at byte 2n.
                int srcY = cropY / 2 + y * (cropHeight / 2) / (outputHeight / 2);
                for (int x = 0; x < outputWidth; x += 2) {
                    // Evaluated left to right as ((x/2) * (cropWidth/2)) / (outputWidth/2), which
                    // picks the source chroma pair for output pair x/2; with cropX 240 the chroma
                    // start is pair 120, byte 240 of the row.
                    int srcX = cropX / 2 + x / 2 * (cropWidth / 2) / (outputWidth / 2);
                    int srcIndex = ySize + srcY * originalWidth + srcX * 2;
                    int dstIndex = croppedYSize + y * outputWidth + x;

                    if (srcIndex + 1 < input.length && dstIndex + 1 < output.length) {
                        output[dstIndex] = input[srcIndex];      // U
                        output[dstIndex + 1] = input[srcIndex + 1]; // V
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Error in cropYUV420SemiPlanar: " + e.getMessage());
            return input; // 出错时返回原始数据 / Return original data on error
        }

        return output;
    }

    private byte[] cropYUVData(byte[] input, ProcessEntry entry) {
        int originalWidth = entry.width;
        int originalHeight = entry.height;
        int cropX = entry.cropX;
        int cropY = entry.cropY;
        int cropWidth = entry.cropWidth;
        int cropHeight = entry.cropHeight;
        int outputWidth = entry.outputWidth;
        int outputHeight = entry.outputHeight;
        int colorFormat = entry.encoderColorFormat;

        // A Planar encoder input is checked first; frames are still NV12 here and are converted
        // to I420 only when queued. The SemiPlanar crop also runs whenever the decoder reported
        // Flexible, whatever the encoder format. Any other format passes the frame through
        // uncropped, at source size.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            return cropYUV420SemiPlanar(input, originalWidth, originalHeight, cropX, cropY, cropWidth, cropHeight, outputWidth, outputHeight);
        } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar || entry.decoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
            return cropYUV420SemiPlanar(input, originalWidth, originalHeight, cropX, cropY, cropWidth, cropHeight, outputWidth, outputHeight);
        } else {
            LogUtil.w(TAG, "Unsupported color format for cropping: " + entry.encoderColorFormat);
            return input; // 不支持的格式，返回原始数据
        }
    }

    /**
     * Debug logging only: compares the array length with the expected NV12 size width*height*3/2;
     * for 1920x1080 that is 3,110,400 bytes, with Y 2,073,600 and UV 1,036,800.
     */
    private void debugYUVInfo(byte[] data, int width, int height, int colorFormat, String tag) {
        int totalSize = width * height * 3 / 2;
        int ySize = width * height;
        int uvSize = width * height / 2;

        LogUtil.d(TAG, tag + " - Size: " + data.length + "/" + totalSize + ", Resolution: " + width + "x" + height + ", Format: " + colorFormat + ", Y size: " + ySize + ", UV size: " + uvSize);
    }

    /**
     * 直接处理YUV数据
     *
     * @param data  解码后的YUV数据
     * @param index 帧序号
     */
    private void directProcess(byte[] data, int index, long ts, ProcessEntry entry, MediaCodec.BufferInfo bufferInfo) {
        if (DEBUG) {
            debugYUVInfo(data, entry.width, entry.height, entry.decoderColorFormat, "Original");
        }

        // The dimensions set here are overwritten in both branches below to match the data
        // actually stored in result.
        ProcessOutput processed = new ProcessOutput();
        processed.handle = entry.handle;
        processed.width = entry.outputWidth;
        processed.height = entry.outputHeight;
        processed.frameId = index;
        processed.timestamp = ts;

        // 检查是否需要裁剪 / Check if cropping is needed
        if (needsCropping(entry)) {
            byte[] croppedData = cropYUVData(data, entry);
            processed.width = entry.outputWidth;  // Set to cropped dimensions
            processed.height = entry.outputHeight; // Set to cropped dimensions
            processed.result = croppedData;
            if (DEBUG) {
                LogUtil.d(TAG, "Frame " + index + " cropped from " + entry.width + "x" + entry.height + " to " + entry.outputWidth + "x" + entry.outputHeight);
            }
        } else {
            // 不需要裁剪，直接使用原始数据 / No cropping needed, use original data
            processed.width = entry.width;
            processed.height = entry.height;
            processed.result = data;
            LogUtil.d(TAG, "Frame " + index + " no cropping needed");
        }

        // The screen processor sees each frame before it is queued, on the decode handler that
        // delivered it; uninitScreenRecorder also releases it on that handler.
        if (mScreenRecorderProcessor != null) {
            // 将YUV数据传递给视频处理器
            mScreenRecorderProcessor.process(processed, entry.encoderColorFormat);
        }

        // 将数据加入编码队列 / add processed data to encode queue
        enqueueBufferToBeEncoded(entry, processed, bufferInfo);
    }

    /**
     * Blocks the caller, the decoder's output callback, until the encode queue accepts the frame
     * or the entry is stopped. A frame that arrives after a stop, or whose wait is interrupted, is
     * dropped.
     */
    private void enqueueBufferToBeEncoded(ProcessEntry entry, ProcessOutput processed, MediaCodec.BufferInfo bufferInfo) {
        BufferToBeEncoded bb = new BufferToBeEncoded();
        bb.entry = entry;
        bb.output = processed;
        bb.info = bufferInfo;
        boolean success = false;
        try {
            // 要避免上层停止了这里仍然非阻塞往里塞 / Avoid blocking when top layer stops
            if (!entry.stopped) {
                // Each offer waits up to QUEUE_TIMEOUT; after a timeout the loop re-reads
                // entry.stopped, which DecoderCallback.stop sets, so reset can end the wait within
                // about a second.
                while (true) {
                    success = mEncodeQueue.offer(bb, QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
                    if (success || entry.stopped) {
                        break;
                    }
                }
            }
            if (DEBUG) {
                LogUtil.d(TAG, "queue buffer to encode " + mEncodeQueue.size() + ",success " + success + ",fn " + processed.frameId);
            }
        } catch (InterruptedException ex) {
            LogUtil.e(TAG, "error!!! enqueueEncodeBuffer " + ex.getMessage());
        }
    }

    /**
     * Entry point from the decoder callback for each decoded frame or end-of-stream marker; a null
     * frame without the end-of-stream flag is ignored.
     */
    private void enqueueBufferToBeProcessed(ProcessEntry entry, int index, byte[] data, MediaCodec.BufferInfo bufferInfo) {
        // 未确定编码格式时默认 SemiPlanar
        if (entry.encoderColorFormat == 0) {
            entry.encoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }
        if (data != null) {
            // The timestamp is the decoder's presentation time in microseconds and becomes the
            // encoder input timestamp.
            directProcess(data, index, bufferInfo != null ? bufferInfo.presentationTimeUs : 0L, entry, bufferInfo);
        } else if (bufferInfo != null && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            // 无数据的EOS帧也要送给编码器
            ProcessOutput processOutput = new ProcessOutput();
            processOutput.handle = entry.handle;
            processOutput.frameId = index;
            enqueueBufferToBeEncoded(entry, processOutput, bufferInfo);
        }
    }

    /**
     * Returns the name of the first codec that matches the direction and MIME type and whose
     * lower-cased name contains either marker substring. It searches ALL_CODECS rather than
     * REGULAR_CODECS, and returns null if nothing matches or the lookup throws.
     */
    private String findSoftwareCodecName(String mimeType, boolean isEncoder) {
        try {
            // 使用 ALL 列表查找编解码器 / Use ALL list to look up codecs
            MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (info.isEncoder() != isEncoder) continue;
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        String name = info.getName().toLowerCase(Locale.US);
                        // 返回第一个看起来像软件的编解码器 / Return first codec that looks like software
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
     * Union of the color formats offered by every codec of this direction and MIME type that
     * supports the given size; startDecoder chooses from it.
     */
    private Set<Integer> getSupportedCodecFormat(String mimeType, int width, int height, boolean isDecoder) {
        List<MediaCodecInfo> list = getSupportedCodecs(mimeType, isDecoder);
        Set<Integer> colorFormats = new HashSet<>();
        for (MediaCodecInfo info : list) {
            if (isResolutionSupported(info, mimeType, width, height)) {
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);
                // 获取该编解码器支持的所有色彩格式
                if (capabilities.colorFormats != null) {
                    for (int format : capabilities.colorFormats) {
                        colorFormats.add(format);
                    }
                }
            }
        }
        return colorFormats;
    }

    /**
     * Regular codecs supporting mimeType in the requested direction. A codec is skipped when
     * isEncoder() equals isDecoder, so true returns decoders and false returns encoders.
     */
    private static List<MediaCodecInfo> getSupportedCodecs(String mimeType, boolean isDecoder) {
        List<MediaCodecInfo> matchingCodecs = new ArrayList<>();

        // 获取常规编解码器列表 / Get regular codecs list
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo codecInfo : codecList.getCodecInfos()) {
            // 1. 过滤编码器/解码器 / Filter encoder/decoder
            if (codecInfo.isEncoder() == isDecoder) {
                continue;
            }

            // 2. 检查该编解码器是否支持指定的 MIME 类型（如 "video/hevc"）
            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    matchingCodecs.add(codecInfo);
                    break;
                }
            }

        }

        return matchingCodecs;
    }

    /**
     * Runs on the decode handler, so setup is serialized with the decoder callbacks that share
     * that handler. On success it parks a new ProcessRunnable on the process handler; the pipeline
     * then continues from the decoder callbacks.
     */
    private void handleProcessRequest(ProcessEntry entry) {
        LogUtil.i(TAG, "process:E");
        LogUtil.i(TAG, "handleProcessRequest");
        // Track indices from the previous request must be cleared, because reInitExtractor's
        // search only assigns the tracks it finds.
        resetIndex();
        boolean success = false;
        success = reInitExtractor(entry);
        if (success) {
            success = startDecoder(entry);
            if (success) {
                initScreenRecorder(entry);
            } else {
                LogUtil.e(TAG, "handleProcessRequest: start decoder failed");
                // releaseExtractor clears mProcessingEntry and starts the next request; onFailed
                // was already called inside startDecoder.
                releaseExtractor(entry);
                LogUtil.i(TAG, "process:X failed");
                return;
            }

        } else {
            LogUtil.i(TAG, "process:X failed");
        }

        // Reached only when reInitExtractor failed; it has already called onFailed, so this only
        // frees the slot and moves on.
        if (!success) {
            LogUtil.e(TAG, "error!!! handleProcessRequest, extractor or codec error, token " + entry.token);
            mProcessingEntry = null;
            tryHandleNext();
        } else {
            LogUtil.i(TAG, "handleProcessRequest: old process runnable " + mProcessHandler.mRunnable);
            // Stops any runnable still parked from an earlier request before parking a new one;
            // ProcessHandler.handleMessage runs the new one when its message arrives.
            mProcessHandler.quitRunnable();
            ProcessRunnable runnable = new ProcessRunnable(entry);
            mProcessHandler.blockingRun(runnable);
        }
    }

    /**
     * 处理硬件编码器失败时的软件编码器 fallback / Handle software encoder fallback when hardware encoder fails
     *
     * @param entry      处理项 / process entry
     * @param mimeType   MIME 类型 / MIME type
     * @param encoderInfo 编码器信息 / encoder info
     * @return 是否成功 / success or not
     */
    private boolean handleSoftwareFallback(ProcessEntry entry, String mimeType, EncoderInfo encoderInfo) {
        // Called after both color-format attempts in startEncoder failed. It replaces the codec
        // inside the existing Mp4Encoder, keeping its muxer, and configures SemiPlanar input so no
        // I420 conversion is needed. Callbacks compare their codec with mMp4Encoder.mEncoder, so
        // this assignment lets the new codec's callbacks through. On failure it releases the
        // decoder and reports onFailed; the caller in DecoderCallback then stops and calls
        // releaseExtractor.
        try {
            String swName = findSoftwareCodecName(mimeType, true);
            if (swName == null) {
                throw new Exception("未找到可用的软件 HEVC 编码器");
            }

            // 创建并配置软件编码器 / Create and configure software encoder
            mMp4Encoder.mEncoder = MediaCodec.createByCodecName(swName);
            encoderInfo.format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

            mMp4Encoder.configure(encoderInfo);
            mMp4Encoder.setCallback(mEncoderCallback, mEncodeHandler);
            mMp4Encoder.startCodec();
            entry.isNeedColorConvert = false;
            LogUtil.i(TAG, "Successfully switched to software encoder: " + swName);
            return true;

        } catch (Exception e) {
            LogUtil.e(TAG, "Software fallback failed: " + e.getMessage());
            // 清理所有资源 / Clean up all resources
            releaseDecoderOnEncoderFail();
            processorCallback.onFailed();
            return false;
        }
    }

    /**
     * 初始化屏幕录制处理器
     *
     * @param entry 处理实体
     */
    private void initScreenRecorder(ProcessEntry entry) {
        // 检查之前的视频处理器 / Check previous video processor
        if (mScreenRecorderProcessor != null) {
            // Runs on the decode handler from handleProcessRequest; any processor left from the
            // previous request is released first.
            mScreenRecorderProcessor.release();
            mScreenRecorderProcessor = null;
        }

        LogUtil.i(TAG, "VideoCodecUtil initScreenRecorder screen video path=" + entry.screenMediaPath);

        // 检查屏幕视频路径是否存在 / Check if screen stream exists
        if (entry.screenMediaPath != null) {
            mScreenRecorderProcessor = new ScreenRecorderProcessor();
            // A negative init result is logged, but the processor is kept and the code is recorded
            // in mScreenProcessResult so configScreenResult can report it.
            int result = mScreenRecorderProcessor.init(entry.screenMediaPath);
            if (result < 0) {
                LogUtil.e(TAG, " screen video file invalid, path=" + entry.screenMediaPath);
            }

            if (mScreenProcessResult == null) {
                mScreenProcessResult = new ScreenProcessResult();
            }
            mScreenProcessResult.setProcessType("screen_record");
            mScreenProcessResult.setResultCode(result);
            mScreenProcessResult.setResultMsg(Result.getErrorString(result));
            mScreenProcessResult.setOutputPath(entry.outputPath);
            mScreenProcessResult.setProcessDefault(true);
        }
    }

    /**
     * False when the codec has no capabilities for the MIME type or no video capabilities;
     * otherwise the codec's own size check decides.
     */
    private static boolean isResolutionSupported(MediaCodecInfo codecInfo, String mimeType, int width, int height) {
        // 获取该编解码器在指定 MIME 下的能力集
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        if (capabilities == null) {
            System.out.println("not supported mime " + mimeType);
            return false;
        }

        // 获取视频专用能力
        MediaCodecInfo.VideoCapabilities videoCaps = capabilities.getVideoCapabilities();
        if (videoCaps == null) {
            System.out.println("codec not support video");
            return false;
        }

        // 检查宽度和高度是否在支持范围内
        return videoCaps.isSizeSupported(width, height);
    }

    /**
     * 当编码器初始化失败时，安全地释放解码器
     */
    private void releaseDecoderOnEncoderFail() {
        // Stop and release errors are ignored; both fields end null, so a later reset skips them.
        if (mMp4Decoder != null) {
            try {
                mMp4Decoder.stop();
                mMp4Decoder.release();
            } catch (Exception ignore) {
            }
            mMp4Decoder = null;
        }
        mMp4Encoder = null;
    }

    /**
     * 检查是否需要裁剪 / Check if cropping is needed
     */
    private boolean needsCropping(ProcessEntry entry) {
        // Compares crop size with output size and checks the offsets. Only a crop at output size
        // starting at 0,0, such as the identity crop, returns false.
        return entry.cropWidth != entry.outputWidth || entry.cropHeight != entry.outputHeight
                || entry.cropX != 0 || entry.cropY != 0;
    }

    /**
     * 处理音频
     */
    private void processAudio() {
        // Runs on the encode handler after the video's end-of-stream buffer. It copies compressed
        // audio samples from the source straight into the muxer's audio track without decoding. It
        // does nothing if the source has no audio track, there is no encoder, or the muxer has no
        // audio track.
        LogUtil.i(TAG, "processAudio");
        if (mAudioTrackIndex == -1) {
            return;
        }
        if (mMp4Encoder == null) {
            return;
        }
        if (mAudioTrackIndexInMuxer == -1) {
            return;
        }
        mExtractor.unselectTrack(mAudioTrackIndex);
        mExtractor.selectTrack(mAudioTrackIndex);
        // The buffer is sized once, from the track's declared maximum sample size, and reused for
        // every sample.
        int maxInputSize = mExtractor.getTrackFormat(mAudioTrackIndex).getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        LogUtil.i(TAG, "processAudio: desired audio buffer size " + maxInputSize);
        ByteBuffer inputBuffer = ByteBuffer.allocate(maxInputSize);

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // The request is captured so that a change of mProcessingEntry during the copy can be
        // detected.
        ProcessEntry entry = mProcessingEntry;

        // Read audio samples from the source file and write them directly to the muxer
        while (true) {
            try {
                int sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                if (sampleSize < 0) {
                    break;
                }

                bufferInfo.presentationTimeUs = mExtractor.getSampleTime();
                bufferInfo.size = sampleSize;
                bufferInfo.flags = 0;

                inputBuffer.position(0);
                inputBuffer.limit(sampleSize);
                mMp4Encoder.writeSampleData(mAudioTrackIndexInMuxer, inputBuffer, bufferInfo);
                // A failed muxer write in Mp4Encoder.writeSampleData clears mProcessingEntry,
                // which ends this loop; the caller's own identity check then skips the success
                // report.
                if (mProcessingEntry != entry) {
                    break;
                }

                if (!mExtractor.advance()) {
                    LogUtil.i(TAG, "Reached end of audio stream");
                    break;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Error processing audio: " + e.getMessage());
                break;
            }
        }
        mExtractor.unselectTrack(mAudioTrackIndex);
        LogUtil.i(TAG, "process:X");
    }

    /**
     * Opens the input with a fresh MediaExtractor, records the video and audio track indices, and
     * selects only the video track for the decoder. Returns false after onFailed if the source
     * cannot be opened or has no video track. With several video or audio tracks, the last one of
     * each kind is used.
     */
    private boolean reInitExtractor(ProcessEntry entry) {
        LogUtil.i(TAG, "reInitExtractor");
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(entry.inputPath);
        } catch (Exception ex) {
            LogUtil.e(TAG, "error!!! reInitExtractor " + ex);
            mExtractor.release();
            mExtractor = null;
            processorCallback.onFailed();
            return false;
        }

        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            MediaFormat trackFormat = mExtractor.getTrackFormat(i);
            String mimeType = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("video/")) {
                mVideoTrackIndex = i;
            } else if (mimeType.startsWith("audio/")) {
                mAudioTrackIndex = i;
            }
        }

        if (mVideoTrackIndex == -1) {
            mExtractor.release();
            mExtractor = null;
            processorCallback.onFailed();
            LogUtil.e(TAG, "reInitExtractor invalid videoTrack " + mVideoTrackIndex + ", or audioTrack " + mAudioTrackIndex);
            return false;
        }
        mExtractor.selectTrack(mVideoTrackIndex);
        return true;
    }

    /**
     * Used when decoder or encoder start fails after the extractor opened: frees the extractor,
     * clears the live request and starts the next one.
     */
    private void releaseExtractor(ProcessEntry entry) {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        mProcessingEntry = null;
        tryHandleNext();
    }

    /**
     * Called by tryHandleNext under the instance lock before each new request. Callbacks are
     * flagged first, so any still queued on a handler return at once; DecoderCallback.stop also
     * sets entry.stopped, which ends a wait in enqueueBufferToBeEncoded. Pending handler work and
     * queued frames are discarded before the extractor and codecs are released. Releasing the
     * encoder stops the muxer, which completes the MP4 of a request that just finished.
     */
    private void reset() {
        LogUtil.i(TAG, "reset: encode qSize " + mEncodeQueue.size());
        mNeedDump = true;
        uninitScreenRecorder();
        if (mDecoderCallback != null) {
            mDecoderCallback.stop();
            mDecoderCallback = null;
        }
        mDecodeHandler.removeCallbacksAndMessages(null);
        if (mEncoderCallback != null) {
            mEncoderCallback.stop();
            mEncoderCallback = null;
        }
        mEncodeHandler.removeCallbacksAndMessages(null);
        mProcessHandler.quitRunnable();
        mProcessHandler.removeCallbacksAndMessages(null);
        mEncodeQueue.clear();
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        resetDecoder();
        resetEncoder();
    }

    /**
     * 释放解码器资源
     */
    private void resetDecoder() {
        if (mMp4Decoder != null) {
            mMp4Decoder.release();
            mMp4Decoder = null;
        }
    }

    /**
     * 释放编码器资源
     */
    private void resetEncoder() {
        // Mp4Encoder.release stops the codec and then the muxer; stopping the muxer is what
        // completes the output file.
        if (mMp4Encoder != null) {
            mMp4Encoder.release();
            mMp4Encoder = null;
        }
    }

    /**
     * reset all index
     */
    private void resetIndex() {
        // -1 is the not-found value tested by processAudio and writeFrameToMp4.
        mVideoTrackIndex = -1;
        mAudioTrackIndex = -1;
        mVideoTrackIndexInMuxer = -1;
        mAudioTrackIndexInMuxer = -1;
    }

    /**
     * 简单的YUV平面缩放算法 / Simple YUV plane scaling algorithm
     */
    private byte[] scaleYUVPlaneSafe(byte[] srcData, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int planeOffset) {
        // Nearest-neighbour resize of one plane read from srcData starting at planeOffset. Output
        // (x, y) reads source (x*srcWidth/dstWidth, y*srcHeight/dstHeight), and indices outside
        // the array give 0. Example: scaling 1440 to 960 wide maps output column 1 to source
        // column 1 and column 2 to source column 3.
        byte[] dstData = new byte[dstWidth * dstHeight];

        int maxSrcIndex = srcData.length - 1;

        for (int y = 0; y < dstHeight; y++) {
            int srcY = y * srcHeight / dstHeight;

            for (int x = 0; x < dstWidth; x++) {
                int srcX = x * srcWidth / dstWidth;
                int srcIndex = planeOffset + srcY * srcWidth + srcX;

                // 安全检查 / Safety check
                if (srcIndex >= 0 && srcIndex <= maxSrcIndex) {
                    dstData[y * dstWidth + x] = srcData[srcIndex];
                } else {
                    // 边界外使用默认值（黑色） / Use default value (black) for out of bounds
                    dstData[y * dstWidth + x] = 0;
                }
            }
        }
        return dstData;
    }

    /**
     * May be called from any thread; handleProcessRequest itself always runs on the decode
     * handler.
     */
    @AnyThread
    private void sendProcessRequest(ProcessEntry entry) {
        mDecodeHandler.post(() -> handleProcessRequest(entry));
    }

    /**
     * init decoder
     *
     * @param entry entry
     */
    private boolean startDecoder(ProcessEntry entry) {
        // Creates and starts the asynchronous decoder for the selected video track, and fills the
        // entry's size, output size, crop and decoder color format. Returns false after calling
        // onFailed when the memory check, codec creation, output size or configuration fails. The
        // encoder is started later, from the decoder's first format change.
        if (entry.delayNum != 0) {
            entry.delayNum = 0;
        }
        LogUtil.i(TAG, "startDecoder");
        // Old callbacks are stopped before their codecs are released, so any callback still in
        // flight returns without touching a released codec.
        if (mDecoderCallback != null) {
            mDecoderCallback.stop();
            mDecoderCallback = null;
        }
        if (mEncoderCallback != null) {
            mEncoderCallback.stop();
            mEncoderCallback = null;
        }
        resetDecoder();
        resetEncoder();
        MediaFormat inputFormat = mExtractor.getTrackFormat(mVideoTrackIndex);
        String mimeType = inputFormat.getString(MediaFormat.KEY_MIME);
        //提前获取宽高
        int trackWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH, entry.width);
        int trackHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT, entry.height);
        LogUtil.i(TAG, "startDecoder: decode mimeType " + mimeType + ",wxh " + trackWidth + "x" + trackHeight);
        // Heap check for ten NV12 frames at source size; 1920x1080 needs 1920*1080*3/2*10 =
        // 31,104,000 bytes.
        int memoryNeeded = trackWidth * trackHeight * 3 / 2 * 10;
        if (!MemoryChecker.checkAppHeapMemory(memoryNeeded)) {
            processorCallback.onFailed();
            LogUtil.e(TAG, "error!!! not enough memory for " + entry.token);
            return false;
        }
        try {
            //优先软解时先查找软件解码器，找不到则按类型创建
            if (entry.prioritySwDecode) {
                // With prioritySwDecode, a codec found by findSoftwareCodecName is preferred;
                // without one, the default decoder for the type is used.
                String swDecoderName = findSoftwareCodecName(mimeType, false);
                if (swDecoderName != null) {
                    mMp4Decoder = MediaCodec.createByCodecName(swDecoderName);
                } else {
                    mMp4Decoder = MediaCodec.createDecoderByType(mimeType);
                }
                LogUtil.i(TAG, "VideoCodecUtil, prioritySwDecode " + entry.prioritySwDecode + ", swDecoderName " + swDecoderName);
            } else {
                mMp4Decoder = MediaCodec.createDecoderByType(mimeType);
            }
        } catch (IOException e) {
            mMp4Decoder = null;
            LogUtil.e(TAG, "error!!! create decoder " + e.getMessage());
            processorCallback.onFailed();
            return false;
        }
        entry.width = trackWidth;
        entry.height = trackHeight;

        // 获取原始视频尺寸
        int originalWidth = entry.width;
        int originalHeight = entry.height;
        //获取实际输出宽高，没有，取原始宽高
        if (entry.videoInputInfo == null || entry.videoInputInfo.outWidth == 0 || entry.videoInputInfo.outHeight == 0) {
            if (originalWidth == 2400 && originalHeight == 1344) {
                entry.outputWidth = 1920;
                entry.outputHeight = 1080;
            } else {
                entry.outputWidth = originalWidth;
                entry.outputHeight = originalHeight;
            }
        } else {
            entry.outputWidth = entry.videoInputInfo.outWidth;
            entry.outputHeight = entry.videoInputInfo.outHeight;
        }
        // Upscaling is refused: an output larger than the source in either dimension fails the
        // request.
        if (entry.outputWidth > originalWidth || entry.outputHeight > originalHeight) {
            processorCallback.onFailed();
            return false;
        }

        // 计算真实的裁剪参数（基于原始视频尺寸）
        calculateCropParameters(entry);

        // 记录裁剪比例
        entry.cropW = entry.outputWidth == originalWidth ? CROP_RATIO : entry.outputWidth * 100 / originalWidth;
        entry.cropH = entry.outputHeight == originalHeight ? CROP_RATIO : entry.outputHeight * 100 / originalHeight;

        // 获取解码器支持的颜色格式
        Set<Integer> decoderColorFormats = getSupportedCodecFormat(mimeType, originalWidth, originalHeight, true);

        // 优先选择SemiPlanar，对应 NV12
        // Prefer SemiPlanar first because we need to extract UV corresponding to NV12
        if (decoderColorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
            entry.decoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            LogUtil.i(TAG, "decoder format semi planar");
        } else if (decoderColorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
            entry.decoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            LogUtil.i(TAG, "decoder format planar");
        }

        // When no format was chosen, the decoder is configured without a color format key and
        // picks its own; onOutputFormatChanged records the actual format either way.
        if (entry.decoderColorFormat != 0) {
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, entry.decoderColorFormat);
        } else {
            LogUtil.i(TAG, "could not set decoder format");
        }

        try {
            // The decoder callback keeps inputFormat, and startEncoder later reads the duration
            // from it for the bitrate estimate.
            mDecoderCallback = new DecoderCallback(entry, inputFormat);
            mMp4Decoder.setCallback(mDecoderCallback, mDecodeHandler);
            mMp4Decoder.configure(inputFormat, null, null, 0);
            mMp4Decoder.start();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "硬件解码 configure/start 失败，尝试软解: " + e.getMessage());
            // 释放已创建的硬件解码器，避免资源泄漏
            if (mMp4Decoder != null) {
                try {
                    mMp4Decoder.release();
                } catch (Exception ignore) {}
                mMp4Decoder = null;
            }
            String swName = findSoftwareCodecName(mimeType, false);
            if (swName == null) {
                LogUtil.e(TAG, "未找到可用的软解码器");
                processorCallback.onFailed();
                return false;
            }
            LogUtil.i(TAG, "使用软解码器: " + swName);
            try {
                mMp4Decoder = MediaCodec.createByCodecName(swName);
                // The fallback decoder is forced to SemiPlanar through the shared inputFormat,
                // which the new DecoderCallback also keeps.
                inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                entry.decoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                mDecoderCallback = new DecoderCallback(entry, inputFormat);
                mMp4Decoder.setCallback(mDecoderCallback, mDecodeHandler);
                mMp4Decoder.configure(inputFormat, null, null, 0);
                mMp4Decoder.start();
                return true;
            } catch (Exception swEx) {
                LogUtil.e(TAG, "软解码启动失败: " + swEx.getMessage());
                processorCallback.onFailed();
                return false;
            }
        }
    }

    /**
     * Creates the HEVC encoder and muxer once the decoder's first output format is known.
     * decodeInputFormat supplies the duration; decodeOutputFormat supplies the bitrate, frame
     * rate, color description and rotation. It tries SemiPlanar input first, then Planar input
     * with NV12-to-I420 conversion at encode time, then a software encoder.
     */
    private boolean startEncoder(ProcessEntry entry, MediaFormat decodeInputFormat, MediaFormat decodeOutputFormat) {
        try {
            // 创建MP4编码器（使用裁剪后的尺寸） / Create MP4 encoder (using cropped size)
            mMp4Encoder = new Mp4Encoder(MediaFormat.MIMETYPE_VIDEO_HEVC, entry.outputPath);
        } catch (Throwable e) {
            // If even the Mp4Encoder cannot be created, the decoder is stopped and released here
            // and the request fails; the caller then calls releaseExtractor.
            LogUtil.e(TAG, "error!!! create mp4 encoder " + e.getMessage());
            if (mMp4Decoder != null) {
                mMp4Decoder.stop();
                mMp4Decoder.release();
                mMp4Decoder = null;
            }
            mMp4Encoder = null;
            processorCallback.onFailed();
            return false;
        }

        // 计算比特率（基于裁剪后的分辨率） / Calculate bitrate (based on cropped resolution)
        int baseBitRate = decodeOutputFormat.getInteger(MediaFormat.KEY_BIT_RATE, (int) calculateBitRate(entry.inputPath, decodeInputFormat.getLong(MediaFormat.KEY_DURATION, 0), entry.outputWidth, entry.outputHeight));

        // 80% of the base, with a floor of 12,000,000 bps: 16,588,800 becomes 13,271,040, while
        // 10,000,000 becomes 8,000,000 and is raised to 12,000,000.
        int bitRate = Math.max((int) (baseBitRate * 0.8f), 12000000);

        // 获取其他参数 / Get other parameters
        int iFrameInterval = decodeOutputFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        int frameRate = decodeOutputFormat.getInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // These defaults apply only when the decoder's output format lacks the key; the values are
        // copied into the encoder format below, so the encoder is configured with the source's
        // range, standard and transfer.
        int colorRange = decodeOutputFormat.getInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_FULL);
        int colorStandard = decodeOutputFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT601_PAL);
        int colorTransfer = decodeOutputFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
        // Rotation is not applied to the pixels; it is written as the muxer's orientation hint in
        // Mp4Encoder.configure.
        int rotationDegrees = decodeOutputFormat.getInteger(MediaFormat.KEY_ROTATION, 0);

        // 编码宽高优先取输出宽高，没有则取原始宽高
        int encodeWidth = entry.outputWidth > 0 ? entry.outputWidth : entry.width;
        int encodeHeight = entry.outputHeight > 0 ? entry.outputHeight : entry.height;

        MediaFormat outputVideoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, encodeWidth, encodeHeight);
        outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        outputVideoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, colorRange);
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorStandard);
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, colorTransfer);

        // 设置颜色格式 / Set color format
        entry.isNeedColorConvert = false;
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

        EncoderInfo encoderInfo = new EncoderInfo();
        encoderInfo.format = outputVideoFormat;
        encoderInfo.orientationHint = rotationDegrees;
        try {
            // The callback is created once and kept for the Planar retry, which passes the same
            // object to the new Mp4Encoder.
            mEncoderCallback = new EncoderCallback(entry);
            mMp4Encoder.setCallback(mEncoderCallback, mEncodeHandler);
            mMp4Encoder.configure(encoderInfo);
            mMp4Encoder.startCodec();
            // Recorded only after the start succeeds; frames decoded before this point used the
            // SemiPlanar default from enqueueBufferToBeProcessed.
            entry.encoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            LogUtil.i(TAG, "Encoder started with COLOR_FormatYUV420SemiPlanar.");
            return true;
        } catch (Exception e) {
            try {
                // The failed Mp4Encoder is released, and a new one, with a new codec and a new
                // muxer on the same output path, is tried with Planar input.
                mMp4Encoder.release();
                mMp4Encoder = new Mp4Encoder(MediaFormat.MIMETYPE_VIDEO_HEVC, entry.outputPath);
                mMp4Encoder.setCallback(mEncoderCallback, mEncodeHandler);
                outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                encoderInfo.format = outputVideoFormat;
                mMp4Encoder.configure(encoderInfo);
                mMp4Encoder.startCodec();
                entry.encoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                entry.isNeedColorConvert = true;
                LogUtil.i(TAG, "Encoder started with COLOR_FormatYUV420Planar fallback. isNeedColorConvert = true");
                return true;
            } catch (Exception e2) {
                LogUtil.e(TAG, "All hardware color formats failed, falling back to software encoder...");
                return handleSoftwareFallback(entry, MediaFormat.MIMETYPE_VIDEO_HEVC, encoderInfo);
            }
        }
    }

    /**
     * Starts the next queued request if none is live; callers must clear mProcessingEntry first,
     * or this returns without doing anything. reset runs even when the queue is empty, so
     * finishing the last request still releases its codecs and completes its muxer.
     */
    @AnyThread
    private void tryHandleNext() {
        LogUtil.i(TAG, "tryHandleNext");
        synchronized (this) {
            if (mProcessingEntry != null) {
                LogUtil.i(TAG, "tryHandleNext mProcessingEntry is null");
                return;
            }

            reset();
            if (mCountL > 0) {
                mCountL--;
                // mQueue is first in, first out; mCountL and mQueue change together under the same
                // lock.
                mProcessingEntry = mQueue.remove(0);
                sendProcessRequest(mProcessingEntry);
            }
        }
    }

    /**
     * Releases the screen processor by posting to the decode handler, where handleProcessRequest
     * creates it and directProcess uses it; nothing is posted if that handler's looper thread has
     * ended.
     */
    private void uninitScreenRecorder() {
        if (mDecodeHandler != null && mDecodeHandler.getLooper().getThread().isAlive()) {
            mDecodeHandler.post(() -> {
                if (mScreenRecorderProcessor != null) {
                    mScreenRecorderProcessor.release();
                    mScreenRecorderProcessor = null;
                }
            });
        }
    }

    /**
     * Called from the encoder's output callback once the muxer is started; an unset video track
     * index is only logged before the write.
     */
    private void writeFrameToMp4(ByteBuffer encoderOutputBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mVideoTrackIndexInMuxer == -1) {
            LogUtil.e(TAG, "error!!! writeFrameToMp4 invalid video muxer track");
        }
        mMp4Encoder.writeSampleData(mVideoTrackIndexInMuxer, encoderOutputBuffer, bufferInfo);
    }

    /**
     * I420 数据裁切后缩放到输出尺寸 / Crop I420 data and scale to output size
     */
    public byte[] cropYUV420Planar(byte[] input, int originalWidth, int originalHeight, int cropX, int cropY, int cropWidth, int cropHeight, int outputWidth, int outputHeight) {
        // Crops an I420 frame (Y, then U at ySize, then V at ySize*5/4) with row copies, then
        // scales each plane by nearest neighbour to the output size and returns I420. The crop
        // must lie inside the source, or System.arraycopy throws. Example: a 1920x1080 source
        // gives ySize 2,073,600 and V offset 2,592,000.
        int ySize = originalWidth * originalHeight;
        int vOffset = ySize / 4 + ySize;
        byte[] yPlane = new byte[cropWidth * cropHeight];
        int uvCropWidth = cropWidth / 2;
        int uvCropHeight = cropHeight / 2;
        int uvCropSize = uvCropWidth * uvCropHeight;
        byte[] uPlane = new byte[uvCropSize];
        byte[] vPlane = new byte[uvCropSize];

        // 裁剪Y平面 / Crop Y plane
        for (int row = 0; row < cropHeight; row++) {
            System.arraycopy(input, (cropY + row) * originalWidth + cropX, yPlane, row * cropWidth, cropWidth);
        }
        // 裁剪U、V平面 / Crop U and V planes
        int uvSrcWidth = originalWidth / 2;
        for (int row = 0; row < uvCropHeight; row++) {
            // Chroma planes have half the width and half the rows, so the crop starts at row
            // cropY/2 and column cropX/2 of each chroma plane.
            System.arraycopy(input, (cropY / 2 + row) * uvSrcWidth + ySize + cropX / 2, uPlane, row * uvCropWidth, uvCropWidth);
        }
        for (int row = 0; row < uvCropHeight; row++) {
            System.arraycopy(input, (cropY / 2 + row) * uvSrcWidth + vOffset + cropX / 2, vPlane, row * uvCropWidth, uvCropWidth);
        }

        // 缩放到输出尺寸 / Scale to output size
        byte[] scaledY = scaleYUVPlaneSafe(yPlane, cropWidth, cropHeight, outputWidth, outputHeight, 0);
        int uvOutputWidth = outputWidth / 2;
        int uvOutputHeight = outputHeight / 2;
        byte[] scaledU = scaleYUVPlaneSafe(uPlane, uvCropWidth, uvCropHeight, uvOutputWidth, uvOutputHeight, 0);
        byte[] scaledV = scaleYUVPlaneSafe(vPlane, uvCropWidth, uvCropHeight, uvOutputWidth, uvOutputHeight, 0);

        int outputYSize = outputWidth * outputHeight;
        byte[] output = new byte[outputYSize * 3 / 2];
        // Each chroma plane is a quarter of the Y size, so U follows Y and V follows U.
        int outputUVSize = outputYSize / 4;
        System.arraycopy(scaledY, 0, output, 0, outputYSize);
        System.arraycopy(scaledU, 0, output, outputYSize, outputUVSize);
        System.arraycopy(scaledV, 0, output, outputYSize + outputUVSize, outputUVSize);
        return output;
    }

    /**
     * 处理结果回调
     */
    public interface ProcessorCallback {
        /**
         * Called on the encode handler after the next request has been started and the output
         * file's time updated.
         */
        void onSuccess(OutputFileInfo outputFileInfo);

        /**
         * Called on the caller's thread for an unreadable input file, on the decode handler for
         * extractor and decoder errors, and on the encode handler for encoder and muxer errors,
         * including a failed encoder start.
         */
        void onFailed();
    }

    /**
     * The encoder MediaFormat plus the rotation to pass to the muxer, kept together so the
     * software fallback can reconfigure with the same settings.
     */
    private static class EncoderInfo {
        MediaFormat format;
        int orientationHint;
    }

    /**
     * Pairs an HEVC encoder codec with an MPEG-4 MediaMuxer that writes to the output path. The
     * expected call order is setCallback, configure and startCodec; then addTrack and startMuxer
     * from the output format callback; then writeSampleData. release stops both.
     */
    public class Mp4Encoder {
        MediaCodec mEncoder;
        MediaMuxer mMuxer;
        boolean isCreated;

        /**
         * If the muxer cannot be created, the codec just made is released; either failure surfaces
         * as an IOException.
         */
        private Mp4Encoder(String mime, String path) throws IOException {
            try {
                mEncoder = MediaCodec.createEncoderByType(mime);
            } catch (IOException e) {
                LogUtil.e(TAG, "error!!! create encoder " + e.getMessage());
                throw new IOException(e);
            }

            try {
                mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                LogUtil.e(TAG, "error!!! create muxer " + e.getMessage());
                if (mEncoder != null) {
                    mEncoder.release();
                    mEncoder = null;
                }
                throw new IOException(e);
            }
            isCreated = true;
        }

        private void checkCreated() {
            if (!isCreated) {
                throw new IllegalStateException("not created");
            }
        }

        public int addTrack(MediaFormat format) {
            checkCreated();
            return mMuxer.addTrack(format);
        }

        /**
         * The muxer's orientation hint must be set before startMuxer, which is called later from
         * the encoder's onOutputFormatChanged.
         */
        void configure(EncoderInfo encoderInfo) {
            checkCreated();
            mEncoder.configure(encoderInfo.format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMuxer.setOrientationHint(encoderInfo.orientationHint);
        }

        /**
         * Each step tolerates the state it finds: stopping an unstarted encoder or muxer throws
         * IllegalStateException, which is logged, and release still runs. Stopping a started muxer
         * is what completes the MP4 file.
         */
        void release() {
            if (mEncoder != null) {
                try {
                    try {
                        mEncoder.stop();
                    } catch (IllegalStateException e) {
                        LogUtil.w(TAG, "Encoder stop skipped: illegal state " + e.getMessage());
                    }
                    mEncoder.release();
                } catch (Exception e) {
                    LogUtil.w(TAG, "Encoder release failed: " + e.getMessage());
                }
                mEncoder = null;
            }
            if (mMuxer != null) {
                try {
                    mMuxer.stop();
                } catch (IllegalStateException e) {
                    LogUtil.w(TAG, "Muxer stop skipped: illegal state " + e.getMessage());
                } catch (Exception e) {
                    LogUtil.w(TAG, "Muxer stop failed: " + e.getMessage());
                } finally {
                    try {
                        mMuxer.release();
                    } catch (Exception ignore) {
                    }
                    mMuxer = null;
                }
            }
        }

        /**
         * MediaCodec needs the callback before configure to run asynchronously, which is why
         * startEncoder calls this first.
         */
        void setCallback(MediaCodec.Callback callback, Handler handler) {
            checkCreated();
            mEncoder.setCallback(callback, handler);
        }

        void startCodec() {
            checkCreated();
            mEncoder.start();
        }

        void startMuxer() {
            checkCreated();
            mMuxer.start();
        }

        /**
         * A muxer IllegalStateException fails the whole request. The live entry is cleared at
         * once, so processAudio and the EOS handler see the change; the queue advance and onFailed
         * run 80 ms later on the encode handler.
         */
        public void writeSampleData(int index, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            checkCreated();
            try {
                mMuxer.writeSampleData(index, buffer, info);
            } catch (java.lang.IllegalStateException e) {
                LogUtil.e(TAG, "Muxer writeSampleData failed due to illegal state: " + e.getMessage());
                mProcessingEntry = null;
                mEncodeHandler.postDelayed(() -> {
                    tryHandleNext();
                    processorCallback.onFailed();
                }, 80);
            }
        }
    }

    /**
     * run does no work other than sleeping in 100 ms steps until stop is called. It thereby
     * occupies the process handler's looper until quitRunnable is called from reset or from the
     * next handleProcessRequest.
     */
    private class ProcessRunnable implements Runnable {
        private volatile boolean mStop = false;
        private ProcessEntry mEntry;

        public ProcessRunnable(ProcessEntry entry) {
            mEntry = entry;
        }

        @Override
        public void run() {
            while (!mStop) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop continues; only mStop ends it.
                    LogUtil.e(TAG, "ProcessRunnable interrupted");
                }
            }
        }

        public void stop() {
            mStop = true;
        }
    }

    /**
     * Holds at most one ProcessRunnable: blockingRun stores it and sends MSG_START_PROCESS,
     * handleMessage runs it on this handler's looper, and quitRunnable stops and forgets it.
     */
    private class ProcessHandler extends LooperHandler {
        private volatile ProcessRunnable mRunnable;

        public ProcessHandler(String name, int priority) {
            super(name, priority);
        }

        public void blockingRun(ProcessRunnable runnable) {
            mRunnable = runnable;
            this.sendEmptyMessage(MSG_START_PROCESS);
        }

        public Runnable getRunnable() {
            return mRunnable;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_START_PROCESS) {
                mRunnable.run();
            }
        }

        public void quitRunnable() {
            if (mRunnable != null) {
                mRunnable.stop();
                mRunnable = null;
            }
        }
    }

    /**
     * Mp4编码器回调
     */
    private class EncoderCallback extends MediaCodec.Callback {
        /**
         * The entry this encoder session belongs to; its output size and isNeedColorConvert drive
         * the input copy, and at end of stream its identity is compared with mProcessingEntry.
         */
        ProcessEntry mEntry;
        /**
         * Set once the EOS buffer has been queued; the input poll loop then stops waiting for
         * frames.
         */
        boolean mEOS;
        boolean isFirstFrame = true;
        int mWidth, mHeight;
        String mOutputMime;
        /**
         * Set by stop, called from reset or after a failed muxer start; the input and output
         * buffer callbacks then return early.
         */
        volatile boolean mStop;
        boolean needDump = true;
        /**
         * Set after the muxer starts in onOutputFormatChanged; encoded frames produced before that
         * are released without being written.
         */
        private volatile boolean mMuxerStarted = false;

        public EncoderCallback(ProcessEntry entry) {
            mEntry = entry;
        }

        /**
         * The live entry is cleared immediately so other paths stop treating this request as
         * current; the queue advance and onFailed follow 80 ms later on the encode handler.
         */
        private void handleEncodeError() {
            mProcessingEntry = null;
            mEncodeHandler.postDelayed(() -> {
                tryHandleNext();
                processorCallback.onFailed();
            }, 80);
        }

        /**
         * Gives an input buffer back to the codec empty when a frame cannot be copied in; the
         * frame is dropped, but the codec keeps all its input slots.
         */
        private void returnEmptyInput(MediaCodec codec, int index, long ts) {
            try {
                codec.queueInputBuffer(index, 0, 0, ts, 0);
            } catch (Exception e) {
                LogUtil.e(TAG, "return input buffer failed: " + e.getMessage());
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            LogUtil.e(TAG, "error!!! encoder " + e.getMessage());
            LogUtil.i(TAG, "process:X failed");
            handleEncodeError();
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            // Callbacks from any codec other than the current mMp4Encoder.mEncoder, such as one
            // replaced by a fallback, are ignored.
            if (!mStop && codec == mMp4Encoder.mEncoder) {
                BufferToBeEncoded bufferToBeEncoded = null;
                try {
                    // 带超时地取数据，防止停止后一直卡在这里 / Poll with timeout to avoid hanging after stop
                    while (!mEOS && !mStop) {
                        bufferToBeEncoded = mEncodeQueue.poll(QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
                        if (bufferToBeEncoded != null) {
                            break;
                        }
                    }
                    if (DEBUG) {
                        if (bufferToBeEncoded != null) {
                            LogUtil.d(TAG, "encode onInputBufferAvailable, encode qSize " + mEncodeQueue.size() + ",encodeBuffer " + bufferToBeEncoded + ",fn " + bufferToBeEncoded.output.frameId);
                        } else {
                            LogUtil.d(TAG, "encode onInputBufferAvailable, encode qSize " + mEncodeQueue.size() + ",why encodeBuffer null??");
                        }
                    }
                } catch (InterruptedException ex) {
                    LogUtil.e(TAG, "error!!! take from encode queue " + ex.getMessage());
                }
                if (bufferToBeEncoded != null) {
                    try {
                        MediaCodec.BufferInfo bufferInfo = bufferToBeEncoded.info;
                        // The EOS marker is queued as an empty buffer with the end-of-stream flag;
                        // the encoder then drains and reports EOS on its output side, which
                        // triggers the audio copy and completion.
                        if (bufferInfo != null && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            LogUtil.e(TAG, "encode onInputBufferAvailable EOS");
                            ByteBuffer inputBuffer = codec.getInputBuffer(index);
                            inputBuffer.clear();
                            codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mEOS = true;
                        } else {
                            if (VideoCodecUtil.DEBUG) {
                                LogUtil.d(TAG, "encode onInputBufferAvailable ts " + bufferToBeEncoded.output.timestamp + ", size " + bufferToBeEncoded.output.result.length);
                            }
                            if (bufferToBeEncoded.output.result != null) {
                                try {
                                    ByteBuffer inputBuffer = codec.getInputBuffer(index);
                                    inputBuffer.clear();
                                    byte[] inputData = bufferToBeEncoded.output.result;
                                    int bufferCapacity = inputBuffer.capacity();
                                    // Only the Planar encoder configuration needs I420, so the
                                    // queued NV12 frame is converted at the output size.
                                    if (mEntry.isNeedColorConvert) {
                                        inputData = YuvUtil.NV12ToI420(inputData, mEntry.outputWidth, mEntry.outputHeight);
                                    }

                                    // Exact capacity means a plain copy. Larger capacity means
                                    // padded strides, so the frame is written plane by plane
                                    // through the input Image. Otherwise the buffer goes back empty.
                                    if (bufferCapacity == inputData.length) {
                                        // At 1920x1080 output a packed frame is 1920*1080*3/2 =
                                        // 3,110,400 bytes; a buffer of exactly that size takes a
                                        // direct copy.
                                        inputBuffer.put(inputData);
                                        codec.queueInputBuffer(index, 0, inputData.length, bufferToBeEncoded.output.timestamp, 0);
                                    } else if (bufferCapacity > inputData.length) {
                                        LogUtil.d(TAG, "Stride alignment detected! Buffer: " + bufferCapacity + ", Data: " + inputData.length);
                                        // 缓冲区大于数据长度时，按 Image 平面布局拷贝
                                        Image inputImage = codec.getInputImage(index);
                                        if (inputImage != null) {
                                            if (mEntry.isNeedColorConvert) {
                                                ImageUtil.copyI420ToImage(inputData, inputImage, mEntry.outputWidth, mEntry.outputHeight);
                                            } else {
                                                ImageUtil.copyNV12ToImage(inputData, inputImage, mEntry.outputWidth, mEntry.outputHeight);
                                            }
                                            codec.queueInputBuffer(index, 0, bufferCapacity, bufferToBeEncoded.output.timestamp, 0);
                                        } else {
                                            returnEmptyInput(codec, index, bufferToBeEncoded.output.timestamp);
                                        }
                                    } else {
                                        returnEmptyInput(codec, index, bufferToBeEncoded.output.timestamp);
                                    }
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "queueInputBuffer failed: " + e.getMessage());
                                    returnEmptyInput(codec, index, bufferToBeEncoded.output.timestamp);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "getInputBuffer failed: " + e.getMessage());
                    }
                } else {
                    LogUtil.i(TAG, "encode onInputBufferAvailable: empty element or wrong owner");
                }
            } else {
                LogUtil.e(TAG, "encode onInputBufferAvailable maybe released");
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo bufferInfo) {
            if (mStop) return;
            if (codec != mMp4Encoder.mEncoder) {
                LogUtil.e(TAG, "encode onOutputBufferAvailable maybe released");
                return;
            }
            // there is a problem if the stream is stopped which leads to CodecException
            ByteBuffer encoderOutputBuffer;
            try {
                encoderOutputBuffer = codec.getOutputBuffer(index);
            } catch (IllegalStateException e) {
                Log.w(TAG, "getOutputBuffer failed, codec may have stopped", e);
                return;
            }

            if (VideoCodecUtil.DEBUG) {
                LogUtil.d(TAG, "encode onOutputBufferAvailable " + encoderOutputBuffer + ",size " + bufferInfo.size + ",offset " + bufferInfo.offset + ",ts " + bufferInfo.presentationTimeUs + ", flag " + bufferInfo.flags);
            }

            // Codec-config output is not written as a sample; the muxer track was already added
            // from the encoder's output format in onOutputFormatChanged.
            boolean codecConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;

            if (codecConfig) {
                LogUtil.d(TAG, "Skipping CODEC_CONFIG frame in onOutputBufferAvailable.");
                try {
                    codec.releaseOutputBuffer(index, false);
                } catch (IllegalStateException e) {
                    LogUtil.w(TAG, "encoder releaseOutputBuffer failed: " + e.getMessage());
                }
                return;
            }

            // Zero-size buffers, such as a bare EOS, write nothing but still go through the
            // release and EOS handling below.
            if (bufferInfo.size > 0) {
                // 确保muxer已经启动
                if (!mMuxerStarted) {
                    LogUtil.w(TAG, "Muxer not yet started, skipping frame: " + bufferInfo.presentationTimeUs);
                    codec.releaseOutputBuffer(index, false);
                    return;
                }
                // Position and limit confine the buffer to this frame's bytes, which the muxer
                // reads together with bufferInfo.
                encoderOutputBuffer.position(bufferInfo.offset);
                encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                writeFrameToMp4(encoderOutputBuffer, bufferInfo);
            }
            try {
                codec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "encoder releaseOutputBuffer failed: " + e.getMessage());
                return;
            }
            // End of video: the source audio is copied in; then, if no failure cleared the live
            // entry meanwhile, the result is built and the next request started. tryHandleNext
            // runs reset, which releases this encoder and stops the muxer, so the MP4 is complete
            // before Mp4TimeUtil touches it and before onSuccess. ts and outputPath are read from
            // the entry beforehand.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                processAudio();
                if (mProcessingEntry != mEntry) {
                    return;
                }
                long ts = mEntry.videoInputInfo.timestamp;
                String outputPath = mEntry.outputPath;
                // 获取outputFileInfo / get outputFileInfo
                OutputFileInfo outputFileInfo = configScreenResult(mEntry, true);
                mProcessingEntry = null;
                tryHandleNext();
                Mp4TimeUtil.updateVideoTime(mContext, outputPath, ts);
                processorCallback.onSuccess(outputFileInfo);
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            try {
                mOutputMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                // Use the requested output dimensions as fallback
                mWidth = format.getInteger(MediaFormat.KEY_WIDTH, mEntry.outputWidth);
                mHeight = format.getInteger(MediaFormat.KEY_HEIGHT, mEntry.outputHeight);
                LogUtil.i(TAG, "encoder onOutputFormatChanged " + mOutputMime + ", width " + mWidth + ",height " + mHeight);
                mVideoTrackIndexInMuxer = mMp4Encoder.addTrack(format);
                if (mEnableAudioMix && mAudioTrackIndex != -1) {
                    LogUtil.d(TAG, "onOutputFormatChanged: Added audio");
                    MediaFormat audioFormat = mExtractor.getTrackFormat(mAudioTrackIndex);
                    mAudioTrackIndexInMuxer = mMp4Encoder.addTrack(audioFormat);
                } else {
                    LogUtil.e(TAG, "onOutputFormatChanged: Do not add audio");
                }
                mMp4Encoder.startMuxer();
                mMuxerStarted = true;
            } catch (Exception e) {
                LogUtil.e(TAG, "Muxer start failed: " + e.getMessage());
                stop(); // 停止后续的onOutputBufferAvailable调用 / Stop subsequent onOutputBufferAvailable calls
                handleEncodeError();
            }
        }

        public void stop() {
            mStop = true;
        }
    }

    /**
     * Decoder回调处理器
     */
    private class DecoderCallback extends MediaCodec.Callback {
        /**
         * The entry being decoded; stop sets its stopped flag so that a blocked
         * enqueueBufferToBeEncoded gives up.
         */
        ProcessEntry mEntry;
        boolean mEOS;
        /**
         * The decoder's input format, passed to startEncoder for its duration.
         */
        MediaFormat mFormat;
        /**
         * Counts the frames handed on, including the EOS marker; it becomes the frameId of each
         * ProcessOutput.
         */
        private int mFrameNum;
        private int mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        boolean needDump = true;
        /**
         * Output buffer layout from the decoder's format change; when the format lacks them,
         * stride defaults to the width and slice height to the height.
         */
        int stride, sliceHeight; // 原始 stride 和 sliceHeight
        volatile boolean mStop;  // 标志位，用于通知回调停止处理
        /**
         * Set by stop and as soon as the decoder's EOS output arrives; later callbacks then return
         * before touching the released codec or the extractor.
         */
        volatile boolean mCodecStopping;  // 硬件解码器是否正在停止/已停止

        public DecoderCallback(ProcessEntry entry, MediaFormat format) {
            mEntry = entry;
            mFormat = format;
        }

        int mWidth, mHeight;
        String mOutputMime;

        /**
         * Called by reset, by startDecoder on the previous session, and after a failed encoder
         * start.
         */
        private void stop() {
            mStop = true;
            mCodecStopping = true;
            mEntry.stopped = true;
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            LogUtil.e(TAG, "error!!! decode onError " + e.getMessage());
            LogUtil.i(TAG, "process:X failed");
            mProcessingEntry = null;
            tryHandleNext();
            processorCallback.onFailed();
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            if (mEOS || mStop || mCodecStopping) {
                return;
            }
            if (codec != mMp4Decoder) {
                LogUtil.e(TAG, "decode onInputBufferAvailable maybe released");
                return;
            }

            ByteBuffer inputBuffer;
            try {
                inputBuffer = codec.getInputBuffer(index);
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "getInputBuffer during stop, ignore");
                return;
            }
            if (inputBuffer == null) return;

            inputBuffer.clear();
            int sampleSize = mExtractor.readSampleData(inputBuffer, 0);
            long presentationTimeUs = mExtractor.getSampleTime();
            if (VideoCodecUtil.DEBUG) {
                LogUtil.d(TAG, "decode onInputBufferAvailable, read size " + sampleSize);
            }
            // A negative size means the selected track has no more samples; the EOS flag is queued
            // so the decoder drains and reports EOS on its output.
            if (sampleSize < 0) {
                LogUtil.i(TAG, "End of stream, sending BUFFER_FLAG_END_OF_STREAM");
                mEOS = true;
                try {
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } catch (Exception e) {
                    LogUtil.w(TAG, "EOS queue failed: " + e.getMessage());
                    mProcessingEntry = null;
                    tryHandleNext();
                    processorCallback.onFailed();
                }
                return;
            }
            // A sample larger than the buffer is truncated to the buffer's capacity rather than
            // rejected.
            if (sampleSize > inputBuffer.capacity()) {
                LogUtil.e(TAG, "bytesRead > inputBuffer.capacity(): " + sampleSize + " > " + inputBuffer.capacity());
                sampleSize = inputBuffer.capacity();
            }
            try {
                codec.queueInputBuffer(index, 0, sampleSize, presentationTimeUs, 0);
            } catch (Exception e) {
                // Failures during shutdown are ignored; any other failure ends the request and
                // marks EOS so that no more samples are read.
                if (mCodecStopping || mStop) {
                    LogUtil.i(TAG, "queueInputBuffer failed during shutdown, ignoring: " + e.getMessage());
                    return;
                }
                LogUtil.e(TAG, "queueInputBuffer unexpected exception: " + e.getMessage());
                mEOS = true;
                mProcessingEntry = null;
                tryHandleNext();
                processorCallback.onFailed();
            }
            if (!mEOS && mExtractor != null) {
                long currentTime;
                try {
                    currentTime = mExtractor.getSampleTime();
                } catch (IllegalStateException e) {
                    LogUtil.w(TAG, "getSampleTime() failed, extractor may be released");
                    return;
                }
                // 只有当前时间大于等于0时才advance，否则已经在EOS状态
                if (currentTime >= 0) {
                    try {
                        mExtractor.advance();
                    } catch (IllegalStateException e) {
                        LogUtil.w(TAG, "advance() failed, extractor may be released");
                        return;
                    }
                } else {
                    LogUtil.d(TAG, "Extractor already at EOS, stop advancing normally");
                }
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo bufferInfo) {
            if (mStop || mCodecStopping) {
                return;
            }
            if (codec != mMp4Decoder) {
                LogUtil.e(TAG, "decode onOutputBufferAvailable maybe released");
                return;
            }
            ByteBuffer decoderOutputBuffer;
            try {
                decoderOutputBuffer = codec.getOutputBuffer(index);
            } catch (IllegalStateException e) {
                Log.w(TAG, "getOutputBuffer failed, codec may have stopped", e);
                return;
            }

            if (VideoCodecUtil.DEBUG) {
                LogUtil.d(TAG, "decode onOutputBufferAvailable " + decoderOutputBuffer + ", " + mWidth + "x" + mHeight + ",size " + bufferInfo.size + ",offset " + bufferInfo.offset + ",ts " + bufferInfo.presentationTimeUs + ",flag " + bufferInfo.flags);
            }

            byte[] yuv = null;
            if (bufferInfo.size > 0 && decoderOutputBuffer != null) {
                decoderOutputBuffer.position(bufferInfo.offset);
                decoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                // I420 输出先转为 NV12，失败时再走 ImageUtil 转换
                if (mEntry.decoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    byte[] i420Data = new byte[decoderOutputBuffer.remaining()];
                    decoderOutputBuffer.get(i420Data);
                    try {
                        yuv = YuvUtil.I420ToNV12(i420Data, mWidth, mHeight);
                    } catch (Throwable e) {
                        yuv = ImageUtil.convertToYUV(decoderOutputBuffer, mWidth, mHeight, stride, sliceHeight, mColorFormat);
                    }
                } else {
                    yuv = ImageUtil.convertToYUV(decoderOutputBuffer, mWidth, mHeight, stride, sliceHeight, mColorFormat);
                }
            }

            try {
                codec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "releaseOutputBuffer failed: " + e.getMessage());
            }

            // At EOS the decoder is stopped and released here on the decode handler without
            // waiting for the encoder. mMp4Decoder is nulled so reset and
            // releaseDecoderOnEncoderFail skip it, and the EOS marker, with any last frame, still
            // goes down the pipeline.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // 必须立即设置为true，防止后续调用
                mCodecStopping = true;
                LogUtil.i(TAG, "decode onOutputBufferAvailable EOS " + yuv);

                // 不等待pipeline编码完成，直接释放decoder
                try {
                    codec.stop();
                } catch (Exception ignored) {
                    // 忽略：decoder可能已经停止
                }
                try {
                    codec.release();
                } catch (Exception ignored) {
                    // 忽略：可能已经释放
                }
                mMp4Decoder = null;
                // 入队EOS
                enqueueBufferToBeProcessed(mEntry, mFrameNum++, yuv, bufferInfo);
            } else {
                if (yuv != null) {
                    enqueueBufferToBeProcessed(mEntry, mFrameNum++, yuv, bufferInfo);
                } else {
                    LogUtil.e(TAG, "error!!! decoder onOutputBufferAvailable yuv is null while not EOS");
                }
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            mColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            mEntry.format = mColorFormat;
            mEntry.decoderColorFormat = mColorFormat;
            mOutputMime = format.getString(MediaFormat.KEY_MIME);
            // Frame size comes from the track dimensions stored on the entry, not from this
            // format.
            mWidth = mEntry.width;
            mHeight = mEntry.height;
            stride = format.containsKey(MediaFormat.KEY_STRIDE) ? format.getInteger(MediaFormat.KEY_STRIDE) : mWidth;
            sliceHeight = format.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? format.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : mHeight;
            LogUtil.i(TAG, "onOutputFormatChanged: stride: " + stride + " sliceHeight: " + sliceHeight);
            // startEncoder runs on the encode handler, so frames may reach
            // enqueueBufferToBeProcessed before the encoder exists; they wait in the bounded
            // queue. On failure the decoder session is stopped and releaseExtractor starts the
            // next request.
            mEncodeHandler.post(() -> {
                boolean success = startEncoder(mEntry, mFormat, format);
                if (!success) {
                    LogUtil.i(TAG, "process:X failed");
                    stop();
                    releaseExtractor(mEntry);
                }
                LogUtil.i(TAG, " startEncoder " + mEntry.isNeedColorConvert + " encoder-format=" + mEntry.encoderColorFormat);
            });
            LogUtil.i(TAG, "decode onOutputFormatChanged" + " colorFormat: " + mColorFormat + ", outputMime " + mOutputMime);
        }
    }
}

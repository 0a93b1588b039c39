/*
 * Converts an MP4 recording plus its sensor and calibration side files into a new MP4. Each frame
 * is decoded, passed through a native video algorithm and re-encoded as HEVC. An optional parallel
 * path decodes the audio, runs it through a native audio algorithm and re-encodes it as AAC into
 * the same muxer. process() checks a source directory, fills a ProcessEntry and queues it.
 * tryHandleNext() then starts one entry at a time as mProcessingEntry on the decode thread.
 * MediaCodec callbacks on their own LooperHandler threads pass frames through small bounded
 * blocking queues (mAlgoQueue, mEncodeQueue and the audio pair), which AlgoHandler and
 * AudioAlgoHandler drain one item per message. A job ends when the video encoder reaches EOS, or
 * when notifyTrackCompleted sees both tracks done if audio processing is on; completion and error
 * paths clear mProcessingEntry and call tryHandleNext, and early failures copy the input to the
 * output path and report a completion code.
 */
package com.sytara.algoprocessor.core.processor.server;

import android.content.Context;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytara.algoprocessor.core.data.AudioProcessInput;
import com.sytara.algoprocessor.core.data.AudioProcessOutput;
import com.sytara.algoprocessor.core.data.BufferToBeAlgo;
import com.sytara.algoprocessor.core.data.BufferToBeAudioAlgo;
import com.sytara.algoprocessor.core.data.BufferToBeAudioEncoded;
import com.sytara.algoprocessor.core.data.BufferToBeEncoded;
import com.sytara.algoprocessor.core.data.OutputFileInfo;
import com.sytara.algoprocessor.core.data.ProcessEntry;
import com.sytara.algoprocessor.core.data.ProcessImage;
import com.sytara.algoprocessor.core.data.ProcessInput;
import com.sytara.algoprocessor.core.data.ProcessOutput;
import com.sytara.algoprocessor.core.data.ScreenProcessResult;
import com.sytara.algoprocessor.core.data.VideoInputInfo;
import com.sytara.algoprocessor.core.processor.screenshot.Result;
import com.sytara.algoprocessor.core.processor.screenshot.ScreenRecorderProcessor;
import com.sytara.algoprocessor.core.utils.FileUtil;
import com.sytara.algoprocessor.core.utils.ImageUtil;
import com.sytara.algoprocessor.core.utils.JsonFileReader;
import com.sytara.algoprocessor.core.utils.LogUtil;
import com.sytara.algoprocessor.core.utils.LooperHandler;
import com.sytara.algoprocessor.core.utils.MemoryChecker;
import com.sytara.algoprocessor.core.utils.Mp4TimeUtil;
import com.sytara.algoprocessor.core.utils.VideoCodecUtil;
import com.sytara.algoprocessor.core.utils.VideoUtils;
import com.sytara.algoprocessor.core.utils.YuvUtil;
import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uses mListener, mQueue, mCountL, mLimit and the frame-interval, audio, dump and log settings
 * from BaseProcessorServer. At most one entry is active, in mProcessingEntry, while later ones
 * wait in mQueue until a completion or error path calls tryHandleNext.
 */
public class VideoProcessorServer extends BaseProcessorServer {
    private static final String TAG = "VPServer";

    /**
     * Capacity of both video queues. When the algorithm falls behind, the decoder blocks in
     * enqueueBufferToBeAlgo's offer loop once 4 frames are waiting, rather than holding more
     * decoded frames in memory.
     */
    private final static int MAX_BUFFER_SIZE = 4;

    /**
     * Milliseconds per timed offer or poll. The enqueue loops retry in 1000 ms steps so they can
     * notice entry.stopped between tries. The AAC input callback waits at most this long for PCM
     * before handing the codec an empty buffer.
     */
    private static final long QUEUE_TIMEOUT = 1000;

    /**
     * Copied into entry.cropW and entry.cropH in startDecoder before the native init reads the
     * entry.
     */
    public final static int CROP_RATIO = 80;

    /**
     * Format codes passed to the native algorithm in ProcessInput.format; algoProcess maps the
     * decoder's MediaCodec colour constant onto one of these two values.
     */
    private static final int FORMAT_NV12 = 1;

    private static final int FORMAT_NV21 = 2;

    /**
     * Copied unchanged into every queued entry's blurStrength in process().
     */
    public final static int BLUR_STRENGTH = 0;

    static {
        // Both native libraries are loaded before setupNative, itself a native method, is called.
        // If a library fails to load, class initialisation fails and the class cannot be used.
        System.loadLibrary("video_processor");
        System.loadLibrary("audio_processor");
        setupNative();
    }

    private final Context mContext;

    /**
     * Decoded frames travel from DecoderCallback (decode thread) to AlgoRunnable (algorithm
     * thread). The queue is bounded by MAX_BUFFER_SIZE, so the decoder's callbacks block while it
     * is full.
     */
    private final BlockingQueue<BufferToBeAlgo> mAlgoQueue;

    /**
     * Algorithm outputs travel from algoProcess to EncoderCallback. An item that finds no free
     * codec input index waits here until onDataAvailable or the next input callback takes it.
     */
    private final BlockingQueue<BufferToBeEncoded> mEncodeQueue;

    /**
     * Each handler owns its own thread. The video decoder and encoder callbacks are delivered on
     * mDecodeHandler and mEncodeHandler, and init and uninit run the native video calls on
     * mAlgoHandler.
     */
    private final AlgoHandler mAlgoHandler;

    private final LooperHandler mDecodeHandler;

    private final LooperHandler mEncodeHandler;

    /**
     * Fallback processor, shared by all entries, used when side files are missing, native init
     * fails or hardware decoding fails.
     */
    private final VideoCodecUtil mVideoCodecUtil;

    /**
     * Holds the source with only the video track selected during decoding. processAudio reuses it
     * afterwards to copy the original audio samples, and EncoderCallback reads the audio track
     * format from it.
     */
    private MediaExtractor mExtractor;

    private DecoderCallback mDecoderCallback;

    private EncoderCallback mEncoderCallback;

    private MediaCodec mMp4Decoder;

    private Mp4Encoder mMp4Encoder;

    /**
     * Track indexes within the source file, -1 when absent. They are reset per job by resetIndex
     * and filled by reInitExtractor.
     */
    private int mVideoTrackIndex = -1;

    boolean mNeedDump = true;

    private int mAudioTrackIndex = -1;

    /**
     * Track indexes inside the output muxer, -1 until the matching addTrack succeeds. The audio
     * encoder does not write samples while its index is still -1.
     */
    private int mVideoTrackIndexInMuxer = -1;

    private int mAudioTrackIndexInMuxer = -1;

    private static final int MSG_START_ALGO = 1;

    private static final int MSG_PROCESS_DATA = 100;

    private static final int MSG_PROCESS_AUDIO_DATA = 101;

    private static final int AUDIO_QUEUE_CAPACITY = 128;

    /**
     * Samples per channel in one AAC frame. enqueueAacPrimingSilence multiplies it by the channel
     * count to get the number of shorts per silent frame.
     */
    private static final int AAC_FRAME_SAMPLES = 1024;

    /**
     * Number of silent AAC frames queued ahead of decoded PCM when the audio encoder starts.
     */
    private static final int AAC_PRIMING_FRAMES = 2;

    /**
     * Non-null while a job is active; tryHandleNext returns early until a completion or error path
     * sets it back to null. Callbacks compare it with their own entry to find out whether their
     * job has already been replaced.
     */
    private volatile ProcessEntry mProcessingEntry;

    /**
     * PCM chunks go from AudioDecoderCallback to AudioAlgoRunnable, and processed chunks from
     * there to AudioEncoderCallback. Both queues hold up to 128 items and put() blocks when full.
     */
    private final BlockingQueue<BufferToBeAudioAlgo> mAudioAlgoQueue;

    private final BlockingQueue<BufferToBeAudioEncoded> mAudioEncodeQueue;

    private final LooperHandler mAudioDecodeHandler;

    private final LooperHandler mAudioEncodeHandler;

    private final AudioAlgoHandler mAudioAlgoHandler;

    private MediaExtractor mAudioExtractor;

    private MediaCodec mAudioDecoder;

    private AudioDecoderCallback mAudioDecoderCallback;

    private MediaCodec mAudioEncoder;

    private AudioEncoderCallback mAudioEncoderCallback;

    /**
     * Set to true before the native uninit runs and back to false by init or audioInit. A second
     * uninit or audioUninit for the same job returns immediately, and algorithm calls are skipped
     * once the flag is set.
     */
    private volatile boolean isVideoUninit = false;
    private volatile boolean isAudioUninit = false;

    // 两路完成标志（独立写入，避免"你一回调我就认为另一路完成了"）
    private volatile boolean mVideoEncodeDone = false;
    private volatile boolean mAudioEncodeDone = false;

    /**
     * Set on the audio encode thread the first time the audio decoder reports its output format. A
     * later format change from the same job is routed to handleAudioDecoderError instead of
     * starting a second encoder.
     */
    private volatile boolean mAudioEncoderStarted = false;

    // 两路结束同步锁
    private final Object mCompletionLock = new Object();

    /**
     * Created by initScreenRecorder when the entry has a screenMediaPath. It is handed every
     * processed frame in algoProcess before that frame is queued for encoding.
     */
    private ScreenRecorderProcessor mScreenRecorderProcessor = null;

    /**
     * Describes the screen-record outcome. notifyScreenResult reports it and builds a placeholder
     * when it is null.
     */
    private ScreenProcessResult mScreenProcessResult = null;

    /**
     * Creates the queues and every handler thread once; they are reused by all later jobs. context
     * may be null and is passed on to VideoCodecUtil and to Mp4TimeUtil.
     */
    public VideoProcessorServer(@Nullable Context context, ProcessorListenerServer listener, int limit, @Nullable String token) {
        super(listener, token, limit);
        this.mContext = context;
        mAlgoQueue = new LinkedBlockingQueue<>(MAX_BUFFER_SIZE);
        mEncodeQueue = new LinkedBlockingQueue<>(MAX_BUFFER_SIZE);
        mDecodeHandler = new LooperHandler("_decode", 0);
        mEncodeHandler = new LooperHandler("_encode", 0);
        mAlgoHandler = new AlgoHandler("_algo", 0);
        mAudioAlgoQueue = new LinkedBlockingQueue<>(AUDIO_QUEUE_CAPACITY);
        mAudioEncodeQueue = new LinkedBlockingQueue<>(AUDIO_QUEUE_CAPACITY);
        mAudioDecodeHandler = new LooperHandler("_audio_dec", 0);
        mAudioEncodeHandler = new LooperHandler("_audio_enc", 0);
        mAudioAlgoHandler = new AudioAlgoHandler("_audio_algo", 0);
        mVideoCodecUtil = new VideoCodecUtil(context);
    }

    /**
     * Runs one native processing step directly. A handle of zero or below is ignored and leaves
     * output untouched.
     */
    @Override
    public void process(ProcessInput input, ProcessOutput output) {
        long handle = input.handle;
        if (handle > 0) {
            processNative(handle, input, output);
        }
    }

    /**
     * Checks the source directory, builds a ProcessEntry and queues it; returns true only when the
     * entry was queued. On a check failure it returns false after reporting through
     * onProcessSequenceFailed, or after handing the file to VideoCodecUtil, which reports through
     * onProcessSequenceCompleted. Everything runs under the same monitor as tryHandleNext and
     * remove, so mQueue and mCountL stay consistent.
     */
    public boolean process(String processorId, String sourceDir, String outputPath, String token, int delayNum) {
        synchronized (this) {
            // A limit of 0 or below disables the check. mCountL counts entries still waiting,
            // because tryHandleNext decrements it when it starts one.
            if (mLimit > 0 && mCountL >= mLimit) {
                LogUtil.e(TAG, "process： exceed limit " + mLimit);
                return false;
            }
            final ProcessEntry entry = new ProcessEntry(token);

            entry.videoCodecUtil = mVideoCodecUtil;
            entry.processorId = processorId;
            entry.processorListenerServer = mListener;
            // The started callback fires before any validation, so a caller can receive started
            // followed directly by failed or completed.
            mListener.onProcessSequenceStarted(processorId, entry.token);

            // Exactly one .mp4 file is required: none is reported with code 2, more than one with
            // code 1, and neither case queues anything.
            List<String> files = FileUtil.filterSuffix(sourceDir, ".mp4");
            if (files.isEmpty()) {
                LogUtil.e(TAG, "find no mp4 files");
                mListener.onProcessSequenceFailed(entry.processorId, entry.token, 2, "缺少视频源文件");
                return false;
            } else if (files.size() > 1) {
                LogUtil.e(TAG, "find more than one mp4 files");
                mListener.onProcessSequenceFailed(entry.processorId, entry.token, 1, "输入文件包含多个视频源文件");
                return false;
            }

            entry.frameInterval = mFrameInterval;

            // audio set
            entry.isAudioProcessOpen = isAudioProcessOpen;
            entry.modelPath = mAudioModelPath;
            entry.nnaecFlag = mNnaecFlag;
            entry.volumeLevel = mVolumeLevel;

            String inputPath = files.get(0);
            entry.inputPath = inputPath;
            entry.outputPath = outputPath;

            // dump
            entry.dumpPath = mDumpDir;
            entry.dumpType = mDumpType;

            // OutputFileInfo, 摄像头硬件配置 cameraconfig
            VideoUtils.VideoInfo videoInfo = VideoUtils.getVideoInfo(inputPath);
            // The frame count recorded here drives the progress callbacks and startDecoder's
            // frameNum. When the info cannot be read, a default OutputFileInfo is used.
            if (videoInfo != null) {
                entry.outputFileInfo = new OutputFileInfo(videoInfo.durationSec, videoInfo.frameCount);
                LogUtil.d(TAG, "video info: " + videoInfo.durationSec + "秒 " + videoInfo.frameCount + "帧");
            } else {
                entry.outputFileInfo = new OutputFileInfo();
                LogUtil.d(TAG, "process: The video information is empty!");
            }

            // Supplies frontAppendNum, backAppendNum, the output size and the timestamp that later
            // steps read from entry.videoInputInfo.
            entry.videoInputInfo = JsonFileReader.readJsonFromFolder(sourceDir, "cameraconfig.json", VideoInputInfo.class);

            Size size = FileUtil.filterSizeFromDir(sourceDir);
            // A size found in the directory only seeds entry.width and entry.height. startDecoder
            // uses them as defaults when the track format has no size, then overwrites them.
            if (size != null) {
                entry.width = size.getWidth();
                entry.height = size.getHeight();
            }

            File source = new File(entry.inputPath);
            if (!source.isFile()) {
                LogUtil.e(TAG, "is not a normal mp4 file");
                mListener.onProcessSequenceFailed(entry.processorId, entry.token, 1, "不是正常的MP4文件");
                return false;
            }

            if (!source.canRead()) {
                LogUtil.e(TAG, "can not read this mp4 file");
                mListener.onProcessSequenceFailed(entry.processorId, entry.token, 1, "无法读取视频源文件");
                return false;
            }

            // An existing output file is reported with code 3 instead of being replaced by the
            // muxer.
            File outputFile = new File(entry.outputPath);
            if (outputFile.exists()) {
                LogUtil.e(TAG, "output file is already exist");
                mListener.onProcessSequenceFailed(entry.processorId, entry.token, 3, "输出文件已存在");
                return false;
            }

            // 通过目录下文件判断是否为屏录数据
            ScreenRecorderProcessor.checkInputDir(mContext, sourceDir, entry);

            // ldcPath
            final String ldcFilePattern = "^Golden_for_([A-Z]+_)*\\d{8}\\.bin$";
            // Matches "Golden_for_", then zero or more groups of uppercase letters each ending in
            // an underscore, then exactly eight digits and ".bin". For example,
            // Golden_for_AB_CD_12345678.bin matches, but Golden_for_ab_12345678.bin does not.
            final List<String> ldcFiles = FileUtil.filterFiles(sourceDir, ldcFilePattern);
            // When the count is not exactly one, the job is not queued. VideoCodecUtil processes
            // the file instead; if that fails, the input is copied to the output. Either way
            // completion is reported with code 1, and the meta and gyro checks below follow the
            // same pattern.
            if (ldcFiles.isEmpty()) {
                LogUtil.e(TAG, "could not find ldc bin");
                entry.videoCodecUtil.process(entry.inputPath, entry.outputPath, entry.token, entry.videoInputInfo, new VideoCodecUtil.ProcessorCallback() {
                    @Override
                    public void onFailed() {
                        try {
                            FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "缺少Golden bin文件", entry.outputFileInfo);
                    }

                    @Override
                    public void onSuccess(OutputFileInfo info) {
                        // Carries any screen-record details produced by VideoCodecUtil into the
                        // entry's own OutputFileInfo before it goes to the listener.
                        copyScreenOutputInfo(info, entry.outputFileInfo);
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "缺少Golden bin文件", entry.outputFileInfo);
                    }
                });
                return false;
            } else if (ldcFiles.size() > 1) {
                LogUtil.e(TAG, "find more than one ldc bins");
                entry.videoCodecUtil.process(entry.inputPath, entry.outputPath, entry.token, entry.videoInputInfo, new VideoCodecUtil.ProcessorCallback() {
                    @Override
                    public void onFailed() {
                        try {
                            FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "包含多个Golden bin文件", entry.outputFileInfo);
                    }

                    @Override
                    public void onSuccess(OutputFileInfo info) {
                        copyScreenOutputInfo(info, entry.outputFileInfo);
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "包含多个Golden bin文件", entry.outputFileInfo);
                    }
                });
                return false;
            }
            entry.ldcPath = ldcFiles.get(0);

            LogUtil.d(TAG, "find bin path " + entry.ldcPath);
            if (entry.ldcPath == null) {
                entry.videoCodecUtil.process(entry.inputPath, entry.outputPath, entry.token, entry.videoInputInfo, new VideoCodecUtil.ProcessorCallback() {
                    @Override
                    public void onFailed() {
                        try {
                            FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "缺少Golden bin文件", entry.outputFileInfo);
                    }

                    @Override
                    public void onSuccess(OutputFileInfo info) {
                        copyScreenOutputInfo(info, entry.outputFileInfo);
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "缺少Golden bin文件", entry.outputFileInfo);
                    }
                });
                return false;
            }

            // metaPath
            final String metaFilePattern = "^EIS_\\d+(?:_\\d+)?_\\d+x\\d+_BASE(?:_(\\d+))?\\.(meta|META|txt|TXT)$";
            // Matches names such as EIS_1_1920x1080_BASE.meta or EIS_12_3_1920x1080_BASE_2.TXT: a
            // number, an optional second number, a WxH size, "BASE", an optional numeric suffix
            // and a meta or txt extension in either case.
            List<String> metaFiles = FileUtil.filterFiles(sourceDir, metaFilePattern);
            if (metaFiles.isEmpty()) {
                LogUtil.e(TAG, "could not find meta files");
                entry.videoCodecUtil.process(entry.inputPath, entry.outputPath, entry.token, entry.videoInputInfo, new VideoCodecUtil.ProcessorCallback() {
                    @Override
                    public void onFailed() {
                        try {
                            FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "缺少meta文件", entry.outputFileInfo);
                    }

                    @Override
                    public void onSuccess(OutputFileInfo info) {
                        copyScreenOutputInfo(info, entry.outputFileInfo);
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "缺少meta文件", entry.outputFileInfo);
                    }
                });
                return false;
            } else if (metaFiles.size() > 1) {
                LogUtil.e(TAG, "mete file more than one");
                entry.videoCodecUtil.process(entry.inputPath, entry.outputPath, entry.token, entry.videoInputInfo, new VideoCodecUtil.ProcessorCallback() {
                    @Override
                    public void onFailed() {
                        try {
                            FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "包含多个meta文件", entry.outputFileInfo);
                    }

                    @Override
                    public void onSuccess(OutputFileInfo info) {
                        copyScreenOutputInfo(info, entry.outputFileInfo);
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "包含多个meta文件", entry.outputFileInfo);
                    }
                });
                return false;
            }
            // Both multi-match branches have returned already, so metaNum is 1 here and metaPath
            // holds one path.
            entry.metaNum = metaFiles.size();
            entry.metaPath = metaFiles;

            // EIS IMU
            entry.eisImuPath = findSingleFile(sourceDir,
                    "^imu_camera_result\\.json$",
                    "imuJsonPath");

            // The IMU file is optional. imu_camera_result.json is preferred,
            // EIS_IMU_Calibration_File.bin is tried next, and the path may stay null without
            // failing the job.
            if (entry.eisImuPath == null) {
                entry.eisImuPath = findSingleFile(sourceDir,
                        "^EIS_IMU_Calibration_File\\.bin$",
                        "eisPath");
                LogUtil.d(TAG, "EIS IMU bin: " + entry.eisImuPath);
            } else {
                LogUtil.d(TAG, "imuJsonPath: " + entry.eisImuPath);
            }

            // nightAwkPath
            final String nightAwkFilePattern = "^VideoNightAwk_param\\.json$";
            // The night parameter file is optional; when several match, the first one returned is
            // used.
            final List<String> nightAwkFiles = FileUtil.findFilesByRegex(sourceDir, nightAwkFilePattern);
            if (nightAwkFiles.isEmpty()) {
                LogUtil.e(TAG, "find no nightAwkPath files");
            } else if (nightAwkFiles.size() > 1) {
                LogUtil.e(TAG, "find more than one nightAwkPath files");
                entry.nightAwkPath = nightAwkFiles.get(0);
            } else {
                entry.nightAwkPath = nightAwkFiles.get(0);
            }
            LogUtil.d(TAG, "process: " + entry.nightAwkPath);

            // gyroPath
            final String gyroFilePattern = "^EIS_\\d+(?:_\\d+)?_\\d+x\\d+_D(?:_\\d+)?\\.(gyro|txt|GYRO|TXT)$";
            // Matches names such as EIS_1_1920x1080_D.gyro or EIS_1_2_1920x1080_D_3.TXT, built
            // like the meta names but with "D" and a gyro or txt extension.
            final List<String> gyroFiles = FileUtil.filterFiles(sourceDir, gyroFilePattern);
            if (gyroFiles.isEmpty()) {
                LogUtil.e(TAG, "could not find gyro files");
                entry.videoCodecUtil.process(entry.inputPath, entry.outputPath, entry.token, entry.videoInputInfo, new VideoCodecUtil.ProcessorCallback() {
                    @Override
                    public void onFailed() {
                        try {
                            FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "缺少gyro文件", entry.outputFileInfo);
                    }

                    @Override
                    public void onSuccess(OutputFileInfo info) {
                        copyScreenOutputInfo(info, entry.outputFileInfo);
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "缺少gyro文件", entry.outputFileInfo);
                    }
                });
                return false;
            } else if (gyroFiles.size() > 1) {
                LogUtil.e(TAG, "gyro files more than one");
                entry.videoCodecUtil.process(entry.inputPath, entry.outputPath, entry.token, entry.videoInputInfo, new VideoCodecUtil.ProcessorCallback() {
                    @Override
                    public void onFailed() {
                        try {
                            FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "包含多个gyro文件", entry.outputFileInfo);
                    }

                    @Override
                    public void onSuccess(OutputFileInfo info) {
                        copyScreenOutputInfo(info, entry.outputFileInfo);
                        mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 1, "包含多个gyro文件", entry.outputFileInfo);
                    }
                });
                return false;
            }
            // As with meta, reaching this line means exactly one gyro file matched.
            entry.gyroNum = gyroFiles.size();
            entry.gyroPath = gyroFiles;
            // The requested delay count is stored, but startDecoder sets any nonzero delayNum back
            // to 0 before decoding begins.
            entry.delayNum = delayNum;

            entry.blurStrength = BLUR_STRENGTH;

            // tryHandleNext is called only when this entry brings mCountL to 1. For example, with
            // 0 waiting and nothing active, this entry starts at once. With one already waiting,
            // the count becomes 2 and the active job's completion path starts the next.
            mQueue.add(entry);
            if (++mCountL == 1) {
                tryHandleNext();
            }
            return true;
        }
    }

    /**
     * 复制屏录输出相关的信息
     *
     * @param src
     * @param dst
     */
    private void copyScreenOutputInfo(OutputFileInfo src, OutputFileInfo dst) {
        if (src == null || dst == null) {
            return;
        }

        dst.setScreenProcessResult(src.getScreenProcessResult());
        dst.setScreenStatus(src.getScreenStatus());
        dst.setScreenInputCheckMsg(src.getScreenInputCheckMsg());
        dst.setScreenTraceId(src.getScreenTraceId());
    }


    /**
     * Reads "dir", "outPath", "token" and "delayNum" from the bundle; an absent delayNum is read
     * as 0 by Bundle.getInt.
     */
    public boolean processBundle(String processorId, Bundle bundle) {
        return process(processorId, bundle.getString("dir"),
                bundle.getString("outPath"),
                bundle.getString("token"),
                bundle.getInt("delayNum"));
    }

    /**
     * Can run on any thread: the caller, the decode, encode or audio threads, or a VideoCodecUtil
     * callback. Callers set mProcessingEntry to null first, otherwise this returns without
     * starting anything.
     */
    @AnyThread
    private void tryHandleNext() {
        LogUtil.i(TAG, "tryHandleNext");
        synchronized (this) {
            if (mProcessingEntry != null) {
                return;
            }

            // reset() runs even when nothing is queued, so the finished job's codecs, callbacks
            // and queued buffers are released before the next one or before idling.
            reset();

            if (mCountL > 0) {
                --mCountL;
                // mQueue is drained first-in first-out; the entry becomes active before its
                // request is posted, which blocks any concurrent start.
                mProcessingEntry = mQueue.remove(0);
                sendProcessRequest(mProcessingEntry);
            }
        }
    }

    /**
     * Posts the start to the decode thread, so extractor, decoder and native init work happens
     * there, on the same thread that later receives the decoder callbacks.
     */
    @AnyThread
    private void sendProcessRequest(ProcessEntry entry) {
        mDecodeHandler.post(() -> handleProcessRequest(entry));
    }

    /**
     * Called under the server monitor from tryHandleNext. Callbacks are stopped before their
     * codecs are released so late callbacks return early on their stop flags instead of touching
     * released objects. The native handles are not freed here; completion and error paths free
     * them first.
     */
    private void reset() {
        LogUtil.i(TAG, "reset: algo qSize " + mAlgoQueue.size() + ", encode qSize " + mEncodeQueue.size());
        mNeedDump = true;

        // 停止并清空解码相关资源
        if (mDecoderCallback != null) {
            // Stopping the decoder callback also sets entry.stopped, which lets a decode-thread
            // enqueue loop blocked on a full queue give up within one QUEUE_TIMEOUT.
            mDecoderCallback.stop();
            mDecoderCallback = null;
        }
        // 停止所有消息
        mDecodeHandler.removeCallbacksAndMessages(null);

        // 重置编码相关资源
        if (mEncoderCallback != null) {
            mEncoderCallback.stop();
            mEncoderCallback = null;
        }
        // 停止所有消息
        mEncodeHandler.removeCallbacksAndMessages(null);

        // 重置算法队列
        mAlgoHandler.quitRunnable();
        // quitRunnable marks the old AlgoRunnable stopped and detaches it, so MSG_PROCESS_DATA
        // messages still arriving find no runnable and do nothing.
        mAlgoHandler.removeCallbacksAndMessages(null);

        // 清空队列
        mAlgoQueue.clear();
        // Dropped frames belong to the previous job; AlgoRunnable and EncoderCallback would
        // discard them anyway because of their handle checks.
        mEncodeQueue.clear();

        // 重置解码器
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        if (mMp4Decoder != null) {
            mMp4Decoder.release();
            mMp4Decoder = null;
        }

        if (mMp4Encoder != null) {
            mMp4Encoder.release();
            mMp4Encoder = null;
        }

        // 状态重置
        if (mAudioDecoderCallback != null) {
            mAudioDecoderCallback.stop();
            mAudioDecoderCallback = null;
        }
        if (mAudioEncoderCallback != null) {
            mAudioEncoderCallback.stop();
            mAudioEncoderCallback = null;
        }

        // 移除消息
        mAudioDecodeHandler.removeCallbacksAndMessages(null);
        mAudioEncodeHandler.removeCallbacksAndMessages(null);
        // Only the audio algorithm runnable is detached here; the audio algorithm handler's
        // pending messages are not removed, but they find no runnable.
        mAudioAlgoHandler.quitRunnable();
        mAudioAlgoQueue.clear();
        mAudioEncodeQueue.clear();

        // 释放资源
        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }
        if (mAudioDecoder != null) {
            mAudioDecoder.release();
            mAudioDecoder = null;
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.release();
            mAudioEncoder = null;
        }
        mAudioEncoderStarted = false;
        // Cleared under the same lock notifyTrackCompleted uses, so a late completion from the old
        // job cannot combine with flags of the new one.
        synchronized (mCompletionLock) {
            mVideoEncodeDone = false;
            mAudioEncodeDone = false;
        }
    }

    /**
     * Opens the source, records the video and audio track indexes and selects the video track;
     * returns false after copying the input to the output and reporting code 11 (open failure) or
     * 10 (no video track). Audio gets a second extractor so the audio decoder can read its track
     * independently of the video reader.
     */
    private boolean reInitExtractor(ProcessEntry entry) {
        LogUtil.i(TAG, "reInitExtractor");
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        MediaExtractor extractor;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(entry.inputPath);
        } catch (Exception e) {
            LogUtil.e(TAG, "error!!! reInitExtractor " + e);
            try {
                FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 11, "创建媒体提取器失败，无法解析输入文件", entry.outputFileInfo);
            return false;
        }
        mExtractor = extractor;
        // When a file holds several tracks of one kind, the last one wins: with two audio tracks,
        // index 2 of tracks 0..2 would be kept.
        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            MediaFormat format = mExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                mVideoTrackIndex = i;
            } else if (mime.startsWith("audio/")) {
                mAudioTrackIndex = i;
            }
        }
        if (mVideoTrackIndex == -1) {
            mExtractor.release();
            mExtractor = null;
            try {
                FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.e(TAG, "reInitExtractor invalid videoTrack " + mVideoTrackIndex + ", or audioTrack " + mAudioTrackIndex);
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 10, "媒体文件中未找到有效的视频轨道", entry.outputFileInfo);
            return false;
        }
        // MediaExtractor only returns samples from selected tracks, so this extractor yields video
        // samples alone.
        mExtractor.selectTrack(mVideoTrackIndex);

        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }
        // An audio open failure is not fatal: mAudioExtractor stays null and startAudioDecoder
        // then returns without starting audio.
        if (mAudioTrackIndex != -1) {
            mAudioExtractor = new MediaExtractor();
            try {
                mAudioExtractor.setDataSource(entry.inputPath);
                mAudioExtractor.selectTrack(mAudioTrackIndex);
            } catch (IOException e) {
                LogUtil.e(TAG, "Audio extractor init failed: " + e.getMessage());
                mAudioExtractor.release();
                mAudioExtractor = null;
            }
        }
        return true;
    }

    /**
     * Reset before each job so indexes from the previous file cannot leak into track selection or
     * muxer writes.
     */
    private void resetIndex() {
        mVideoTrackIndex = -1;
        mAudioTrackIndex = -1;
        mVideoTrackIndexInMuxer = -1;
        mAudioTrackIndexInMuxer = -1;
    }

    /**
     * Runs on the decode thread. It opens the extractor, starts the decoder and, with audio
     * processing on, creates the Mp4Encoder, then starts the algorithm runnable. The encoder
     * itself starts later from DecoderCallback.onOutputFormatChanged and the audio decoder from
     * startEncoder.
     */
    private void handleProcessRequest(ProcessEntry entry) {
        LogUtil.i(TAG, "process:E");
        LogUtil.i(TAG, "handleProcessRequest");
        resetIndex();
        if (!reInitExtractor(entry)) {
            LogUtil.i(TAG, "process:X failed");
            LogUtil.e(TAG, "error!!! handleProcessRequest, extractor or codec error, token " + entry.token);
            // Native handles are freed only when set, and each is zeroed afterwards so later
            // cleanup paths skip it.
            if (entry.handle != 0L) {
                uninit(entry.handle);
                entry.handle = 0L;
            }

            if (entry.audioHandle != 0L) {
                audioUninit(entry.audioHandle);
                entry.audioHandle = 0L;
            }
            mProcessingEntry = null; // <--- 确保在重试前清空这个引用
            tryHandleNext();
            return;
        }

        // startDecoder has already reported completion on every false return; releaseExtractor
        // frees native handles, clears the active entry and starts the next job.
        if (!startDecoder(entry)) {
            LogUtil.e(TAG, "handleProcessRequest: start decoder failed");
            releaseExtractor(entry);
            LogUtil.i(TAG, "process:X failed");
            return;
        }

        // 开启音频处理时提前创建 Mp4Encoder（含 Muxer），以便音视频两路都能 addTrack
        if (entry.isAudioProcessOpen) {
            // startDecoder releases any existing Mp4Encoder, so the early one is created only
            // after it returns. The muxer has to exist before either encoder reports a format,
            // because both add tracks to it.
            try {
                mMp4Encoder = new Mp4Encoder(entry, "video/hevc", entry.outputPath, true);
                // 有音轨时等待两路轨道都加入后再启动 muxer，否则只等视频轨
                if (mAudioTrackIndex != -1 && entry.isAudioProcessOpen) {
                    // Two expected tracks make Mp4Encoder hold back the muxer start until both the
                    // video and the AAC encoder have called addTrack.
                    mMp4Encoder.setExpectedTracks(2);
                } else {
                    mMp4Encoder.setExpectedTracks(1);
                }
                LogUtil.i(TAG, "Mp4Encoder created early with expected tracks: " + (mAudioTrackIndex == -1 ? 1 : 2));
            } catch (Exception e) {
                LogUtil.e(TAG, "Failed to create Mp4Encoder early: " + e.getMessage());
                handleDecodeFailed(entry, "创建编码器失败");
                releaseExtractor(entry);
                return;
            }
        }

        // 如果之前存在旧的算法runnable，先停掉再投新任务
        LogUtil.i(TAG, "handleProcessRequest: old algo runnable " + mAlgoHandler.mRunnable);
        // Stops a runnable left from an earlier job before installing the new one, so the two
        // never share mAlgoQueue.
        mAlgoHandler.quitRunnable();
        mAlgoHandler.blockingRun(new AlgoRunnable(entry));
    }

    /**
     * Processes at most one queued frame per run, then schedules another run while frames remain.
     * Frames whose entry handle is 0 or differs from this job's handle are polled and discarded.
     * Native initialisation sets the handle, which is why the comparison is made when each frame
     * runs.
     */
    private class AlgoRunnable implements Runnable {
        private ProcessEntry mEntry;

        private volatile boolean mStop = false;

        public AlgoRunnable(ProcessEntry entry) {
            mEntry = entry;
        }

        @Override
        public void run() {
            if (mStop) {
                return;
            }
            // poll() does not wait; an empty queue ends this run, and the next enqueue sends a new
            // MSG_PROCESS_DATA.
            BufferToBeAlgo data = mAlgoQueue.poll();
            if (data != null && data.entry.handle != 0 && data.entry.handle == mEntry.handle) {
                algoProcess(data);
                // 处理完 EOS 后停止自身
                if (data.info != null && (data.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    LogUtil.i(TAG, "AlgoRunnable stopSelf by EOS");
                    stop();
                    return;
                }
            }
            // Enqueueing also sends one message per frame, so some runs find the queue empty and
            // return without work; this only costs an extra message.
            if (!mStop && !mAlgoQueue.isEmpty()) {
                mAlgoHandler.sendEmptyMessage(MSG_PROCESS_DATA);
            }
        }

        public void stop() {
            this.mStop = true;
        }
    }

    /**
     * Drains mAudioAlgoQueue one chunk per run on the audio algorithm thread. Each chunk goes
     * through the native audio algorithm when it is ready, or passes through raw otherwise, and is
     * queued for AAC encoding; an EOS item is forwarded and the runnable stops.
     */
    private class AudioAlgoRunnable implements Runnable {
        private volatile boolean mStop = false;
        private ProcessEntry mEntry;

        public AudioAlgoRunnable(ProcessEntry entry) {
            mEntry = entry;
        }

        @Override
        public void run() {
            if (mStop) return;

            BufferToBeAudioAlgo item = mAudioAlgoQueue.poll();
            // An empty poll ends the run without rescheduling; each decoder put sends a new
            // MSG_PROCESS_AUDIO_DATA.
            if (item == null) return;

            // 校验Entry是否匹配，防止处理其他会话的数据
            if (item.entry != mEntry) {
                LogUtil.i(TAG, "AudioAlgoRunnable: wrong owner entry.");
                checkNext();
                return;
            }
            BufferToBeAudioEncoded outputItem = new BufferToBeAudioEncoded();
            outputItem.entry = item.entry;
            outputItem.timestamp = item.timestamp;
            outputItem.isEOS = item.isEOS;

            //感知EOS
            if (outputItem.isEOS) {
                LogUtil.i(TAG, "AudioAlgoRunnable received EOS.");
                enqueueAudioToBeEncoded(outputItem);
                // 停止自身，避免在无输入后空转
                stop();
                return;
            }

            AudioProcessInput input = new AudioProcessInput();
            input.handle = mEntry.audioHandle;
            input.data = item.pcmData;
            // A full chunk holds 3072 bytes, so size is 1536 shorts here, which is also passed as
            // numSample.
            input.size = item.pcmData.length; // short count
            input.timestampUs = item.timestamp; // microseconds
            input.isEOS = false;
            AudioProcessOutput output = new AudioProcessOutput();
            // 输出buffer与输入等大
            output.data = new short[input.size];
            // The output array matches the input length, so a processed chunk replaces the raw one
            // one-for-one without changing its duration.
            output.size = input.size;
            output.timestampUs = input.timestampUs;

            boolean processed = false;
            // The native call is made only after a successful audioInit and before audioUninit;
            // otherwise the raw chunk is encoded unchanged.
            if (mEntry.isAudioProcessOpen && mEntry.audioInit && !isAudioUninit) {
                processed = audioProcess(mEntry.audioHandle, input, output, input.size);
            }

            // 处理失败时回退到原始数据
            outputItem.pcmData = (processed) ? output.data : item.pcmData;
            // Raw data is used when processing is skipped or returns false, so the encoded audio
            // timeline keeps every chunk.
            enqueueAudioToBeEncoded(outputItem);
            checkNext();
        }

        private void checkNext() {
            if (!mStop && !mAudioAlgoQueue.isEmpty()) {
                mAudioAlgoHandler.sendEmptyMessage(MSG_PROCESS_AUDIO_DATA);
            }
        }

        private void enqueueAudioToBeEncoded(BufferToBeAudioEncoded data) {
            try {
                // Blocks while 128 chunks wait for the AAC encoder, which holds back this thread
                // and in turn the decoder that fills mAudioAlgoQueue.
                mAudioEncodeQueue.put(data);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "AudioAlgo enqueueAudioToBeEncoded interrupted: " + e.getMessage());
                Thread.currentThread().interrupt();
            }
        }

        public void stop() {
            this.mStop = true;
        }
    }

    /**
     * Runs on the algorithm thread for one decoded frame. It builds the native input and output,
     * applies the front-padding offset to frame ids and calls processNative. The result goes to
     * the screen recorder and the encode queue, and progress is reported. A frame for which
     * processNative returns false is not encoded.
     */
    private void algoProcess(final BufferToBeAlgo data) {
        final ProcessInput input = new ProcessInput();
        final ProcessOutput output = new ProcessOutput();
        final ProcessEntry entry = data.entry;

        input.handle = entry.handle;
        input.width = entry.width;
        input.height = entry.height;
        input.frameId = data.frameId;
        input.timestamp = data.timestamp;
        // SemiPlanar and Flexible decoder output map to NV12, PackedSemiPlanar maps to NV21, and
        // any other value falls back to NV12.
        switch (entry.format) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                input.format = FORMAT_NV12;
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                input.format = FORMAT_NV21;
                break;
            default:
                input.format = FORMAT_NV12;
                break;
        }

        output.handle = entry.handle;
        output.width = entry.outputWidth;
        output.height = entry.outputHeight;
        // A padding item carries neither pixels nor BufferInfo, so the native step runs with zero
        // images and its output is encoded without timing info.
        if (data.data == null && data.info == null) {
            // flush 信号等情况
            input.imgNum = 0;
        } else if ((data.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            // 解码结束，把 EOS 直接交给编码
            enqueueBufferToBeEncoded(entry, output, data.info);
            return;
        } else {
            // A normal frame is passed as a single image whose bytes are the NV12 data produced by
            // DecoderCallback.
            input.imgNum = 1;
            ProcessImage image = new ProcessImage();
            image.data = data.data;
            List<ProcessImage> images = new ArrayList<>(1);
            images.add(image);
            input.images = images;
        }

        // Reported once per frame or padding item that reaches the native step; EOS items return
        // before it.
        mListener.onProcessStarted(data.entry.processorId, data.entry.token);
        boolean processed;
        try {
            // After uninit the native call is skipped and the frame is dropped, so frames still
            // queued during teardown do not reach the released handle.
            if (!isVideoUninit) {
                // 帧补偿
                final int frontAppendNum = data.entry.videoInputInfo.frontAppendNum;
                // With n front frames, decoded frame 0 is fed n extra times with ids 0..n-1 and
                // then once more as id n; later frames shift by n. For n = 2, frame 0 runs as ids
                // 0, 1 and 2, and decoded frame 5 becomes id 7. Only the last call's output is
                // kept.
                if (frontAppendNum > 0) {
                    if (data.frameId == 0) {
                        for (int i = 0; i < data.entry.videoInputInfo.frontAppendNum; i++) {
                            processNative(data.entry.handle, input, output);
                            input.frameId += 1;
                        }
                    } else { // 后续帧的帧号按前置补帧数偏移
                        input.frameId += frontAppendNum;
                    }
                }
                processed = processNative(data.entry.handle, input, output);

            } else {
                processed = false;
            }
        } catch (Error error) {
            // A native Error such as a link or runtime failure is caught, reported with code 19
            // through onProcessFailed, and that frame is dropped.
            LogUtil.i(TAG, "error processNative " + error.getMessage());
            mListener.onProcessFailed(data.entry.processorId, data.entry.token, 19);
            processed = false;
        }
        // A frame rejected by the native step is not enqueued, so the encoder receives fewer
        // frames than were decoded.
        if (!processed) {
            if (DEBUG) LogUtil.e(TAG, "processNative false");
            return;
        }

        if (mScreenRecorderProcessor != null) {
            mScreenRecorderProcessor.process(output);
        }

        // Queued with the decoder's BufferInfo; EncoderCallback takes the presentation time from
        // output.timestamp.
        enqueueBufferToBeEncoded(entry, output, data.info);

        // 调整回调频率：值为0时每帧回调，值>0时按照帧间隔回调
        if (0 == entry.frameInterval) {
            // With interval 0 progress is reported for every frame; with a positive interval the
            // counter must exceed it. For interval 2 the counter goes 1, 2, 3, reports and resets,
            // so every third frame is reported. A negative interval reports nothing.
            mListener.onFrameProgress(entry.processorId, entry.token, entry.outputFileInfo.getFrameCount(), data.frameId + 1);
        } else if (entry.frameInterval > 0) {
            entry.frameCallbackCounter++;
            if (entry.frameCallbackCounter > entry.frameInterval) {
                entry.frameCallbackCounter = 0;
                mListener.onFrameProgress(entry.processorId, entry.token, entry.outputFileInfo.getFrameCount(), data.frameId + 1);
            }
        }
    }

    /**
     * Runs on the audio decode thread, posted by startEncoder once the video encoder is running.
     * It initialises the native audio model first, blocking until the audio algorithm thread
     * finishes, then configures the decoder from the audio track format and starts
     * AudioAlgoRunnable. Any exception goes to handleAudioDecoderError.
     */
    private void startAudioDecoder(ProcessEntry entry) {
        AudioDecoderCallback callback;
        // Without an audio extractor nothing starts, and the muxer keeps waiting for the expected
        // audio track.
        if (mAudioExtractor == null) {
            return;
        }
        MediaFormat audioFormat = mAudioExtractor.getTrackFormat(mAudioTrackIndex);
        String mimeType = audioFormat.getString(MediaFormat.KEY_MIME);

        // 算法模型初始化
        if (entry.isAudioProcessOpen) {
            // The init result and any error fields on the entry are reported through
            // onAudioProcess before decoding starts; a failed init still decodes but leaves PCM
            // unprocessed.
            entry.audioInit = audioInit(entry);
            mListener.onAudioProcess(entry.processorId, entry.token, entry.audioErrorCode, entry.audioErrorMessage);
            LogUtil.i(TAG, "audio init: " + entry.audioInit);
        }
        try {
            // 创建解码器
            mAudioDecoder = MediaCodec.createDecoderByType(mimeType);
            // 异步解码器回调
            mAudioDecoderCallback = callback = new AudioDecoderCallback(entry);
            // Callbacks are delivered on the audio decode thread, the same thread that runs this
            // method.
            mAudioDecoder.setCallback(callback, mAudioDecodeHandler);
            mAudioDecoder.configure(audioFormat, null, null, 0);
            mAudioDecoder.start();

            // 音频算法处理工作线程
            mAudioAlgoHandler.blockingRun(new AudioAlgoRunnable(entry));

        } catch (Exception e) {
            // Configuration or start failures abort the whole job, not just the audio path.
            LogUtil.e(TAG, "Start audio decoder failed: " + e.getMessage());
            handleAudioDecoderError(entry);
            return;
        }
    }


    /**
     * Decodes the source audio into 16-bit PCM and collects it in a byte accumulator. It cuts the
     * PCM into fixed 3072-byte chunks with timestamps computed from a running sample count, and
     * queues them for the audio algorithm. Whatever is left at EOS goes out as a shorter tail
     * chunk marked EOS.
     */
    private class AudioDecoderCallback extends MediaCodec.Callback {

        // 单声道/双声道自适应
        int channelCount;
        /**
         * Filled from the decoder's output format, which arrives in onOutputFormatChanged before
         * decoded PCM.
         */
        int sampleRate;

        // 解码完毕标志
        boolean mEOS = false;

        // 每次送入算法的字节数
        private static final int TARGET_CHUNK_BYTES = 3072;
        // 每个 chunk 计入的样本帧数
        private static final int FRAME_LEN = 768;
        // short 数量：目标字节数 / 每样本字节数（2）
        private static final int TARGET_CHUNK_SHORTS = TARGET_CHUNK_BYTES / 2; // 1536
        /**
         * FRAME_LEN is 3072 bytes / 2 bytes per sample / 2 channels = 768 sample frames, the fixed
         * amount each full chunk advances mTotalSamplesProcessed.
         */
        private static final int BYTES_PER_SAMPLE = 2;
        private static final int MIC_NUM = 2;

        ProcessEntry mEntry;
        /**
         * Holds decoded bytes that do not yet fill a chunk; it is compacted after each output
         * callback so only the remainder, under 3072 bytes, is carried over.
         */
        private ByteArrayOutputStream mPcmAccumulator = new ByteArrayOutputStream();

        // 总处理样本数（单通道）
        private long mTotalSamplesProcessed = 0;


        /**
         * One callback per job; the entry is attached to every queued chunk so AudioAlgoRunnable
         * can reject chunks from other jobs.
         */
        public AudioDecoderCallback(ProcessEntry entry) {
            this.mEntry = entry;
        }

        /**
         * Feeds one compressed sample from mAudioExtractor per callback. After EOS is queued, or
         * after stop(), no further input is supplied.
         */
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            if (mEOS) return;
            try {
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                // A missing buffer is still handed back empty, so the index is not lost to the
                // codec.
                if (inputBuffer == null) {
                    codec.queueInputBuffer(index, 0, 0, 0, 0);
                    return;
                }
                int sampleSize = mAudioExtractor.readSampleData(inputBuffer, 0);
                long presentationTimeUs = mAudioExtractor.getSampleTime();
                int flags = mAudioExtractor.getSampleFlags();

                // A negative size means the track is exhausted; EOS is queued once and mEOS blocks
                // further reads.
                if (sampleSize < 0) {
                    mEOS = true;
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    // Unlike the video decoder, the extractor's sample flags are passed through to
                    // the codec.
                    codec.queueInputBuffer(index, 0, sampleSize, presentationTimeUs, flags);
                    mAudioExtractor.advance();
                }
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "Decoder InputBuffer: codec is in wrong state: " + e.getMessage());
            } catch (Exception e) {
                LogUtil.e(TAG, "Decoder InputBuffer Error: " + e.getMessage());
            }
        }

        /**
         * Copies the decoded bytes before releasing the buffer, because the codec may reuse it
         * after release. Then it slices the accumulator into full chunks and handles EOS. A codec
         * exception returns before slicing, leaving accumulated bytes for the next callback.
         */
        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            try {
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);

                if (info.size > 0 && outputBuffer != null) {
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);

                    byte[] chunk = new byte[info.size];
                    outputBuffer.get(chunk);
                    mPcmAccumulator.write(chunk);
                }
                codec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "AudioDecoder OutputBuffer: codec is in wrong state: " + e.getMessage());
                return;
            } catch (Exception e) {
                LogUtil.e(TAG, "AudioDecoder OutputBuffer Error: " + e.getMessage());
                return;
            }
            byte[] accBytes = mPcmAccumulator.toByteArray();
            int len = accBytes.length;
            int offset = 0;
            // Cuts as many full chunks as fit. For example, 7000 accumulated bytes give two chunks
            // of 3072 at offsets 0 and 3072, leaving 856 bytes for later.
            while (len - offset >= TARGET_CHUNK_BYTES) {
                BufferToBeAudioAlgo item = new BufferToBeAudioAlgo();
                item.entry = mEntry;
                item.sampleRate = this.sampleRate;
                item.channelCount = this.channelCount;

                byte[] chunk = new byte[TARGET_CHUNK_BYTES];
                System.arraycopy(accBytes, offset, chunk, 0, TARGET_CHUNK_BYTES);
                item.pcmData = convertBytesToShorts(chunk);
                item.dataSize = item.pcmData.length;
                // 根据累积处理的样本数计算当前 chunk 的起始时间戳
                item.timestamp = (long) ((double) mTotalSamplesProcessed / sampleRate * 1_000_000);

                // The timestamp above uses the count before this chunk. At 48000 Hz the fourth
                // chunk starts at 3 × 768 = 2304 samples, which gives 48000 µs.
                offset += TARGET_CHUNK_BYTES;
                mTotalSamplesProcessed += FRAME_LEN;
                // 放入算法队列，使用阻塞 put 避免在中间环节丢包
                try {
                    // put() blocks on a full queue, which stalls this decoder callback thread
                    // instead of dropping PCM.
                    mAudioAlgoQueue.put(item);
                    mAudioAlgoHandler.sendEmptyMessage(MSG_PROCESS_AUDIO_DATA);
                } catch (InterruptedException e) {
                    LogUtil.w(TAG, "AudioAlgoQueue put interrupted: " + e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }

            // Only rebuilt when a chunk was taken; the tail bytes from offset to len are written
            // back as the new accumulator content.
            if (offset > 0) {
                mPcmAccumulator.reset();
                if (offset < len) {
                    mPcmAccumulator.write(accBytes, offset, len - offset);
                }
            }

            // --- 处理 EOS ---
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // Runs after slicing, so the EOS tail is shorter than 3072 bytes, or empty when
                // the data divided exactly.
                handleEOS(sampleRate, channelCount);
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            // Any decoder error aborts the whole job through the shared audio decoder error path.
            handleAudioDecoderError(mEntry);
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            // --- 获取音频参数 ---
            this.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // These values size the AAC encoder and the chunk timestamps.
            this.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            LogUtil.i(TAG, "sampleRate: " + sampleRate + " channelCount: " + channelCount);

            // 初始化音频编码器
            mAudioEncodeHandler.post(() -> {
                // Encoder setup runs on the audio encode thread. A second format change for this
                // job is handled as an error instead of reconfiguring.
                if (mAudioEncoderStarted) {
                    LogUtil.w(TAG, "startAudioEncoder already started, skip re-init for format: " + format);
                    handleAudioDecoderError(mEntry);
                    return;
                }
                mAudioEncoderStarted = true;
                startAudioEncoder(mEntry, format);
            });
        }

        /**
         * Queues the final item marked isEOS, continuing the running timestamp. When nothing
         * remains, an empty EOS item with no timestamp is queued instead.
         */
        private void handleEOS(int sampleRate, int channelCount) {
            if (mPcmAccumulator.size() > 0) {
                byte[] rem = mPcmAccumulator.toByteArray();
                BufferToBeAudioAlgo tail = new BufferToBeAudioAlgo();
                tail.entry = mEntry;
                tail.isEOS = true;
                tail.pcmData = convertBytesToShorts(rem);
                tail.dataSize = tail.pcmData.length;
                tail.sampleRate = sampleRate;
                tail.channelCount = channelCount;
                tail.timestamp = (long) ((double) mTotalSamplesProcessed / sampleRate * 1_000_000);
                try {
                    mAudioAlgoQueue.put(tail);
                    mAudioAlgoHandler.sendEmptyMessage(MSG_PROCESS_AUDIO_DATA);
                } catch (InterruptedException e) {
                    LogUtil.w(TAG, "AudioAlgoQueue put interrupted: " + e.getMessage());
                    Thread.currentThread().interrupt();
                }
                mPcmAccumulator.reset();
            } else {
                // 无剩余数据，直接发送 EOS 标志
                BufferToBeAudioAlgo eos = new BufferToBeAudioAlgo();
                eos.entry = mEntry;
                eos.isEOS = true;
                eos.pcmData = new short[0];
                eos.dataSize = 0;
                try {
                    mAudioAlgoQueue.put(eos);
                    mAudioAlgoHandler.sendEmptyMessage(MSG_PROCESS_AUDIO_DATA);
                } catch (InterruptedException e) {
                    LogUtil.w(TAG, "AudioAlgoQueue put interrupted: " + e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }
        }

        // 工具方法：byte[] -> short[] (Little Endian)
        private short[] convertBytesToShorts(byte[] bytes) {
            // Odd or empty input yields an empty array. Bytes are read little-endian: 0x34, 0x12
            // gives 0x1234, and 0xFF, 0xFF gives -1 because the shifted high byte keeps its sign.
            if (bytes == null || bytes.length == 0 || bytes.length % 2 != 0) {
                return new short[0];
            }
            short[] shorts = new short[bytes.length / 2];
            for (int i = 0; i < shorts.length; i++) {
                // 16-bit little endian
                shorts[i] = (short) ((bytes[i * 2] & 0xFF) | (bytes[i * 2 + 1] << 8));
            }
            return shorts;
        }

        /**
         * Only blocks further input; output callbacks still drain what the codec already holds.
         */
        public void stop() {
            mEOS = true;
        }

    }


    /**
     * Runs on the audio encode thread. It configures an AAC-LC encoder at the decoder's sample
     * rate and channel count, 156 kbit/s, with callbacks on this same thread, then queues the
     * priming silence. A failure aborts the job through handleAudioEncoderError.
     */
    private void startAudioEncoder(ProcessEntry encodeEntry, MediaFormat format) {
        AudioEncoderCallback audioEncoderCallback;
        // audio encoder
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int bitRate = 156_000;
        MediaFormat audioEncodeFormat = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC,
                sampleRate,
                channelCount
        );
        audioEncodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        audioEncodeFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        try {
            // Created after the muxer exists; the track is added later, in this encoder's
            // onOutputFormatChanged.
            mAudioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mAudioEncoderCallback = audioEncoderCallback = new AudioEncoderCallback(encodeEntry);
            mAudioEncoder.setCallback(audioEncoderCallback, mAudioEncodeHandler);
            mAudioEncoder.configure(audioEncodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            // AAC 编码延迟补偿，前置空音频帧
            enqueueAacPrimingSilence(encodeEntry, sampleRate, channelCount);
        } catch (Exception e) {
            LogUtil.e(TAG, "Create audio encoder failed");
            handleAudioEncoderError(encodeEntry);
            return;
        }
    }

    /**
     * Aborts the job after an audio encoder failure. It stops the video decoder, video encoder and
     * audio decoder through posts on their own threads, frees both native handles synchronously
     * and clears the active entry. 80 ms later, on the audio encode thread, it starts the next
     * job, copies the input to the output and reports code 15.
     */
    private void handleAudioEncoderError(ProcessEntry entry) {
        if (mDecoderCallback != null) {
            mDecodeHandler.post(() -> {
                if (mDecoderCallback != null) {
                    mDecoderCallback.stop();
                }
            });
        }
        if (mEncoderCallback != null) {
            mEncodeHandler.post(() -> {
                if (mEncoderCallback != null) {
                    mEncoderCallback.stop();
                }
            });
        }

        if (mAudioDecoderCallback != null) {
            mAudioDecodeHandler.post(() -> {
                if (mAudioDecoderCallback != null) {
                    mAudioDecoderCallback.stop();
                }
            });
        }

        // uninit waits for the algorithm thread, so the video handle is released before this
        // thread continues.
        if (entry.handle != 0L) {
            uninit(entry.handle);
            entry.handle = 0L;
        }
        mAudioAlgoHandler.quitRunnable();
        mAudioEncodeQueue.clear();
        if (entry.audioHandle != 0L) {
            audioUninit(entry.audioHandle);
            entry.audioHandle = 0L;
        }
        // Cleared before the delayed runnable so tryHandleNext inside it can start the next entry.
        mProcessingEntry = null;

        mAudioEncodeHandler.postDelayed(() -> {
            tryHandleNext();
            try {
                FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 15, "音频编码过程中出现错误", entry.outputFileInfo);
        }, 80);
    }

    /**
     * Same teardown as handleAudioEncoderError but for decoder failures, including a repeated
     * audio format change. The follow-up runs on the decode thread without delay and reports code
     * 14.
     */
    private void handleAudioDecoderError(ProcessEntry entry) {
        if (mDecoderCallback != null) {
            mDecodeHandler.post(() -> {
                if (mDecoderCallback != null) {
                    mDecoderCallback.stop();
                }
            });
        }
        if (mEncoderCallback != null) {
            mEncodeHandler.post(() -> {
                if (mEncoderCallback != null) {
                    mEncoderCallback.stop();
                }
            });
        }

        if (mAudioDecoderCallback != null) {
            mAudioDecodeHandler.post(() -> {
                if (mAudioDecoderCallback != null) {
                    mAudioDecoderCallback.stop();
                }
            });
        }

        if (entry.handle != 0L) {
            uninit(entry.handle);
            entry.handle = 0L;
        }
        mAudioAlgoHandler.quitRunnable();
        mAudioEncodeQueue.clear();
        if (entry.audioHandle != 0L) {
            audioUninit(entry.audioHandle);
            entry.audioHandle = 0L;
        }
        mProcessingEntry = null;

        // Posted after the stop requests, so the decode thread handles the decoder stop before
        // starting the next job.
        mDecodeHandler.post(() -> {
            tryHandleNext();
            try {
                FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 14, "音频解码过程中出现错误", entry.outputFileInfo);
        });
    }

    /**
     * 视频解码出错时停止音频解码与编码，并交给 VideoCodecUtil 尝试软解
     */
    private synchronized void handleDecodeErrorSync(ProcessEntry entry) {
        try {
            if (mAudioDecoderCallback != null) {
                mAudioDecodeHandler.post(() -> {
                    if (mAudioDecoderCallback != null) {
                        mAudioDecoderCallback.stop();
                    }
                });
            }
            if (mEncoderCallback != null) {
                mEncodeHandler.post(() -> {
                    if (mEncoderCallback != null) {
                        mEncoderCallback.stop();
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "handleDecodeErrorSync error: " + e.getMessage());
        }
        // Entries always have videoCodecUtil set in process(); this guards entries built
        // elsewhere.
        if (entry.videoCodecUtil == null) {
            entry.videoCodecUtil = mVideoCodecUtil;
        }
        // onError and a failed queueInputBuffer can both post this method, so the flag makes a
        // second post return without handing the job over again.
        if (entry.hasAddToVideoCodecUtil) {
            LogUtil.i(TAG, "this entry has add to videoCodecUtil");
            return;
        }
        // The extra true argument selects a different VideoCodecUtil.process overload from the
        // validation fallbacks. Both callbacks free the native handles and start the next job;
        // success reports 24 with the screen details copied, failure copies the input and reports
        // 25.
        entry.hasAddToVideoCodecUtil = entry.videoCodecUtil.process(entry.inputPath, entry.outputPath, entry.token,
                entry.videoInputInfo, true, new VideoCodecUtil.ProcessorCallback() {
            @Override
            public void onFailed() {
                try {
                    if (entry.handle != 0L) {
                        uninit(entry.handle);
                        entry.handle = 0L;
                    }
                    if (entry.isAudioProcessOpen) {
                        mAudioAlgoHandler.quitRunnable();
                        mAudioEncodeQueue.clear();
                    }
                    if (entry.isAudioProcessOpen && entry.audioHandle != 0L) {
                        audioUninit(entry.audioHandle);
                        entry.audioHandle = 0L;
                    }
                    mProcessingEntry = null;
                    tryHandleNext();
                    FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 25, "解码过程中出现错误-尝试软解再次失败", entry.outputFileInfo);
            }

            @Override
            public void onSuccess(OutputFileInfo info) {
                copyScreenOutputInfo(info, entry.outputFileInfo);
                if (entry.handle != 0L) {
                    uninit(entry.handle);
                    entry.handle = 0L;
                }
                if (entry.isAudioProcessOpen) {
                    mAudioAlgoHandler.quitRunnable();
                    mAudioEncodeQueue.clear();
                }
                if (entry.isAudioProcessOpen && entry.audioHandle != 0L) {
                    audioUninit(entry.audioHandle);
                    entry.audioHandle = 0L;
                }
                mProcessingEntry = null;
                tryHandleNext();
                mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 24, "解码过程中出现错误-尝试软解成功", entry.outputFileInfo);
            }
        });
    }

    /**
     * Feeds PCM from mAudioEncodeQueue into the AAC encoder and writes encoded frames into the
     * muxer's audio track. It adds that track on the first format change and reports the audio
     * track as finished at EOS. All of its callbacks run on the audio encode thread.
     */
    private class AudioEncoderCallback extends MediaCodec.Callback {
        boolean mEOS = false;

        ProcessEntry mEntry;

        public AudioEncoderCallback(ProcessEntry entry) {
            this.mEntry = entry;
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            if (mEOS) return;
            try {
                // Waits up to 1000 ms for PCM inside the callback, which holds the audio encode
                // thread during the wait.
                BufferToBeAudioEncoded data = mAudioEncodeQueue.poll(QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
                // 统一获取 InputBuffer，null 直接返回
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                if (inputBuffer == null) return;
                inputBuffer.clear();
                //队列空闲
                if (data == null) {
                    // When no PCM arrived in time, an empty buffer returns the index. The codec
                    // offers it again later, and that callback polls again.
                    codec.queueInputBuffer(index, 0, 0, 0, 0);
                    return;
                }

                // The EOS marker carries no PCM; the encoder then flushes and signals EOS on
                // output.
                if (data.isEOS) {
                    mEOS = true;
                    codec.queueInputBuffer(index, 0, 0, data.timestamp,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    return;
                }

                short[] sData = data.pcmData;
                if (sData != null) {
                    // Byte length is twice the short count: a full chunk of 1536 shorts needs 3072
                    // bytes of capacity.
                    int dataSizeBytes = sData.length * 2;
                    // 检查输入 buffer 容量，防止溢出
                    if (inputBuffer.capacity() < dataSizeBytes) {
                        LogUtil.e(TAG, "Audio encode buffer too small");
                        codec.queueInputBuffer(index, 0, 0, 0, 0); // 提交空包
                        return;
                    }

                    // 写入 PCM 数据，使用小端序（Little Endian）
                    inputBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    // putShort uses the little-endian order set just above, matching the byte
                    // layout produced by convertBytesToShorts.
                    for (short s : sData) {
                        inputBuffer.putShort(s);
                    }
                    codec.queueInputBuffer(index, 0, dataSizeBytes, data.timestamp, 0);
                }

            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "Encoder InputBuffer: codec is in wrong state.");
            } catch (Exception e) {
                LogUtil.e(TAG, "Encoder Input error: " + e.getMessage());
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            try {
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                // Codec config data is not written as a sample, because the muxer gets it from the
                // format passed to addTrack. Zeroing the size leaves only real frames or the EOS
                // marker.
                boolean isConfig = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (isConfig) info.size = 0;
                boolean isEOS = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (outputBuffer != null) {
                    if (info.size > 0) {
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);
                    }

                    // In audio mode writeSampleData may block this thread in 100 ms waits until
                    // the video track has also been added and the muxer has started.
                    if (mMp4Encoder != null && (info.size > 0 || isEOS) && mAudioTrackIndexInMuxer != -1) {
                        mMp4Encoder.writeSampleData(mAudioTrackIndexInMuxer, outputBuffer, info);
                    }
                }
                // The buffer is released even when nothing was written, so the encoder never runs
                // out of output buffers.
                codec.releaseOutputBuffer(index, false);

                if (isEOS) {
                    LogUtil.i(TAG, "Audio Encode EOS");
                    stop();

                    // 检查音频轨道是否已加入 Muxer。如果 EOS 到了但轨道没建立，说明格式变化回调出错或丢失。
                    if (mAudioTrackIndexInMuxer == -1) {
                        LogUtil.w(TAG, "Audio EOS reached but track was never added to Muxer. Signaling failure.");
                        // 通知 Mp4Encoder 调整期望的轨道数量，防止整个 Muxer 卡死在等待音频轨
                        if (mMp4Encoder != null) {
                            mMp4Encoder.signalTrackAdditionFailed();
                        }
                    }
                    // Reported even when the audio track never reached the muxer, so the job can
                    // still finish once video is done.
                    notifyTrackCompleted(false);
                }

            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "Encoder OutputBuffer: codec is in wrong state.");
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            stop();
            handleAudioEncoderError(mEntry);
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            LogUtil.i(TAG, "AudioEncoderCallback onOutputFormatChanged: " + format);
            try {
                if (mMp4Encoder != null) {
                    // In audio mode this addTrack may be the one that reaches the expected count
                    // and starts the muxer.
                    mAudioTrackIndexInMuxer = mMp4Encoder.addTrack(format);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "AudioEncoderCallback addTrack failed.");
                stop();
                handleAudioEncoderError(mEntry);
            }
        }

        public void stop() {
            mEOS = true;
        }

    }

    /**
     * 通知某一路编码已完成。
     * 只有当音视频两路都完成后，才调用 finalizeProcess()
     */
    private void notifyTrackCompleted(boolean isVideo) {
        // Runs on the video or audio encode thread. The flag update and the all-done check happen
        // under one lock, so when both tracks finish close together only the second call sees both
        // flags and calls finalizeProcess. Without a source audio track, video completion alone is
        // enough.
        synchronized (mCompletionLock) {
            if (isVideo) {
                mVideoEncodeDone = true;
                LogUtil.i(TAG, "Video track finished.");
            } else {
                mAudioEncodeDone = true;
                LogUtil.i(TAG, "Audio track finished.");
            }
            // 如果没有音频轨道，视频完成即可。
            // 如果有音频轨道，音视频均完成才可
            boolean allDone = mVideoEncodeDone && (mAudioTrackIndex == -1 || mAudioEncodeDone);

            if (allDone) {
                LogUtil.i(TAG, "All tracks finished. Finalizing process.");
                finalizeProcess();
            }
        }
    }

    /**
     * 向音频编码队列写入 AAC 前置静音帧
     *
     * @param encodeEntry
     */
    private void enqueueAacPrimingSilence(ProcessEntry encodeEntry, int sampleRateHz, int channelCount) {
        // AAC 一帧 1024 个样本，按声道数换算为 short 数
        int silenceShorts = AAC_FRAME_SAMPLES * channelCount;

        // For stereo, each frame is 1024 × 2 = 2048 zero shorts, so 4096 silent shorts are queued
        // in total. The offer result is not checked, so a frame that cannot be queued within 1000
        // ms is skipped.
        for (int i = 0; i < AAC_PRIMING_FRAMES; i++) {
            BufferToBeAudioEncoded silence = new BufferToBeAudioEncoded();
            silence.entry = encodeEntry;
            silence.isEOS = false;
            silence.pcmData = new short[silenceShorts];
            try {
                mAudioEncodeQueue.offer(silence, QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
                LogUtil.i(TAG, "enqueue AAC priming silence frame " + i);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "enqueueAacPrimingSilence interrupted: " + e.getMessage());
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * Runs the current AudioAlgoRunnable on its own thread for both the start and the data
     * message. After quitRunnable, messages still queued find no runnable and do nothing.
     */
    private class AudioAlgoHandler extends LooperHandler {
        private volatile AudioAlgoRunnable mRunnable;

        public AudioAlgoHandler(String name, int priority) {
            super(name, priority);
        }

        /**
         * Installs the runnable and sends MSG_START_ALGO without waiting; the first run happens
         * later on the handler's thread.
         */
        public void blockingRun(AudioAlgoRunnable runnable) {
            this.mRunnable = runnable;
            sendEmptyMessage(MSG_START_ALGO);
        }

        public AudioAlgoRunnable getRunnable() {
            return mRunnable;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_START_ALGO:
                case MSG_PROCESS_AUDIO_DATA:
                    if (mRunnable != null) {
                        mRunnable.run();
                    }
                    break;
            }
        }

        /**
         * Stopping before detaching makes a run already in progress skip its self-reschedule.
         */
        public void quitRunnable() {
            if (mRunnable != null) {
                mRunnable.stop();
                mRunnable = null;
            }
        }
    }


    /**
     * 算法 Handle Message 的 Handler 实现，目前必须使用 blockingRun 来启动算法
     */
    private class AlgoHandler extends LooperHandler {
        /**
         * Replaced per job by blockingRun and cleared by quitRunnable; volatile because reset and
         * quit run on other threads.
         */
        private volatile AlgoRunnable mRunnable;

        public AlgoHandler(String name, int priority) {
            super(name, priority);
        }

        /**
         * Sets the runnable and sends the start message without waiting for it to run.
         */
        public void blockingRun(AlgoRunnable runnable) {
            this.mRunnable = runnable;
            sendEmptyMessage(MSG_START_ALGO);
        }

        public Runnable getRunnable() {
            return mRunnable;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_START_ALGO:
                case MSG_PROCESS_DATA:
                    if (mRunnable != null)
                        mRunnable.run();
                    break;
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
     * Decoder callbacks run on the decode thread. Input comes from mExtractor; output is converted
     * to NV12 and handed to the algorithm queue with an increasing frame number. At output EOS the
     * callback stops and releases its own codec. pause() and resume() hold back input by caching
     * the input indexes the codec offers.
     */
    private class DecoderCallback extends MediaCodec.Callback {
        String mOutputMime;
        int mWidth;
        int mHeight;
        /**
         * Used until onOutputFormatChanged reports the decoder's real colour format.
         */
        private int mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

        boolean needDump = true;

        /**
         * Row stride and plane height of the decoder output, used to skip row and plane padding.
         * For example, with width 1920 and stride 2048, each row carries 128 padding bytes.
         */
        int stride, sliceHeight;

        ProcessEntry mEntry;
        MediaFormat mFormat;

        /**
         * mStop is set by stop(); mEOS is set after input EOS or a fatal queue error;
         * mCodecStopping is set at output EOS or by stop(). Any of them makes the input callback
         * return immediately.
         */
        volatile boolean mStop;
        volatile boolean mEOS;
        // 标记彻底停止解码器（如在EOS后），避免在stop/release后继续调用API抛异常
        volatile boolean mCodecStopping;

        /**
         * Frame ids start at 0 per callback, and so per job, and also number the padding and EOS
         * items.
         */
        private int mFrameNum;

        // 暂停解码相关字段
        private volatile boolean mPaused = false;
        /**
         * Only touched on the decode thread, because callbacks, pause and resume all run there, so
         * it needs no lock.
         */
        private final Queue<Integer> mPendingInputIndices = new LinkedList<>();

        public DecoderCallback(ProcessEntry entry, MediaFormat mediaFormat) {
            mEntry = entry;
            mFormat = mediaFormat;
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            if (mEOS || mStop || mCodecStopping) {
                return;
            }
            if (mPaused) {
                mPendingInputIndices.offer(index);
                LogUtil.d(TAG, "Decoder paused, caching input buffer index: " + index);
                return;
            }
            // Callbacks from a decoder that has since been released or replaced, for example by
            // the software fallback or at EOS, are ignored.
            if (codec != mMp4Decoder) {
                LogUtil.w(TAG, "onInputBufferAvailable: codec already replaced");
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
            // Read once into a local so the null check and the reads below use the same extractor
            // even if the field is cleared meanwhile.
            MediaExtractor extractor = mExtractor;
            if (extractor == null) {
                LogUtil.w(TAG, "extractor is null, skip input");
                return;
            }
            int sampleSize;
            long sampleTime;
            try {
                sampleSize = extractor.readSampleData(inputBuffer, 0);
                sampleTime = extractor.getSampleTime();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "extractor invalid state");
                return;
            }
            // A negative size means the video track is exhausted; EOS is queued once, and later
            // callbacks return on mEOS.
            if (sampleSize < 0) {
                mEOS = true;
                try {
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } catch (IllegalStateException ignored) {
                    // codec 已 stop/release，忽略
                }
                return;
            }
            try {
                // Sample flags are not forwarded; every video sample is queued with flags 0.
                codec.queueInputBuffer(index, 0, sampleSize, sampleTime, 0);
            } catch (IllegalStateException e) {
                if (mCodecStopping || mStop) {
                    // 关闭期间忽略
                    LogUtil.i(TAG, "queueInputBuffer failed during shutdown, ignoring: " + e.getMessage());
                    return;
                }
                // A queue failure outside shutdown ends decoding and posts the fallback path that
                // hands the job to VideoCodecUtil.
                LogUtil.w(TAG, "queueInputBuffer failed: " + e.getMessage());
                mEOS = true;
                mDecodeHandler.post(() -> handleDecodeErrorSync(mEntry));
                return;
            }
            // Advancing only after a successful queue means the same sample is not skipped when
            // queueing fails.
            try {
                extractor.advance();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "advance failed, extractor released");
            }
        }

        /**
         * Converts each decoded buffer to an NV12 byte array, releases the buffer and enqueues the
         * frame. At EOS it stops and releases the decoder here, then enqueues any padding items
         * followed by a final EOS item.
         */
        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index,
                                            @NonNull MediaCodec.BufferInfo info) {
            if (mStop || mCodecStopping) {
                return;
            }
            if (codec != mMp4Decoder) {
                return;
            }
            ByteBuffer buffer;
            try {
                buffer = codec.getOutputBuffer(index);
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "getOutputBuffer failed, codec stopped");
                return;
            }
            byte[] src = null;
            // Empty buffers, such as a bare EOS buffer, leave src null, so the EOS item may carry
            // no pixels.
            if (info.size > 0 && buffer != null) {
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                // Planar (I420) output is converted with YuvUtil first, falling back to ImageUtil
                // if that throws; every other format goes straight to ImageUtil with stride and
                // sliceHeight.
                if (mEntry.decoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    byte[] planarData = new byte[buffer.remaining()];
                    buffer.get(planarData);
                    try {
                        // 尝试进行 YUV 内部转换，使用 Throwable 捕获可能的异常
                        src = YuvUtil.I420ToNV12(planarData, mWidth, mHeight);
                    } catch (Throwable t) {
                        // 转换失败时回落到 ImageUtil
                        src = ImageUtil.convertToYUV(buffer, mWidth, mHeight, stride, sliceHeight, mColorFormat);
                    }
                } else {
                    src = ImageUtil.convertToYUV(buffer, mWidth, mHeight, stride, sliceHeight, mColorFormat);
                }
            }
            try {
                // src is a separate array, so the codec buffer can be returned before the frame is
                // queued.
                codec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                // 已stop，忽略
            }

            int decodeFrameNum = mEntry.outputFileInfo.getDecodedFrameCount();

            // The decoder stops itself inside its last callback. mCodecStopping makes any later
            // callback return before touching the released codec.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mCodecStopping = true;
                // 彻底停止并释放解码器
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                try {
                    codec.release();
                } catch (Exception ignored) {
                }
                mMp4Decoder = null;
                // 先送入 delayNum 个空帧，再送入最后一帧
                for (int i = 0; i < mEntry.delayNum; i++) {
                    // Each padding item takes the next frame number and carries neither pixels nor
                    // info; algoProcess treats it as a zero-image step.
                    enqueueBufferToBeAlgo(mEntry, mFrameNum++, null, null);
                }
                // The EOS item is queued last, so AlgoRunnable processes every earlier frame
                // before passing EOS to the encoder.
                enqueueBufferToBeAlgo(mEntry, mFrameNum++, src, info);
            } else if (src != null) {
                // Only frames with pixel data count as decoded; the EOS buffer does not.
                mEntry.outputFileInfo.setDecodedFrameCount(decodeFrameNum + 1);
                enqueueBufferToBeAlgo(mEntry, mFrameNum++, src, info);
            }
        }

        /**
         * stop() runs first so no further frames are queued; the fallback is posted because
         * MediaCodec callbacks should not block while VideoCodecUtil starts.
         */
        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            LogUtil.e(TAG, "decode error: " + e.getMessage());
            stop();
            mDecodeHandler.post(() -> handleDecodeErrorSync(mEntry));
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            // The colour format is also stored on the entry, which algoProcess reads to choose
            // between NV12 and NV21.
            mColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            mEntry.decoderColorFormat = mColorFormat;
            // Width and height come from the entry, which startDecoder set from the track format,
            // not from this output format.
            mWidth = mEntry.width;
            mHeight = mEntry.height;
            // 添加stride与sliceHeight, 因为实际应用场景可能stride > width
            stride = format.containsKey(MediaFormat.KEY_STRIDE) ? format.getInteger(MediaFormat.KEY_STRIDE) : mWidth;
            sliceHeight = format.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? format.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : mHeight;
            LogUtil.i(TAG, "onOutputFormatChanged: stride: " + stride + " sliceHeight: " + sliceHeight);
            LogUtil.i(TAG, "decode onOutputFormatChanged colorFormat: " + mColorFormat);
            // The video encoder is built from this output format's bitrate, frame rate, colour and
            // rotation keys. If it cannot start, decoding is stopped and releaseExtractor moves on
            // to the next job.
            mEncodeHandler.post(() -> {
                if (!startEncoder(mEntry, mFormat, format)) {
                    stop();
                    releaseExtractor(mEntry);
                }
            });
        }

        /**
         * Setting entry.stopped ends the retry loops in enqueueBufferToBeAlgo and
         * enqueueBufferToBeEncoded within one QUEUE_TIMEOUT.
         */
        private void stop() {
            mStop = true;
            //同时置停止标记，避免回调仍触发 getInputBuffer / queueInputBuffer 抛异常
            mCodecStopping = true;
            mEntry.stopped = true;
            // 清空暂停状态，防止后续操作阻塞
            mPaused = false;
            mPendingInputIndices.clear();
        }

        /**
         * 暂停解码（暂停 onInputBufferAvailable 中的数据提供）
         */
        void pause() {
            mPaused = true;
            LogUtil.i(TAG, "DecoderCallback paused");
        }

        /**
         * 恢复解码（处理积攒的等待 buffer index）
         */
        void resume() {
            // Cached indexes are replayed in first-in first-out order through
            // onInputBufferAvailable; indexes are skipped if decoding ended while paused.
            mPaused = false;
            LogUtil.i(TAG, "DecoderCallback resumed, pending indices: " + mPendingInputIndices.size());
            // 处理所有积攒的等待 buffer
            while (!mPendingInputIndices.isEmpty()) {
                Integer index = mPendingInputIndices.poll();
                if (index != null && !mEOS && !mStop && !mCodecStopping) {
                    onInputBufferAvailable(mMp4Decoder, index);
                }
            }
        }
    }

    /**
     * Prepares the video decoder for one entry. It releases leftovers from earlier jobs, checks
     * heap memory and works out the output size. It then runs the native init, picks a decoder
     * colour format and starts hardware decoding, with a software fallback. On a false return a
     * completion has already been reported.
     */
    private boolean startDecoder(ProcessEntry entry) {
        DecoderCallback callback;
        // Any requested delay is cleared, so no padding items follow the decoded frames for this
        // job.
        if (entry.delayNum != 0) {
            entry.delayNum = 0;
        }
        // Expected frame total including padding: for example, 300 frames with 2 front and 3 back
        // frames gives 305.
        entry.frameNum = entry.outputFileInfo.getFrameCount() +
                entry.videoInputInfo.frontAppendNum +
                entry.videoInputInfo.backAppendNum;
        LogUtil.i(TAG, "startDecoder");

        if (mDecoderCallback != null) {
            mDecoderCallback.stop();
            mDecoderCallback = null;
        }

        if (mEncoderCallback != null) {
            mEncoderCallback.stop();
            mEncoderCallback = null;
        }

        if (mMp4Decoder != null) {
            mMp4Decoder.release();
            mMp4Decoder = null;
        }

        // Releases a leftover Mp4Encoder; the one for this job is created after this method
        // returns.
        if (mMp4Encoder != null) {
            mMp4Encoder.release();
            mMp4Encoder = null;
        }

        MediaFormat format = mExtractor.getTrackFormat(mVideoTrackIndex);
        String mime = format.getString(MediaFormat.KEY_MIME);
        // Track values take precedence; the size found in the directory is only the default.
        int width = format.getInteger(MediaFormat.KEY_WIDTH, entry.width);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT, entry.height);
        LogUtil.i(TAG, "startDecoder: decode mimeType " + mime + ",wxh " + width + "x" + height);
        // Estimates ten NV12 frames of heap. For 1920x1080: 2,073,600 + 1,036,800 = 3,110,400
        // bytes per frame, × 10 = 31,104,000 bytes. If the check fails, the input is copied and
        // code 17 is reported.
        int ySize = width * height;
        int uvSize = width * height / 2;
        int requiredMemory = (ySize + uvSize) * 10;
        if (!MemoryChecker.checkAppHeapMemory(requiredMemory)) {
            try {
                FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.e(TAG, "error!!! not enough memory for " + entry.token);
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 17, "内存不足", entry.outputFileInfo);
            return false;
        }
        try {
            mMp4Decoder = MediaCodec.createDecoderByType(mime);
        } catch (Throwable e) {
            mMp4Decoder = null;
            try {
                FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            LogUtil.e(TAG, "error!!! create decoder " + e.getMessage());
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 12, "创建解码器失败", entry.outputFileInfo);
            return false;
        }
        entry.width = width;
        entry.height = height;

        // A nonzero output size from cameraconfig wins. Otherwise a 2400x1344 input is mapped to
        // 1920x1080, and any other size is kept.
        if (entry.videoInputInfo != null && entry.videoInputInfo.outWidth != 0 && entry.videoInputInfo.outHeight != 0) {
            entry.outputWidth = entry.videoInputInfo.outWidth;
            entry.outputHeight = entry.videoInputInfo.outHeight;
        } else {
            if (width == 2400 && height == 1344) {
                entry.outputWidth = 1920;
                entry.outputHeight = 1080;
            } else {
                entry.outputWidth = width;
                entry.outputHeight = height;
            }
        }
        // Output larger than input in either dimension is rejected with code 15 after copying the
        // input.
        if (entry.outputWidth > width || entry.outputHeight > height) {
            try {
                FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 15, "输出宽高大于输入宽高", entry.outputFileInfo);
            return false;
        }
        // Crop and log settings are written before init so the native initialisation reads them
        // from the entry.
        entry.cropW = CROP_RATIO;
        entry.cropH = CROP_RATIO;
        entry.logLevel = mLogLevel;
        entry.arcLogLevel = mArcLogLevel;

        entry.audioLogFlag = mAudioLogFlag;
        entry.audioLogLevel = mAudioLogLevel;

        entry.logPath = mLogPath;

        // If native init fails, VideoCodecUtil processes the file and completion is reported with
        // the entry's errorCode and errorMessage fields.
        if (!init(entry)) {
            entry.videoCodecUtil.process(entry.inputPath, entry.outputPath, entry.token, entry.videoInputInfo, new VideoCodecUtil.ProcessorCallback() {
                @Override
                public void onFailed() {
                    try {
                        FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mListener.onProcessSequenceCompleted(entry.processorId, entry.token, entry.errorCode, entry.errorMessage, entry.outputFileInfo);
                }

                @Override
                public void onSuccess(OutputFileInfo info) {
                    copyScreenOutputInfo(info, entry.outputFileInfo);
                    mListener.onProcessSequenceCompleted(entry.processorId, entry.token, entry.errorCode, entry.errorMessage, entry.outputFileInfo);
                }
            });
            LogUtil.e(TAG, "process native init failed " + entry.token);
            return false;
        }

        // SemiPlanar is preferred, then Planar; if neither is supported, decoderColorFormat stays
        // as it was and no colour format is requested.
        Set<Integer> formats = getSupportedCodecFormat(mime, entry.width, entry.height, false);
        if (formats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
            entry.decoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            LogUtil.i(TAG, "decoder format semi planar");
        } else if (formats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
            entry.decoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            LogUtil.i(TAG, "decoder format planar");
        }

        if (entry.decoderColorFormat != 0) {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, entry.decoderColorFormat);
        } else {
            LogUtil.i(TAG, "could not set decoder format");
        }

        // 硬解码配置失败就走软解码兜底方案
        try {
            // The callback is set before configure, which puts the codec in asynchronous mode with
            // callbacks on the decode thread.
            mDecoderCallback = callback = new DecoderCallback(entry, format);
            mMp4Decoder.setCallback(callback, mDecodeHandler);
            mMp4Decoder.configure(format, null, null, 0);
            mMp4Decoder.start();
        } catch (Exception exception) {
            LogUtil.e(TAG, "硬件解码 configure/start 失败，尝试软解: " + exception.getMessage());
            // 释放失败的硬解码器
            if (mMp4Decoder != null) {
                try {
                    mMp4Decoder.release();
                } catch (Exception ignored) {
                }
                mMp4Decoder = null;
            }
            // A software decoder is searched by name; if none exists or it also fails,
            // handleDecodeFailed copies the input and reports code 12 or 20.
            String softCodec = findSoftwareCodecName(mime, false);
            if (softCodec == null) {
                LogUtil.e(TAG, "未找到可用的软解码器");
                handleDecodeFailed(entry, "软解码器不存在");
                return false;
            }
            LogUtil.i(TAG, "使用软解码器: " + softCodec);
            try {
                // The software decoder is always asked for SemiPlanar output, so the conversion
                // path is the ImageUtil one.
                mMp4Decoder = MediaCodec.createByCodecName(softCodec);
                // 软解使用 YUV420 SemiPlanar
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                entry.decoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                mDecoderCallback = callback = new DecoderCallback(entry, format);
                mMp4Decoder.setCallback(callback, mDecodeHandler);
                mMp4Decoder.configure(format, null, null, 0);
                mMp4Decoder.start();
            } catch (Exception swEx) {
                LogUtil.e(TAG, "软解码启动失败: " + swEx.getMessage());
                handleDecodeFailed(entry, "软解码配置失败");
                return false;
            }
        }

        return true;
    }

    /**
     * Runs on the encode thread from the decoder's format change. It creates the Mp4Encoder when
     * audio processing is off, builds an HEVC format from the decoder output and configures it for
     * NV12 input. It then falls back to I420 input with conversion, then to a software encoder,
     * and finally posts the audio decoder start.
     */
    private boolean startEncoder(ProcessEntry entry, MediaFormat inputFormat, MediaFormat outputFormat) {
        if (!entry.isAudioProcessOpen) {
            try {
                mMp4Encoder = new Mp4Encoder(entry, MediaFormat.MIMETYPE_VIDEO_HEVC, entry.outputPath, entry.isAudioProcessOpen);
            } catch (Exception e) {
                LogUtil.e(TAG, "error!!! create mp4 encoder " + e.getMessage());
                if (mMp4Decoder != null) {
                    mMp4Decoder.stop();
                    mMp4Decoder.release();
                    mMp4Decoder = null;
                }
                mMp4Encoder = null;
                try {
                    FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 13, "创建编码器失败", entry.outputFileInfo);
                return false;
            }
        }

        // 开启了音频处理却没有提前创建 Mp4Encoder 时直接报错退出流程
        if (entry.isAudioProcessOpen && mMp4Encoder == null) {
            // In audio mode the Mp4Encoder must already exist from handleProcessRequest; otherwise
            // the decoder is released, the input copied and code 13 reported.
            LogUtil.e(TAG, "Critical Error: mMp4Encoder is null in startEncoder!");
            releaseDecoderOnEncoderFail(entry);
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 13, "编码器未初始化", entry.outputFileInfo);
            return false;
        }

        // The fallback bitrate comes from file size and track duration, used only when the decoder
        // format has no bitrate key.
        int defaultBitrate = (int) calculateBitRate(
                entry.inputPath,
                inputFormat.getLong(MediaFormat.KEY_DURATION, 0),
                entry.outputWidth,
                entry.outputHeight
        );

        int bitrate = outputFormat.getInteger(MediaFormat.KEY_BIT_RATE, defaultBitrate);
        int bitrate_encoder = (int) (bitrate * 0.8f);// 取源码率的 0.8 倍，且不低于 12Mbps
        // The encoder gets 0.8 × the source rate, raised to at least 12 Mbit/s. For example, 20
        // Mbit/s gives 16 Mbit/s, and 10 Mbit/s gives 8 Mbit/s, which becomes 12 Mbit/s.
        bitrate_encoder = Math.max(bitrate_encoder, 12_000_000);
        int iInterval = outputFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        int fps_encoder = outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // When the decoder output lacks these keys, full range, BT.601 PAL and SDR transfer are
        // assumed.
        int colorRange = outputFormat.getInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_FULL);
        int colorStandard = outputFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT601_PAL);
        int colorTransfer = outputFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
        // The rotation is passed to the muxer as an orientation hint; pixels are not rotated.
        int orientation = outputFormat.getInteger("rotation-degrees", 0);
        LogUtil.i(TAG, "format colorRange " + colorRange + ", colorStand " + colorStandard + ",colorTrans " + colorTransfer +
                ",outWidth " + entry.outputWidth + ",outHeight " + entry.outputHeight);

        MediaFormat encoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC,
                entry.outputWidth > 0 ? entry.outputWidth : entry.width,
                entry.outputHeight > 0 ? entry.outputHeight : entry.height);// 创建编码格式
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate_encoder);
        encoderFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps_encoder);
        encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iInterval);
        encoderFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, colorRange);
        encoderFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorStandard);
        encoderFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, colorTransfer);

        EncoderInfo encoderInfo = new EncoderInfo();
        encoderInfo.format = encoderFormat;
        encoderInfo.orientationHint = orientation;
        // 默认NV12输入,若编码器不支持，自动退回I420并在入队时转换
        entry.isNeedColorConvert = false;
        // The first attempt asks for SemiPlanar (NV12) input, matching the algorithm output, so no
        // per-frame conversion is needed.
        encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        try {
            mEncoderCallback = new EncoderCallback(entry);
            mMp4Encoder.setCallback(mEncoderCallback, mEncodeHandler);
            mMp4Encoder.configure(encoderInfo);
            mMp4Encoder.startCodec();
            LogUtil.i(TAG, "Encoder started with COLOR_FormatYUV420SemiPlanar.");
        } catch (Exception e) {
            // A codec that failed to configure or start is not reused. The Mp4Encoder and its
            // muxer are rebuilt and the encoder is retried with Planar (I420) input.
            try {
                // 释放失败的Muxer和Encoder
                mMp4Encoder.release();
                mEncoderCallback = new EncoderCallback(entry);
                // release() stopped the previous EncoderCallback, which set entry.stopped;
                // clearing it lets the enqueue loops keep queueing frames for the new encoder.
                entry.stopped = false;
                mMp4Encoder = new Mp4Encoder(entry, MediaFormat.MIMETYPE_VIDEO_HEVC, entry.outputPath, entry.isAudioProcessOpen);
                mMp4Encoder.setCallback(mEncoderCallback, mEncodeHandler);

                encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                encoderInfo.format = encoderFormat;
                mMp4Encoder.configure(encoderInfo);
                mMp4Encoder.startCodec();
                // Each frame is then converted NV12 to I420 in fillInputBuffer before it is handed
                // to the codec.
                entry.isNeedColorConvert = true; // 标记我方需要做NV12转I420
                LogUtil.i(TAG, "Encoder started with COLOR_FormatYUV420Planar fallback. isNeedColorConvert = true");

            } catch (Exception ex) {
                LogUtil.e(TAG, "All hardware color formats failed, falling back to software encoder...");
                return handleSoftwareFallback(entry, MediaFormat.MIMETYPE_VIDEO_HEVC, encoderInfo);
            }
        }

        // Audio decoding starts only once the video encoder is running and only when the source
        // has an audio track.
        if (entry.isAudioProcessOpen && mAudioTrackIndex != -1) {
            mAudioDecodeHandler.post(() -> startAudioDecoder(entry));
        }

        return true;
    }

    /**
     * Pairs the video MediaCodec encoder with the MediaMuxer that writes the output file. Without
     * audio processing, tracks are added freely and startMuxer starts the muxer directly. With
     * audio processing, addTrack counts tracks under mMuxerLock and starts the muxer when the
     * count reaches mExpectedTracks, and writeSampleData waits for that start.
     */
    public class Mp4Encoder {
        MediaCodec mEncoder;
        MediaMuxer mMuxer;
        boolean isCreated;

        ProcessEntry mEntry;
        private final boolean isAudioProcessOpen;

        // 用来等待两路都接入后才start Muxer
        private int mExpectedTracks = 1; // 1路只有视频, 2路带音频
        /**
         * Both counters and isMuxerStarted are only meaningful in audio mode and are guarded by
         * mMuxerLock there.
         */
        private int mAddedTracks = 0;
        private boolean isMuxerStarted = false;
        private final Object mMuxerLock = new Object();

        /**
         * "video/hevc" creates an encoder by type, falling back to AVC; any other string is
         * treated as a codec name, which is how the software fallback passes one. A muxer failure
         * releases the encoder before rethrowing.
         */
        private Mp4Encoder(ProcessEntry entry, String mime, String path, boolean isAudioProcessOpen) throws Exception {
            mEntry = entry;
            this.isAudioProcessOpen = isAudioProcessOpen;
            // Starts at one track even in audio mode; handleProcessRequest raises it with
            // setExpectedTracks when the source has audio.
            if (isAudioProcessOpen) {
                mExpectedTracks = 1;
            }

            if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime)) {
                try {
                    mEncoder = MediaCodec.createEncoderByType(mime);
                } catch (Exception e) {
                    LogUtil.e(TAG, "error!!! create hevc encoder, create avc " + e.getMessage());
                    try {
                        mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    } catch (Exception ex) {
                        LogUtil.e(TAG, "error!!! create avc encoder " + ex.getMessage());
                        throw new Exception(e);
                    }
                }
            } else {
                try {
                    mEncoder = MediaCodec.createByCodecName(mime);
                } catch (Exception e) {
                    throw new Exception(e);
                }
            }

            try {
                mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (Exception e) {
                LogUtil.e(TAG, "error!!! create muxer " + e.getMessage());
                if (mEncoder != null) {
                    mEncoder.release();
                    mEncoder = null;
                }
                throw new Exception(e);
            }

            isCreated = true;
        }

        // 轨道添加失败时减少期望轨道数，避免 Muxer 一直等待
        public void signalTrackAdditionFailed() {
            // Lets the muxer start without a track that will never arrive. For example, with 2
            // expected and the video track added, the count drops to 1 and the muxer starts. It
            // does nothing once the muxer has started or outside audio mode.
            if (!isAudioProcessOpen) return;
            synchronized (mMuxerLock) {
                if (isMuxerStarted) return;
                mExpectedTracks--;
                LogUtil.w(TAG, "Track addition failed. Decreasing expected tracks to: " + mExpectedTracks);
                checkAndStartMuxer();
                mMuxerLock.notifyAll();
            }
        }

        // 期望的轨道都加完才Start(双路模式下）
        private void checkAndStartMuxer() {
            // Callers hold mMuxerLock, which notifyAll requires. Waiting writers wake once the
            // muxer starts.
            if (mAddedTracks == mExpectedTracks && !isMuxerStarted) {
                mMuxer.start();
                isMuxerStarted = true;
                LogUtil.i(TAG, "MediaMuxer started with " + mAddedTracks + " tracks");
                mMuxerLock.notifyAll(); // 通知所有等待者
            }
        }

        private void checkCreated() {
            if (!isCreated) {
                throw new IllegalStateException("not created");
            }
        }

        /**
         * Not synchronised; handleProcessRequest calls it before either encoder has started.
         */
        public void setExpectedTracks(int expectedTracks) {
            this.mExpectedTracks = expectedTracks;
        }

        /**
         * Called when a muxer write fails. It frees the native handles and clears the active
         * entry; 80 ms later, on the encode thread, it starts the next job, copies the input and
         * reports code 15.
         */
        private void handleEncodeError() {
            if (isAudioProcessOpen) {
                mAudioAlgoHandler.quitRunnable();
                mAudioEncodeQueue.clear();
            }
            if (mEntry.handle != 0L) {
                uninit(mEntry.handle);
                mEntry.handle = 0L;
            }
            if (isAudioProcessOpen && mEntry.audioHandle != 0L) {
                audioUninit(mEntry.audioHandle);
                mEntry.audioHandle = 0L;
            }
            mProcessingEntry = null;

            mEncodeHandler.postDelayed(() -> {
                tryHandleNext();
                try {
                    FileUtil.copyVideoFile(mEntry.inputPath, mEntry.outputPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mListener.onProcessSequenceCompleted(mEntry.processorId, mEntry.token, 15, "编码过程中出现错误", mEntry.outputFileInfo);
            }, 80);
        }

        public int addTrack(MediaFormat format) {
            checkCreated();
            if (isAudioProcessOpen) {
                synchronized (mMuxerLock) {
                    // MediaMuxer rejects tracks added after start, so a late track fails here with
                    // an exception.
                    if (isMuxerStarted) {
                        throw new IllegalStateException("Muxer already started");
                    }
                    int index = mMuxer.addTrack(format);
                    mAddedTracks++;
                    checkAndStartMuxer();
                    return index;
                }
            } else {
                return mMuxer.addTrack(format);
            }
        }

        void configure(EncoderInfo info) {
            checkCreated();
            mEncoder.configure(info.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaMuxer accepts the orientation hint only before start, so configure has to
            // precede startMuxer or the final addTrack.
            mMuxer.setOrientationHint(info.orientationHint);
        }

        void setCallback(MediaCodec.Callback callback, Handler handler) {
            checkCreated();
            mEncoder.setCallback(callback, handler);
        }

        void startCodec() {
            checkCreated();
            mEncoder.start();
        }

        /**
         * In audio mode the muxer is started by addTrack or signalTrackAdditionFailed instead, so
         * this call does nothing there.
         */
        void startMuxer() {
            checkCreated();
            if (isAudioProcessOpen) {
                LogUtil.d(TAG, "Muxer start deferred in AudioProcess mode (waiting for tracks)");
                return;
            }
            mMuxer.start();
        }

        // 开启音频处理时，等待 Muxer 启动后再写入
        public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            // Called from the video encode thread and, in audio mode, the audio encode thread.
            // wait() releases the lock every 100 ms, so the other thread can add its track
            // meanwhile. If the loop ends with the muxer still not started, the sample is not
            // written.
            checkCreated();
            if (isAudioProcessOpen) {
                synchronized (mMuxerLock) {
                    // 未启动且轨道未加齐时等待
                    while (!isMuxerStarted && mAddedTracks < mExpectedTracks) {
                        try {
                            mMuxerLock.wait(100); // 定时等待，避免永久阻塞
                        } catch (InterruptedException e) {
                            LogUtil.w(TAG, "Muxer wait interrupted: " + e.getMessage());
                            Thread.currentThread().interrupt();
                        }
                    }
                    if (isMuxerStarted) {
                        try {
                            mMuxer.writeSampleData(trackIndex, buffer, info);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "Muxer writeSampleData failed due to illegal state: " + e.getMessage());
                            handleEncodeError();
                        }
                    }
                }
            }
            //没开音频处理,可以直接写
            else {
                // A failed write triggers this encoder's own error path, which ends the job.
                try {
                    mMuxer.writeSampleData(trackIndex, buffer, info);
                } catch (Exception e) {
                    LogUtil.e(TAG, "Muxer writeSampleData failed due to illegal state: " + e.getMessage());
                    handleEncodeError(); // 检测内部状态异常，进行重置流程
                }
            }
        }

        /**
         * Stops and releases the video encoder after detaching its callback; in audio mode it also
         * releases the AAC encoder. The muxer is stopped only when it was started, or always in
         * video-only mode, then released in finally. Afterwards isCreated is false, so any further
         * call throws IllegalStateException.
         */
        void release() {
            if (mEncoder != null) {
                try {
                    try {
                        mEncoder.stop();
                    } catch (IllegalStateException e) {
                        // 状态不对时跳过 stop，继续释放
                        LogUtil.w(TAG, "Encoder stop skipped: illegal state " + e.getMessage());
                    }

                    // 切断native侧可能的Callback去访问状态机的引用
                    try {
                        // Stopping the EncoderCallback also sets its entry's stopped flag, which
                        // ends pending enqueue loops for that entry.
                        if (mEncoderCallback != null) {
                            mEncoderCallback.stop();
                            mEncoderCallback = null;
                        }

                        mEncoder.setCallback(null);
                    } catch (Exception ignored) {
                    }

                    mEncoder.release();
                } catch (Exception e) {
                    LogUtil.w(TAG, "Encoder release failed: " + e.getMessage());
                }
                mEncoder = null;
            }

            if (isAudioProcessOpen && mAudioEncoder != null) {
                try {
                    try {
                        mAudioEncoder.stop();
                    } catch (IllegalStateException e) {
                        LogUtil.w(TAG, "AudioEncoder stop skipped: illegal state " + e.getMessage());
                    }

                    // 安全切断 AudioEncoderCallback
                    try {
                        if (mAudioEncoderCallback != null) {
                            mAudioEncoderCallback.stop();
                            mAudioEncoderCallback = null;
                        }
                        mAudioEncoder.setCallback(null);
                    } catch (Exception ignored) {
                    }

                    mAudioEncoder.release();
                } catch (Exception e) {
                    LogUtil.w(TAG, "AudioEncoder release failed: " + e.getMessage());
                }
                mAudioEncoder = null;
            }

            if (mMuxer != null) {
                try {
                    try {
                        if (this.isAudioProcessOpen && this.isMuxerStarted) {
                            // 双轨同步模式：Muxer已start才能stop
                            mMuxer.stop();
                        } else if (!this.isAudioProcessOpen) {
                            // 单轨视频模式：正常stop
                            mMuxer.stop();
                        }
                        // 其他情况不执行stop：双轨模式但未start
                    } catch (IllegalStateException e) {
                        LogUtil.w(TAG, "Muxer stop skipped: illegal state " + e.getMessage());
                    } catch (Exception e) {
                        LogUtil.w(TAG, "Muxer stop failed: " + e.getMessage());
                    }
                } finally {
                    try {
                        mMuxer.release();
                    } catch (Exception ignored) {
                    }
                    mMuxer = null;
                }
            }

            isCreated = false;
            isMuxerStarted = false;
            mAddedTracks = 0;
        }


    }

    /**
     * 模型初始化
     *
     * @param entry
     * @return
     */
    private boolean audioInit(ProcessEntry entry) {
        LogUtil.i(TAG, "audioInit:start");

        // Already on the audio algorithm thread, the init runs directly, because posting and
        // waiting there would block the thread that has to run the post.
        if (Looper.myLooper() == mAudioAlgoHandler.getLooper()) {
            boolean res = audioInitNative(entry);
            isAudioUninit = false;

            LogUtil.i(TAG, "audioInit:end");
            return res;
        }

        // From any other thread the init is posted and the caller blocks until it finishes. If the
        // wait is interrupted, the result stays false.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean(false);
        mAudioAlgoHandler.post(() -> {
            boolean res = audioInitNative(entry);
            result.set(res);
            isAudioUninit = false;
            latch.countDown();
        });

        // 等待音频算法线程完成初始化
        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.w(TAG, "audioInit latch interrupted: " + e.getMessage());
            Thread.currentThread().interrupt();
        }
        LogUtil.i(TAG, "audioInit:end");
        return result.get();
    }

    /**
     * 模型反初始化
     */
    private void audioUninit(long handle) {
        // The flag is set before the native call, so a second call for this job returns at once,
        // even from another thread.
        if (isAudioUninit) {
            return;
        }
        LogUtil.i(TAG, "audioUninit:start");
        isAudioUninit = true;
        final long rawHandle = handle;
        // Native audio release runs on the audio algorithm thread, the same thread as
        // audioInitNative and audioProcess.
        if (Looper.myLooper() == mAudioAlgoHandler.getLooper()) {
            audioUninitNative(rawHandle);
        } else {
            CountDownLatch latch = new CountDownLatch(1);
            mAudioAlgoHandler.post(() -> {
                try {
                    audioUninitNative(rawHandle);
                } finally {
                    latch.countDown();
                }
            });
            // 等待音频算法线程完成反初始化
            try {
                latch.await();
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "audioUninit latch interrupted: " + e.getMessage());
                Thread.currentThread().interrupt();
            }

        }
        LogUtil.i(TAG, "audioUninit:end");
    }

    // JNI 的 native 方法声明
    private native boolean audioInitNative(ProcessEntry entry);

    /**
     * Called with numSample equal to the input short count, and with an output array of the same
     * length.
     */
    private native boolean audioProcess(long handle, AudioProcessInput input, AudioProcessOutput output, int numSample);

    private native void audioUninitNative(long handle);

    private native boolean processNative(long handle, ProcessInput input, ProcessOutput output);

    /**
     * Reached only through init(), so it runs on the video algorithm thread.
     */
    private native boolean initNative(ProcessEntry item);

    /**
     * Runs on the algorithm thread inside init. A negative init code discards the processor but
     * still records the code, its message and the output path for notifyScreenResult. An entry
     * without screenMediaPath leaves any earlier result untouched.
     */
    private void initScreenRecorder(ProcessEntry entry) {
        if (mScreenRecorderProcessor != null) {
            mScreenRecorderProcessor.release();
            mScreenRecorderProcessor = null;
        }

        //初始化
        if (entry.screenMediaPath != null) {
            mScreenRecorderProcessor = new ScreenRecorderProcessor();
            int resultCode = mScreenRecorderProcessor.init(entry.screenMediaPath);
            if (resultCode < 0) {
                LogUtil.e(TAG, " screen video file invalid, path=" + entry.screenMediaPath);
                mScreenRecorderProcessor.release();
                mScreenRecorderProcessor = null;
            }

            //结果返回用
            if (mScreenProcessResult == null) {
                mScreenProcessResult = new ScreenProcessResult();
            }
            mScreenProcessResult.setProcessType("screen_record");
            mScreenProcessResult.setResultCode(resultCode);
            mScreenProcessResult.setResultMsg(Result.getErrorString(resultCode));
            mScreenProcessResult.setOutputPath(entry.outputPath);
        }
    }

    private void uninitScreenRecorder() {
        if (mScreenRecorderProcessor != null) {
            mScreenRecorderProcessor.release();
            mScreenRecorderProcessor = null;
        }
        mScreenProcessResult = null;
    }

    @Override
    public boolean init(ProcessEntry entry) {
        LogUtil.i(TAG, "init:E");
        if (Looper.myLooper() == mAlgoHandler.getLooper()) {
            boolean res = initNative(entry);
            initScreenRecorder(entry);
            isVideoUninit = false;
            LogUtil.i(TAG, "init:X");
            return res;
        }

        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean(false);
        mAlgoHandler.post(() -> {
            boolean res = initNative(entry);
            result.set(res);
            initScreenRecorder(entry);
            isVideoUninit = false;
            latch.countDown();
        });
        // 等待算法线程完成初始化
        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.w(TAG, "init latch interrupted: " + e.getMessage());
            Thread.currentThread().interrupt();
        }
        LogUtil.i(TAG, "init:X");
        return result.get();
    }

    @Override
    public void uninit(long handle) {
        if (isVideoUninit) {
            return;
        }
        LogUtil.i(TAG, "uninit:E");
        isVideoUninit = true;
        final long rawHandle = handle;
        if (Looper.myLooper() == mAlgoHandler.getLooper()) {
            uninitNative(rawHandle);
            uninitScreenRecorder();
        } else {
            CountDownLatch latch = new CountDownLatch(1);
            mAlgoHandler.post(() -> {
                try {
                    uninitNative(rawHandle);
                    uninitScreenRecorder();
                } finally {
                    latch.countDown();
                }
            });

            // 等待算法线程完成反初始化
            try {
                latch.await();
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "uninit latch interrupted: " + e.getMessage());
                Thread.currentThread().interrupt();
            }
        }
        LogUtil.i(TAG, "uninit:X");
    }

    private native void uninitNative(long handle);

    private static native void setupNative();

    @Override
    public void remove(String processorId) {
        synchronized (this) {
            // Removes waiting entries only; an active job with this processorId keeps running.
            // mCountL is resynced to the queue length.
            mQueue.removeIf((entry) -> entry.processorId.equals(processorId));
            mCountL = mQueue.size();
        }
    }

    /**
     * Cancels every waiting entry through onProcessSequenceCanceled. It then stops callbacks and
     * quits the decode, encode and algorithm handler threads, and releases the extractor, decoder,
     * encoder and native handles of the active job.
     */
    @Override
    public void quit() {
        synchronized (this) {
            if (!mQueue.isEmpty()) {
                mQueue.forEach((entry) -> mListener.onProcessSequenceCanceled(entry.processorId, entry.token));
            }
            mQueue.clear();
            mCountL = 0;
        }

        // 停止并清空解码相关资源
        if (mDecoderCallback != null) {
            // Stopping the callback sets entry.stopped, ending enqueue loops on the decode thread
            // before the handler threads are quit.
            mDecoderCallback.stop();
            mDecoderCallback = null;
        }
        // 停止解码Handler
        mDecodeHandler.quit();

        // 重置编码相关资源
        if (mEncoderCallback != null) {
            mEncoderCallback.stop();
            mEncoderCallback = null;
        }
        // 停止编码Handler
        mEncodeHandler.quit();

        // 重置算法队列
        mAlgoHandler.quitRunnable();
        // uninit posts to the algorithm thread and waits for it, so it has to run before
        // mAlgoHandler.quit().
        if (mProcessingEntry != null && mProcessingEntry.handle != 0) {
            uninit(mProcessingEntry.handle);
            mProcessingEntry.handle = 0;
        }
        // 停止算法Handler
        mAlgoHandler.quit();

        // 清空队列
        mEncodeQueue.clear();
        mAlgoQueue.clear();

        // 重置解码器
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        if (mMp4Decoder != null) {
            mMp4Decoder.release();
            mMp4Decoder = null;
        }

        if (mMp4Encoder != null) {
            mMp4Encoder.release();
            mMp4Encoder = null;
        }

        // 算法反初始化. 直接释放即可
        if (mProcessingEntry != null) {
            // The video handle was already zeroed above, so only the audio release, which runs on
            // the still-running audio algorithm thread, can happen here.
            if (mProcessingEntry.handle != 0) {
                uninit(mProcessingEntry.handle);
            }

            if (mProcessingEntry.audioHandle != 0) {
                audioUninit(mProcessingEntry.audioHandle);
            }
            mProcessingEntry.handle = 0;
        }
    }

    /**
     * Posted to the decode thread, where decoder callbacks run, so the pause flag and the pending
     * index queue are only touched from one thread.
     */
    public void pauseDecode() {
        if (mDecoderCallback != null) {
            mDecodeHandler.post(() -> {
                if (mDecoderCallback != null) {
                    mDecoderCallback.pause();
                }
            });
        }
    }

    /**
     * Cached input indexes are replayed on the decode thread; this does nothing when no decoder
     * callback exists.
     */
    public void resumeDecode() {
        if (mDecoderCallback != null) {
            mDecodeHandler.post(() -> {
                if (mDecoderCallback != null) {
                    mDecoderCallback.resume();
                }
            });
        }
    }

    private static class EncoderInfo {
        int orientationHint;
        MediaFormat format;
    }

    /**
     * Feeds processed frames from mEncodeQueue into the video encoder and writes its output into
     * the muxer. Input indexes that find no frame are kept in mAvailableIndices, and
     * onDataAvailable fills them when a producer adds frames. Both input paths run under this
     * object's monitor, because onDataAvailable runs on the algorithm thread and the codec
     * callbacks on the encode thread.
     */
    private class EncoderCallback extends MediaCodec.Callback {
        private volatile boolean mStop = false;
        private volatile boolean mEOS = false;
        private final ProcessEntry mEntry;
        // 追踪可用的InputBufferId
        private final Queue<Integer> mAvailableIndices = new LinkedList<>();
        /**
         * Recorded for logging only; the muxer track uses the format object passed to addTrack.
         */
        private String mOutputMime;
        private int mWidth;
        private int mHeight;

        EncoderCallback(ProcessEntry entry) {
            mEntry = entry;
        }


        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            // Skipping input after stop or EOS leaves the index unqueued, so the codec waits for
            // nothing more.
            synchronized (this) {
                if (mStop || mEOS) {
                    return;
                }
                fillInputBuffer(codec, index);
            }
        }

        private void fillInputBuffer(@NonNull MediaCodec codec, int index) {
            BufferToBeEncoded data = mEncodeQueue.poll();
            if (data == null) {
                // Queue空闲，保存index待 DataAvailable 时复用
                if (!mAvailableIndices.contains(index)) {
                    mAvailableIndices.offer(index);
                }
                return;
            }
            // Frames from another or ended job are dropped and the index is kept for the next
            // frame.
            if (data.entry.handle == 0 || data.entry.handle != mEntry.handle) {
                // 不属于当前任务的数据，保留 index
                mAvailableIndices.offer(index);
                return;
            }
            try {
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                if (inputBuffer == null) return;
                inputBuffer.clear();
                // The EOS item from algoProcess becomes an empty EOS input. mEOS then blocks
                // further input, and output EOS later triggers onEncodeFinished.
                if (data.info != null && (data.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mEOS = true;
                } else if (data.output != null && data.output.result != null) {
                    int maxInputSize = inputBuffer.capacity();
                    byte[] inputData = data.output.result;
                    // I420 conversion applies only after the Planar fallback in startEncoder; the
                    // plane layout changes but the byte length stays the same.
                    if (mEntry.isNeedColorConvert) {
                        inputData = YuvUtil.NV12ToI420(inputData, mEntry.outputWidth, mEntry.outputHeight);
                    }
                    // An exact size match copies the frame into the buffer as is. For 1920x1080
                    // NV12 that is 3,110,400 bytes.
                    if (maxInputSize == inputData.length) {
                        inputBuffer.put(inputData);
                        codec.queueInputBuffer(index, 0, inputData.length, data.output.timestamp, 0);
                    } else if (maxInputSize > inputData.length) {
                        // A larger buffer means padded rows or planes. For example, height aligned
                        // to 1088 gives 1920 × 1088 × 1.5 = 3,133,440 bytes, so the planes are
                        // copied through the codec's Image, which knows the strides.
                        LogUtil.d(TAG, "Stride alignment detected! Buffer: " + maxInputSize + ", Data: " + inputData.length);
                        Image image = codec.getInputImage(index);
                        if (image != null) {
                            if (mEntry.isNeedColorConvert) {
                                ImageUtil.copyI420ToImage(inputData, image, mEntry.outputWidth, mEntry.outputHeight);
                            } else {
                                ImageUtil.copyNV12ToImage(inputData, image, mEntry.outputWidth, mEntry.outputHeight);
                            }
                            codec.queueInputBuffer(index, 0, maxInputSize, data.output.timestamp, 0);
                        } else {
                            returnEmptyInput(codec, index, data.output.timestamp);
                        }
                    } else {
                        // A buffer smaller than the frame cannot hold it; the index goes back
                        // empty and that frame is not encoded.
                        returnEmptyInput(codec, index, data.output.timestamp);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "fillInputBuffer error: " + e.getMessage());
                // On any failure the index is still returned, empty, so the encoder keeps its full
                // set of input buffers.
                returnEmptyInput(codec, index, data.output != null ? data.output.timestamp : 0);
            }
        }

        private void returnEmptyInput(MediaCodec codec, int index, long ts) {
            try {
                codec.queueInputBuffer(index, 0, 0, ts, 0);
            } catch (Exception e) {
                LogUtil.e(TAG, "return input buffer failed: " + e.getMessage());
            }
        }

        /**
         * Writes each non-config encoded frame to the video track and counts it in
         * encodedFrameCount. EOS triggers completion once the buffer is released; after stop()
         * nothing here runs, including completion.
         */
        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index,
                                            @NonNull MediaCodec.BufferInfo info) {
            if (mStop) {
                return;
            }
            try {
                ByteBuffer buffer = codec.getOutputBuffer(index);
                if (buffer != null && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    if (info.size > 0) {
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        mEntry.outputFileInfo.setEncodedFrameCount(mEntry.outputFileInfo.getEncodedFrameCount() + 1);
                        writeFrameToMp4(buffer, info);
                    }
                }
                codec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "onOutputBufferAvailable error: " + e.getMessage());
            }

            // 视频编码的EOS
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // Runs after releaseOutputBuffer, so completion code does not hold a codec buffer.
                onEncodeFinished();
            }
        }


        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            LogUtil.e(TAG, "Encoder error: " + e.getMessage());
            stop();
            handleEncodeError();
        }

        /**
         * Adds the video track on the encoder's first output format. In video-only mode it may
         * also add the source's original audio track, then starts the muxer. In audio mode,
         * addTrack itself starts the muxer once the AAC track is also present.
         */
        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            try {
                mOutputMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                mWidth = format.getInteger(MediaFormat.KEY_WIDTH, mEntry.outputWidth);
                mHeight = format.getInteger(MediaFormat.KEY_HEIGHT, mEntry.outputHeight);
                LogUtil.i(TAG, "encoder onOutputFormatChanged " + mOutputMime +
                        ", width " + mWidth + ",height " + mHeight);

                // Codec config from the encoder is carried in this format, which is why output
                // buffers flagged as config are not written.
                mVideoTrackIndexInMuxer = mMp4Encoder.addTrack(format);

                if (!mEntry.isAudioProcessOpen) {
                    // The original compressed audio track is added unchanged, and processAudio
                    // copies its samples after video EOS. The extractor check avoids a null access
                    // when teardown has already run.
                    if (mEnableAudioMix && mAudioTrackIndex != -1) {
                        // addTrack只能在muxer启动前进行
                        // 若mExtractor为null则不添加音轨并输出错误日志
                        if (mExtractor != null) {
                            MediaFormat audioFormat = mExtractor.getTrackFormat(mAudioTrackIndex);
                            mAudioTrackIndexInMuxer = mMp4Encoder.addTrack(audioFormat);
                        } else {
                            // 音频轨道存在, 但Extractor为空
                            LogUtil.e(TAG, "Attempted to add audio track, but mExtractor is NULL.");
                        }
                    }
                    mMp4Encoder.startMuxer();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Muxer start failed: " + e.getMessage());
                stop();
                handleEncodeError();
            }
        }

        /**
         * Called on the algorithm thread after each successful enqueue. It fills kept indexes
         * while both a frame and an index are available, so frames do not wait for the codec to
         * offer a new input buffer.
         */
        public void onDataAvailable() {
            synchronized (this) {
                while (!mEncodeQueue.isEmpty() && !mAvailableIndices.isEmpty()) {
                    Integer index = mAvailableIndices.poll();
                    if (index != null) {
                        fillInputBuffer(mMp4Encoder.mEncoder, index);
                    }
                }
            }
        }

        private void onEncodeFinished() {
            //开了音频处理时等待两路都完成；否则视频编码结束即表示全流程结束
            if (mEntry.isAudioProcessOpen) {
                // In audio mode the audio track must also finish before finalizeProcess runs.
                notifyTrackCompleted(true);
            } else {
                // Copies the original audio samples into the muxer after the last video frame,
                // still on the encode thread.
                processAudio(); // 直接把原音轨写入 Mp4Encoder
                // A write error during the copy can end the job and clear the active entry; in
                // that case the job has already been reported.
                if (mProcessingEntry != mEntry) {
                    return;
                }
                // The false argument is the noScreenRecord flag passed to the placeholder result.
                notifyScreenResult(mEntry, false);
                if (mEntry.handle != 0) {
                    uninit(mEntry.handle);
                    mEntry.handle = 0;
                }
                long duration = mEntry.videoInputInfo.timestamp;
                String outPath = mEntry.outputPath;

                // 处理完一路径，直接清空 entry
                mProcessingEntry = null;
                // tryHandleNext runs reset(), which releases mMp4Encoder and so stops the muxer,
                // before Mp4TimeUtil and VideoUtils open the output file below.
                tryHandleNext();

                // The duration passed is the cameraconfig timestamp, not the encoded track length.
                Mp4TimeUtil.updateVideoTime(mContext, outPath, duration);

                // The output frame count is read back from the finished file; the completion is
                // reported with code 0 either way.
                OutputFileInfo outputFileInfo = mEntry.outputFileInfo;
                VideoUtils.VideoInfo videoInfo = VideoUtils.getVideoInfo(mEntry.outputPath);
                if (videoInfo != null) {
                    outputFileInfo.setOutputFrameCount(videoInfo.frameCount);
                }

                mListener.onProcessSequenceCompleted(mEntry.processorId, mEntry.token, 0, "处理成功", mEntry.outputFileInfo);
            }
        }

        /**
         * Ends the job after an encoder or muxer failure. It stops the decoder and audio decoder
         * through posts, frees the native handles and clears the active entry; 80 ms later, on the
         * encode thread, it starts the next job, copies the input and reports code 15.
         */
        private void handleEncodeError() {
            if (mDecoderCallback != null) {
                mDecodeHandler.post(() -> {
                    if (mDecoderCallback != null) {
                        mDecoderCallback.stop();
                    }
                });
            }

            if (mAudioDecoderCallback != null) {
                mAudioDecodeHandler.post(() -> {
                    if (mAudioDecoderCallback != null) {
                        mAudioDecoderCallback.stop();
                    }
                });
            }

            // A zero handle here makes AlgoRunnable and fillInputBuffer discard frames still
            // queued for this job.
            if (mEntry.handle != 0) {
                uninit(mEntry.handle);
                mEntry.handle = 0;
            }
            if (mEntry.isAudioProcessOpen) {
                // 音频算法和编码队列都需要清空
                mAudioAlgoHandler.quitRunnable();
                mAudioEncodeQueue.clear();
            }
            if (mEntry.isAudioProcessOpen && mEntry.audioHandle != 0) {
                audioUninit(mEntry.audioHandle);
                mEntry.audioHandle = 0;
            }
            mProcessingEntry = null;

            // 延迟 80ms 后处理下一个任务并回调失败
            mEncodeHandler.postDelayed(() -> {
                tryHandleNext();
                try {
                    FileUtil.copyVideoFile(mEntry.inputPath, mEntry.outputPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mListener.onProcessSequenceCompleted(mEntry.processorId, mEntry.token, 15, "编码过程中出现错误", mEntry.outputFileInfo);
            }, 80);
        }

        /**
         * Also sets entry.stopped, which ends the producer retry loops. Kept indexes are cleared
         * under the same monitor as fillInputBuffer.
         */
        void stop() {
            mStop = true;
            mEntry.stopped = true;
            synchronized (this) {
                mAvailableIndices.clear();
            }
        }
    }

    /**
     * Stops and releases the decoder, drops the mMp4Encoder reference and copies the input to the
     * output; the caller reports the completion code.
     */
    private void releaseDecoderOnEncoderFail(ProcessEntry entry) {
        if (mMp4Decoder != null) {
            try {
                mMp4Decoder.stop();
                mMp4Decoder.release();
            } catch (Exception e) {
                // Ignored
            }
            mMp4Decoder = null;
        }
        mMp4Encoder = null;
        try {
            FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared teardown after a startDecoder or startEncoder failure. It releases the extractor,
     * frees both native handles, clears the active entry and starts the next job.
     */
    private void releaseExtractor(ProcessEntry entry) {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        if (entry.handle != 0L) {
            uninit(entry.handle);
            entry.handle = 0L;
        }
        if (entry.audioHandle != 0L) {
            audioUninit(entry.audioHandle);
            entry.audioHandle = 0L;
        }
        // Cleared before tryHandleNext, which otherwise would see an active job and start nothing.
        mProcessingEntry = null;
        tryHandleNext();
    }

    private void handleDecodeFailed(ProcessEntry entry, String msg) {
        try {
            FileUtil.copyVideoFile(entry.inputPath, entry.outputPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 特定输入分辨率使用专有错误码
        if ((entry.videoInputInfo.width == 3456 && entry.videoInputInfo.height == 1948) ||
                (entry.videoInputInfo.width == 1728 && entry.videoInputInfo.height == 3072)) {
            // Code 20 is used for inputs whose cameraconfig size is 3456x1948 or 1728x3072; other
            // sizes get code 12. The decoded track size is not consulted.
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 20, msg, entry.outputFileInfo);
        } else {
            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, 12, msg, entry.outputFileInfo);
        }
    }

    /**
     * Rebuilds the Mp4Encoder around a software HEVC encoder found by name, with NV12 input. The
     * name reaches the constructor's createByCodecName branch. If this fails, it releases the
     * decoder and reports code 13, or 20 when the cameraconfig output size is 1728x3072 or
     * 3072x1728.
     */
    private boolean handleSoftwareFallback(ProcessEntry entry, String mime, EncoderInfo encoderInfo) {
        try {
            String softwareCodecName = findSoftwareCodecName(mime, true);
            if (softwareCodecName == null) {
                throw new Exception("未找到可用的软件 HEVC 编码器");
            }
            // 释放当前的 Encoder 和 Muxer
            if (mMp4Encoder != null) {
                // Releasing the failed encoder also stops its EncoderCallback, so a new callback
                // and a cleared entry.stopped follow below.
                mMp4Encoder.release();
                mMp4Encoder = null;
            }

            // 使用软件编码器重新创建 Mp4Encoder
            mMp4Encoder = new Mp4Encoder(entry, softwareCodecName, entry.outputPath, entry.isAudioProcessOpen);

            // 软件编码器使用 YUV420 SemiPlanar 输入
            encoderInfo.format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

            // 挂载回调与配置
            mEncoderCallback = new EncoderCallback(entry);
            // Must follow the release above, whose callback stop set entry.stopped.
            entry.stopped = false;
            mMp4Encoder.setCallback(mEncoderCallback, mEncodeHandler);
            mMp4Encoder.configure(encoderInfo);
            mMp4Encoder.startCodec();

            // 入队时直接使用 NV12，无需转换
            entry.isNeedColorConvert = false;

            LogUtil.i(TAG, "Successfully switched to software encoder: " + softwareCodecName);
            return true;
        } catch (Exception softEx) {
            LogUtil.e(TAG, "Software fallback failed: " + softEx.getMessage());
            releaseDecoderOnEncoderFail(entry);

            // 根据宽高判断报错码，走专有报错码或通用报错码
            int errorCode = 13;
            if ((entry.videoInputInfo.outWidth == 1728 && entry.videoInputInfo.outHeight == 3072) ||
                    (entry.videoInputInfo.outWidth == 3072 && entry.videoInputInfo.outHeight == 1728)) {
                errorCode = 20;
            }

            mListener.onProcessSequenceCompleted(entry.processorId, entry.token, errorCode, "创建编码器失败", entry.outputFileInfo);
            return false;
        }

    }

    /**
     * 在视频和音频都完成时，才会调用本方法进行最后的收尾工作
     */
    private void finalizeProcess() {
        // Captured first because tryHandleNext below installs a new active entry; the rest of the
        // method works only on the captured one.
        final ProcessEntry toFinish = mProcessingEntry;
        if (toFinish == null) return;

        // 算法/Audio算法反初始化
        if (toFinish.handle != 0) {
            // Runs while the last encode thread holds mCompletionLock inside notifyTrackCompleted,
            // so uninit waits there for the algorithm thread.
            uninit(toFinish.handle);
            toFinish.handle = 0;
        }
        if (toFinish.audioHandle != 0) {
            audioUninit(toFinish.audioHandle);
            toFinish.audioHandle = 0;
        }

        // 释放 muxer
        if (mMp4Encoder != null) {
            // Releasing stops the muxer, which finishes the file before the timestamp update and
            // frame count below read it.
            mMp4Encoder.release();
            mMp4Encoder = null;
        }
        mProcessingEntry = null;

        // 继续处理下一条
        tryHandleNext();

        // 后续收尾
        long duration = toFinish.videoInputInfo.timestamp;
        // Same post-processing as the video-only path in onEncodeFinished: fix the file time, read
        // back the frame count, report code 0.
        Mp4TimeUtil.updateVideoTime(mContext, toFinish.outputPath, duration);

        OutputFileInfo outputFileInfo = toFinish.outputFileInfo;
        VideoUtils.VideoInfo videoInfo = VideoUtils.getVideoInfo(toFinish.outputPath);
        if (videoInfo != null) {
            outputFileInfo.setOutputFrameCount(videoInfo.frameCount);
        }

        mListener.onProcessSequenceCompleted(toFinish.processorId, toFinish.token, 0, "处理成功", toFinish.outputFileInfo);
    }

    /**
     * 提取原音轨并直接写入MP4
     */
    private void processAudio() {
        // Copies the source's compressed audio samples, without re-encoding, into the muxer track
        // added in EncoderCallback.onOutputFormatChanged. It returns early without an audio track,
        // an encoder or that muxer index.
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

        // 配置音频提取器
        mExtractor.unselectTrack(mAudioTrackIndex);
        // The audio track is unselected and selected again on the shared video extractor before
        // samples are read from it.
        mExtractor.selectTrack(mAudioTrackIndex);

        // 获取音频最大帧大小
        MediaFormat format = mExtractor.getTrackFormat(mAudioTrackIndex);
        int maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        LogUtil.i(TAG, "processAudio: desired audio buffer size " + maxInputSize);

        // 准备音频缓冲区
        ByteBuffer buffer = ByteBuffer.allocate(maxInputSize);
        // One BufferInfo is reused; each write gets the sample's time and size with flags 0.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        ProcessEntry entry = mProcessingEntry;

        try {
            // 逐帧处理音频
            while (true) {
                int sampleSize = mExtractor.readSampleData(buffer, 0);
                if (sampleSize < 0) {
                    // 读取不到数据，退出循环
                    break;
                }
                info.presentationTimeUs = mExtractor.getSampleTime();
                info.size = sampleSize;
                info.flags = 0; // 音频帧普通标记

                // 调整缓冲区位置
                buffer.position(0);
                // Position and limit mark exactly the bytes just read as the sample to write.
                buffer.limit(sampleSize);

                // 写入音频数据
                mMp4Encoder.writeSampleData(mAudioTrackIndexInMuxer, buffer, info);
                // A failed write can end the job through handleEncodeError; the copy stops as soon
                // as the active entry changes.
                if (mProcessingEntry != entry) {
                    break;
                }

                // 前进到下一帧
                if (!mExtractor.advance()) {
                    // 无法继续前进，到达音频流末尾
                    LogUtil.i(TAG, "Reached end of audio stream");
                    break;
                }
            }
        } catch (IllegalStateException e) {
            // 捕获非法状态异常
            LogUtil.e(TAG, "MediaExtractor in illegal state: " + e.getMessage());
        } catch (Exception e) {
            // 捕获其他未知异常
            LogUtil.e(TAG, "Error processing audio: " + e.getMessage());
        }
        // The track is unselected afterwards so the extractor no longer yields audio samples.
        mExtractor.unselectTrack(mAudioTrackIndex);
        LogUtil.i(TAG, "process:X");
    }

    private void notifyScreenResult(ProcessEntry entry, boolean noScreenRecord) {
        // Runs only for entries with screenStatus 2. The result is wrapped in a one-element list
        // and serialised to JSON; a placeholder with result code -1 is created when none exists.
        if (entry.screenStatus == 2) {
            OutputFileInfo result = entry.outputFileInfo;
            List<ScreenProcessResult> list = new ArrayList<>();
            if (mScreenProcessResult == null) {
                mScreenProcessResult = new ScreenProcessResult("screen_record", -1, Result.getErrorString(-1), noScreenRecord, entry.outputPath);
            }
            list.add(mScreenProcessResult);
            result.setScreenProcessResult(JSON.toJSONString(list));
            result.setScreenStatus(entry.screenStatus);
            result.setScreenInputCheckMsg(entry.screenInputCheckMsg);
            result.setScreenTraceId(entry.screenTraceId);
        }
    }

    private void writeFrameToMp4(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Only logged; the write is still attempted with the unset index.
        if (mVideoTrackIndexInMuxer == -1) {
            LogUtil.e(TAG, "error!!! writeFrameToMp4 invalid video muxer track");
        }
        mMp4Encoder.writeSampleData(mVideoTrackIndexInMuxer, buffer, info);
    }

    /**
     * Starts from width × height × 8 and, when the duration is at least one second, uses the
     * file's average bit rate if it is higher. For 1920x1080 the base is 16,588,800. A
     * 120,000,000-byte file over 60.5 s, truncated to 60 s, gives 960,000,000 / 60 = 16,000,000,
     * so 16,588,800 is returned.
     */
    private long calculateBitRate(String path, long durationUs, int width, int height) {
        // 按分辨率估算的基础比特率
        long calcBiteRate = (long) width * height * 8;
        // 时长为0时直接使用基础比特率
        if (durationUs == 0) {
            return calcBiteRate;
        }

        File file = new File(path);
        // 计算视频时长
        long durationSec = durationUs / 1_000_000; // 转换为秒

        if (durationSec == 0) {
            LogUtil.e(TAG, "duration is too short " + durationUs);
            return calcBiteRate;
        }
        // The file length includes every track, so audio and container bytes count towards the
        // average.
        long videoBytes = file.length();
        // 计算比特率（bit数）
        calcBiteRate = (videoBytes << 3) / durationSec;

        return Math.max(calcBiteRate, (long) width * height * 8);

    }

    /**
     * Runs on the decode thread. It retries a 1000 ms offer until the frame is queued or the entry
     * is stopped, which throttles the decoder to the algorithm's pace. A message is sent only for
     * a queued frame; an interruption drops the frame with a log.
     */
    private void enqueueBufferToBeAlgo(ProcessEntry entry, int fn, byte[] src, MediaCodec.BufferInfo info) {
        BufferToBeAlgo buf = new BufferToBeAlgo();
        buf.data = src;
        buf.entry = entry;
        buf.frameId = fn;
        buf.info = info;
        if (info != null) buf.timestamp = info.presentationTimeUs;
        try {
            // 持续阻塞入队避免中间环节丢包
            boolean sent = false;
            if (!entry.stopped) {
                do {
                    sent = mAlgoQueue.offer(buf, QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
                } while (!sent && !entry.stopped);
            }
            if (sent) {
                mAlgoHandler.sendEmptyMessage(MSG_PROCESS_DATA);
            }
            if (DEBUG)
                LogUtil.d(TAG, "queue buffer to algo " + mAlgoQueue.size() + ",success " + sent + ",fn " + fn);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "error!!! enqueueAlgoBuffer " + e.getMessage());
        }
    }

    /**
     * Runs on the algorithm thread with the same retry-until-stopped loop as the algorithm queue.
     * After a successful enqueue it wakes the encoder callback so any kept input index is filled
     * at once.
     */
    private void enqueueBufferToBeEncoded(ProcessEntry entry, ProcessOutput output, MediaCodec.BufferInfo info) {
        BufferToBeEncoded encode = new BufferToBeEncoded();
        encode.entry = entry;
        encode.output = output;
        encode.info = info;

        try {
            boolean sent = false;
            if (!entry.stopped) {
                do {
                    sent = mEncodeQueue.offer(encode, QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
                } while (!sent && !entry.stopped);
            }
            if (DEBUG)
                LogUtil.d(TAG, "queue buffer to encode " + mEncodeQueue.size() + ",success " + sent + ",fn " + output.frameId);
            if (sent && mEncoderCallback != null) {
                mEncoderCallback.onDataAvailable();
            }
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "error!!! enqueueEncodeBuffer " + e.getMessage());
        }
    }

    private void checkAllProcessingCompleted() {
        if (mEncoderCallback != null && mEncoderCallback.mEOS) {
            mAudioEncodeHandler.postDelayed(() -> {
                if (mProcessingEntry != null && mProcessingEntry.handle != 0) {
                    uninit(mProcessingEntry.handle);
                    mProcessingEntry.handle = 0;
                }
                mProcessingEntry = null;
                tryHandleNext();
            }, 100);
        }
    }

    /**
     * 通用化的文件查找方法
     *
     * @param folderPath 要搜索的文件夹路径
     * @param pattern    正则表达式匹配模式
     * @param fileType   文件类型描述（用于日志输出）
     * @return 匹配的文件路径，如果没有找到则返回null
     */
    private String findSingleFile(String folderPath, String pattern, String fileType) {
        List<String> files = FileUtil.findFilesByRegex(folderPath, pattern);

        if (files.isEmpty()) {
            LogUtil.w(TAG, "find no " + fileType + " files");
            return null;
        } else if (files.size() > 1) {
            LogUtil.e(TAG, "find more than one " + fileType + " files, use the first one");
            return files.get(0);
        }

        return files.get(0);
    }

    /**
     * Scans all codecs, including those not in the regular list, for one with the requested
     * encoder or decoder role and MIME type, matched case-insensitively. It returns the first
     * whose lowercase name contains either of the two markers, such as a name starting with
     * c2.android. It returns null when none match or the scan throws.
     */
    private String findSoftwareCodecName(String mimeType, boolean isEncoder) {
        try {
            MediaCodecList mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
            MediaCodecInfo[] codecInfos = mcl.getCodecInfos();
            for (MediaCodecInfo info : codecInfos) {
                if (info.isEncoder() == isEncoder) {
                    String[] types = info.getSupportedTypes();
                    for (String type : types) {
                        if (type.equalsIgnoreCase(mimeType)) {
                            String name = info.getName().toLowerCase(Locale.US);
                            // 按名称识别软件编解码器
                            if (name.contains("google") || name.contains("c2.android")) {
                                return info.getName();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "findSoftwareCodecName failed: " + e.getMessage());
        }
        return null;
    }
}

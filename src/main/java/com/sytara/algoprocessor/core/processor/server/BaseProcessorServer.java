/*
 * Holds the state and helpers that processor servers share: the event listener, dump settings, the
 * entry queue and its limit, audio settings, and debug and log levels read from system properties
 * when the class loads. Subclasses implement process, init, uninit, remove and quit, and the
 * setters here only store values for them to read later. Codec queries build a fresh
 * MediaCodecList on each call and filter it by encoder or decoder role, MIME type and frame size.
 * getProcessingCount reads mQueue and mCountL while holding this object's monitor, so a count is
 * only consistent if changes to them are made under the same monitor.
 */
package com.sytara.algoprocessor.core.processor.server;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytara.algoprocessor.core.data.OutputFileInfo;
import com.sytara.algoprocessor.core.data.ProcessEntry;
import com.sytara.algoprocessor.core.data.ProcessInput;
import com.sytara.algoprocessor.core.data.ProcessOutput;
import com.sytara.algoprocessor.core.utils.LogUtil;
import com.sytara.algoprocessor.core.utils.SystemProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseProcessorServer {
    /**
     * System property keys. Each is read once, during static initialisation, to seed DEBUG and
     * mEnableAlgoDebug.
     */
    private static final String PROP_PRI_DEBUG = "com.sytara.priv.debug";
    private static final String PROP_ALGO_DEBUG = "com.sytara.priv.algo_debug";

    private static final String TAG = "BaseProcessorServer";
    private static final String VERSION = "122504212";

    protected static final boolean DUMP_ENABLE = false;

    /**
     * Static, so the value is shared by every instance in the process. enableAlgoDebug can switch
     * it on at runtime with log level 3, but nothing in this class switches it back off.
     */
    public static boolean DEBUG = SystemProperties.getBoolean(PROP_PRI_DEBUG, false);

    protected static boolean mEnableAlgoDebug = SystemProperties.getBoolean(PROP_ALGO_DEBUG, false);

    /**
     * These log fields are static, so the latest enableAlgoDebug call on any instance sets the
     * levels and log path for all instances.
     */
    protected static int mLogLevel = 0;
    protected static int mArcLogLevel = 0;

    protected static int mAudioLogFlag = 0;
    protected static int mAudioLogLevel = 0;

    protected static String mLogPath = null;

    /**
     * Status codes for subclasses to report. Zero means success and every other value names the
     * stage that failed.
     */
    public static final int CODE_PROCESSED_SUCESSFULLY = 0;

    // Media file
    public static final int ERROR_CODE_INVALID_INPUT = 1;
    public static final int ERROR_CODE_MISSING_RESOURCE_FILE = 2;
    public static final int ERROR_CODE_OUTPUT_FILE_EXISTS = 3;
    public static final int ERROR_CODE_INVALID_OUTPUTPATHS = 4;
    public static final int ERROR_CODE_NO_TRACK = 10;
    public static final int ERROR_CODE_CREATE_EXTRACTOR = 11;
    public static final int ERROR_CODE_CREATE_DECODER = 12;
    public static final int ERROR_CODE_CREATE_ENCODER = 13;
    // Process
    public static final int ERROR_CODE_DECODE_PROCESSING = 14;
    public static final int ERROR_CODE_ENCODE_PROCESSING = 15;

    public static final int ERROR_CODE_UNSUPPORTED_RESOLUTION = 16;
    public static final int ERROR_CODE_MEMORY_NOT_ENOUGH = 17;

    public static final int ERROR_CODE_PROCESS_INIT = 18;
    public static final int ERROR_CODE_PROCESS_NATIVE = 19;

    public static final int ERROR_CODE_NOT_SUPPORT_3K = 20;

    public static final int ERROR_CODE_DECODE_PROCESSING_TRY_SW_DECODE_SUCCESS = 24;
    public static final int ERROR_CODE_DECODE_PROCESSING_TRY_SW_DECODE_FAIL = 25;

    /**
     * Entries being processed, read under this object's monitor by getProcessingCount. The
     * ArrayList starts with capacity mLimit but can grow past it, so any cap on its size must be
     * kept by the code that adds entries.
     */
    protected final List<ProcessEntry> mQueue;

    protected int mLimit;
    /**
     * Total returned by getProcessingCount(null). It is kept apart from mQueue, so the total is
     * not taken from the queue's size.
     */
    protected int mCountL;
    /**
     * Also handed to LogUtil.init by enableAlgoDebug, so log output goes through the same listener
     * as processing events.
     */
    protected ProcessorListenerServer mListener;
    /**
     * Overwritten by both setVideoDump and setDump, so whichever of them runs last decides the
     * directory.
     */
    protected String mDumpDir;

    protected boolean isAudioProcessOpen;
    protected String mAudioModelPath;
    protected float mVolumeLevel;
    protected int mNnaecFlag;

    protected int mDumpType;
    protected int mFrameInterval;

    /**
     * Mixing stays on until setEnableAudioMix(false) is called.
     */
    protected boolean mEnableAudioMix = true;

    public BaseProcessorServer(@NonNull ProcessorListenerServer listener,
                               @Nullable String dumpDir,
                               int limit)
    {
        mListener = listener;
        mDumpDir = dumpDir;
        mLimit = limit;
        // The ArrayList constructor throws IllegalArgumentException for a negative limit. A limit
        // of zero is accepted.
        mQueue = new ArrayList<>(mLimit);
    }

    public void setEnableAudioMix(boolean enableAudioMix) {
        mEnableAudioMix = enableAudioMix;
    }

    public final void setVideoDump(int type, String dir) {
        mDumpType = type;
        mDumpDir = dir;
    }

    public final void setFrameInterval(int interval){
        mFrameInterval = interval;
    }

    /**
     * The values are stored without checks. Subclasses read them when they process audio.
     */
    public final void setAudioProcess(boolean open, String audioModelPath, float volmueLevel, int nnaecFlag){
        isAudioProcessOpen = open;
        mAudioModelPath = audioModelPath;
        mVolumeLevel = volmueLevel;
        mNnaecFlag = nnaecFlag;
    }

    /**
     * Collects the codecs of the requested role whose supported types include mimeType, compared
     * without regard to case. It returns an empty list when none match. REGULAR_CODECS lists only
     * codecs meant for normal buffer-to-buffer use, whereas the HEIC check below scans ALL_CODECS.
     */
    private static List<MediaCodecInfo> getSupportedCodecs(String mimeType, boolean isEncoder) {
        List<MediaCodecInfo> mediaCodecInfos = new ArrayList<>();
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] mediaCodecInfoArray = mediaCodecList.getCodecInfos();
        for (MediaCodecInfo mediaCodecInfo : mediaCodecInfoArray) {
            // Filter out incompatible coder
            if (mediaCodecInfo.isEncoder() != isEncoder) {
                continue;
            }

            String[] types = mediaCodecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) {
                    mediaCodecInfos.add(mediaCodecInfo);
                    // Stops at the first matching type, so a codec that lists the MIME type twice
                    // (say in two letter cases) is added only once.
                    break;
                }
            }
        }
        return mediaCodecInfos;
    }


    /**
     * Changes only the directory and leaves mDumpType as set by setVideoDump.
     */
    public final void setDump(String dumpDir)
    {
        mDumpDir = dumpDir;
    }

    /**
     * Returns true at the first decoder in ALL_CODECS that both declares a HEIC or HEIF type and
     * reports hardware acceleration. A device with only software decoders for these types gets
     * false, plus a warning log.
     */
    public static boolean isHeicHardwareDecodeSupported() {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        for (MediaCodecInfo codecInfo : codecInfos) {
            if (codecInfo.isEncoder()) {
                continue; // 跳过编码器
            }

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                // 检查是否支持 HEIC/HEIF  MIME 类型
                if (type.equalsIgnoreCase("image/heic")
                        || type.equalsIgnoreCase("image/heif")
                        || type.equalsIgnoreCase("image/vnd.android.heic")) {

                    // 检查是否是硬件支持的解码器
                    if (codecInfo.isHardwareAccelerated()) {
                        return true;
                    }
                }
            }
        }

        Log.w(TAG, "HEIC 硬件解码不支持");
        return false;
    }

    /**
     * Returns false and prints a console line when the codec has no capabilities for the type, or
     * has no video capabilities, as with an audio codec. Otherwise the answer comes from
     * isSizeSupported, which tests width and height as a pair.
     */
    private static boolean isResolutionSupported(MediaCodecInfo codecInfo, String mimeType, int width, int height) {
        // 获取编解码器能力
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        if (capabilities == null) {
            System.out.println("not supported mime " + mimeType);
            return false;
        }
        // 获取视频能力（包括分辨率限制）
        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
        if (videoCapabilities == null) {
            System.out.println("codec not support video");
            return false;
        }
        // 直接检查目标分辨率是否受支持
        return videoCapabilities.isSizeSupported(width, height);
    }

    /**
     * Returns true as soon as any codec of the role accepts the size. An empty codec list gives
     * false.
     */
    public boolean checkResolution(String mimeType, int width, int height, boolean isEncoder) {
        List<MediaCodecInfo> codecList = getSupportedCodecs(mimeType, isEncoder);
        for (MediaCodecInfo codecInfo : codecList) {
            if (isResolutionSupported(codecInfo, mimeType, width, height)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the union of colorFormats from every codec of the role that accepts the size, so a
     * format listed by several codecs appears once. The values are
     * MediaCodecInfo.CodecCapabilities color format constants, and the set is empty when no codec
     * qualifies.
     */
    public Set<Integer> getSupportedCodecFormat(String mimeType,  int width, int height, boolean isEncoder) {
        List<MediaCodecInfo> codecList = getSupportedCodecs(mimeType, isEncoder);
        Set<Integer> chromaSubsamplings  = new HashSet<>();
        for (MediaCodecInfo codecInfo : codecList) {
            if (isResolutionSupported(codecInfo, mimeType, width, height)) {
                // The capabilities here are not null, because isResolutionSupported has just
                // returned true for the same codec and type.
                int[] colorFormats = codecInfo.getCapabilitiesForType(mimeType).colorFormats;
                if (colorFormats != null) {
                    for (int colorFormat : colorFormats) {
                        chromaSubsamplings.add(colorFormat);
                    }
                }
            }
        }
        return chromaSubsamplings;
    }

    /**
     * A null token returns the stored total mCountL. Any other token counts the mQueue entries
     * whose processorId equals it: for entries A, B, A and token A the result is 2.
     */
    public final int getProcessingCount(String token)
    {
        if (token == null) {
            // Reading under the monitor makes writes that subclasses made under the same monitor
            // visible to this thread.
            synchronized (this) {
                return mCountL;
            }
        }

        synchronized (this) {
            int count = 0;
            for (ProcessEntry entry : mQueue) {
                if (entry.processorId.equals(token)) {
                    count ++;
                }
            }
            return count;
        }
    }

    /**
     * Sets the static logging state shared by every instance and passes the tag and this
     * instance's listener to LogUtil. mEnableAlgoDebug is not touched here.
     */
    public final void enableAlgoDebug(String tag,
                                      int logLevel,
                                      int arcLogLevel,
                                      int audioLogFlag,
                                      int audioLogLevel,
                                      @Nullable String logPath
    ) {
        // Only level 3 turns DEBUG on. Any other level leaves its current value as it is.
        if (logLevel == 3) {
            DEBUG = true;
        }

        LogUtil.init(tag, mListener);
        LogUtil.setLogLevel(logLevel);

        mLogLevel = logLevel;
        mArcLogLevel = arcLogLevel;
        mAudioLogFlag = audioLogFlag;
        mAudioLogLevel = audioLogLevel;
        mLogPath = logPath;
    }

    /**
     * Hooks each subclass must supply. No method in this class calls them.
     */
    public abstract void process(@NonNull ProcessInput input, @NonNull ProcessOutput output);
    public abstract boolean init(ProcessEntry entry);
    public abstract void uninit(long invokeTs);
    public abstract void remove(String processorId);

    public abstract void quit();

    /**
     * Events a processor server reports, each tagged with the processorId of the client it belongs
     * to. ProcecssorService implements it to route an event to the callback registered under that
     * id.
     */
    public interface ProcessorListenerServer {
        void onProcessSequenceStarted(String processorId, String sequenceId);
        void onProcessSequenceCanceled(String processorId, String msg);
        void onProcessSequenceFailed(String processorId, String sequenceId, int code, String error);
        void onProcessSequenceCompleted(String processorId, String sequenceId, int code, String error, OutputFileInfo info);

        void onProcessStarted(String processorId, String msg);

        void onProcessFailed(String processorId, String error, int code);
        void onProcessCompleted(String processorId, ProcessOutput output, String msg);

        void onFrameProgress(String processorId, String stage, int current, int total);
        void onAudioProcess(String processorId, String srcFile, int status, String desFile);

        void onLog(String processorId, int level, String msg);
        void onArcLog(String processorId, int level, String msg);

        void onAliAudioLog(String processorId, int level, String msg);
    }
}

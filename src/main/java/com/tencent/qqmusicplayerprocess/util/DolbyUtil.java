/*
 * Decides whether the device can decode Dolby audio in either EAC3-JOC or AC4 mode, caches that
 * verdict in a private SharedPreferences file, and measures the loudness the platform decoder
 * produces for a bundled test file. init reads the cached verdict. When the cache is stale, it
 * reruns the codec-list scan and, in car mode, a real decode of the test file, then publishes the
 * result to the static fields read by isDolbyAvailable. A successful test decode may hand its
 * decoder to an asynchronous SuperSound pass. That pass feeds addLoudnessTestResult, which keeps a
 * running average until it settles. The static useEac3JocFormat flag, set by init, selects which
 * preference key, result field and test file every later call uses.
 */
package com.tencent.qqmusicplayerprocess.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.config.ProcessUtil;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.codec.MediaCodecDecoder;
import com.tencent.qqmusic.qzdownloader.utils.FileUtils;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager;
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.Utils;

import java.io.File;

/**
 * 杜比工具类
 */
public class DolbyUtil {

    private static final String TAG = "DolbyUtil";
    /**
     * When true, init returns at once, so both results stay at -1 and every isDolby check returns
     * false.
     */
    public static Boolean forceDisable = false;
    private static final String PREFS_NAME = "dolby";
    private static final String KEY_DEVICE_SUPPORT_DOLBY = "KEY_DEVICE_SUPPORT_DOLBY";
    private static final String TEST_FILE_M4A = "test_dolby.m4a";
    /**
     * -1 means not checked in this process, 0 unsupported, 1 supported; only values above zero
     * count as supported.
     */
    private static int dolbyResult = -1;

    private static final String KEY_DEVICE_SUPPORT_DOLBY_EAC3 = "KEY_DEVICE_SUPPORT_DOLBY_EAC3";
    private static final String TEST_FILE_EAC3_JOC = "test_dolby_eac3_joc1.mp4";
    /**
     * Same encoding as dolbyResult, but for the EAC3-JOC format.
     */
    private static int dolbyEac3Result = -1;

    private static final String KEY_LAST_CHECK_DOLBY_VERSION = "KEY_LAST_CHECK_DOLBY_VERSION";
    private static final String KEY_LAST_CHECK_DOLBY_BUILD_TIME = "KEY_LAST_CHECK_DOLBY_BUILD_TIME";
    private static final String KEY_LAST_CHECK_DOLBY_USE_EAC3 = "KEY_LAST_CHECK_DOLBY_USE_EAC3";
    private static final String KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_RESULTS = "KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_RESULTS";
    private static final String KEY_DOLBY_MEDIA_CODEC_TEST_AVG_LOUDNESS = "KEY_DOLBY_MEDIA_CODEC_TEST_AVG_LOUDNESS";
    private static final String KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_COUNT = "KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_COUNT";
    private static final String KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_FINISHED = "KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_FINISHED";
    private static final float LOUDNESS_TOLERANCE = 0.3f;  // 允许的误差范围
    private static final int MIN_TEST_COUNT = 10;  // 避免偶然性，至少有10个样本之后才停止测试
    /**
     * Created lazily on the main looper the first time a test decode runs; a pending MSG_TIMEOUT
     * marks the current format unsupported if decoder init has not returned within TIMEOUT_MS.
     */
    private static Handler timeoutHandler;
    private static final int MSG_TIMEOUT = 100;
    private static final long TIMEOUT_MS = 30 * 1000;
    /**
     * Stays true until init overwrites it; the timeout handler, the codec scan, the test file
     * choice and saveSupportResult all read it.
     */
    private static boolean useEac3JocFormat = true;

    public static float readFloatLE(byte[] data, int offset) {
        // 按小端序读取4字节float
        long b1 = ((long)data[offset] & 0xFF);
        // Masking with 0xFF before shifting keeps a negative byte from sign-extending into the
        // upper bits.
        long b2 = ((long)data[offset + 1] & 0xFF) << 8;
        long b3 = ((long)data[offset + 2] & 0xFF) << 16;
        long b4 = ((long)data[offset + 3] & 0xFF) << 24;
        // For example, bytes 00 00 80 3F give 0x3F800000, which is 1.0f; offset + 3 must lie
        // inside data or an ArrayIndexOutOfBoundsException is thrown.
        int intBits = (int) (b1 | b2 | b3 | b4);
        return Float.intBitsToFloat(intBits);
    }

    private static boolean shouldTestPcmLoudness() {
        // TV车载要重新测试一遍
        if (QQMusicConfigNew.isLowMemoryMode() && !QQMusicConfigNew.getCarMode()) {
            MLog.info(TAG, "[checkNeedTestDolbyPcmOutputLoudness] isQPlayEdge:" + QQMusicConfigNew.isLowMemoryMode() + " isTv:" + QQMusicConfigNew.getCarMode());
            return false;
        }
        // 0f is both the default and a value addLoudnessTestResult never stores, because it
        // accepts only negative readings, so 0f means no sample has been recorded yet.
        final float lastMediaCodecOutputLoudness = getPrefs().getFloat(KEY_DOLBY_MEDIA_CODEC_TEST_AVG_LOUDNESS, 0f);
        SDKLog.debug(TAG, "[checkNeedTestPcmOutputLoudness] lastMediaCodecOutputLoudness:" + lastMediaCodecOutputLoudness);
        if (lastMediaCodecOutputLoudness == 0f) {
            return true;
        }
        return false;
    }


    /**
     * Appends each accepted reading to a semicolon-separated history and folds it into a running
     * mean stored with its sample count. Example: a mean of -20 over 10 samples plus a reading of
     * -23 gives count 11 and mean -20·10/11 + -23/11 ≈ -20.27. The change of 0.27 is within
     * LOUDNESS_TOLERANCE and there were 10 earlier samples, so the finished flag is set.
     * Synchronized so concurrent callbacks cannot interleave the read-modify-write of these keys.
     */
    public static synchronized void addLoudnessTestResult(float testResult) {
        if (testResult >= 0) {
            MLog.error(TAG, "addDolbyMediaCodecLoudnessTestResult invalid result");
            return;
        }
        String lastTestResults = getPrefs().getString(KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_RESULTS, "");
        if (TextUtils.isEmpty(lastTestResults)) {
            getPrefs().edit().putString(KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_RESULTS, lastTestResults + testResult).apply();
        } else {
            getPrefs().edit().putString(KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_RESULTS, lastTestResults + ';' + testResult).apply();
        }
        float lastLoudnessTestAvgResult = getPrefs().getFloat(KEY_DOLBY_MEDIA_CODEC_TEST_AVG_LOUDNESS, 0f);
        int lastTestCount = getPrefs().getInt(KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_COUNT, 0);
        SDKLog.info(TAG, "addDolbyMediaCodecLoudnessTestResult lastLoudnessTestAvgResult = " + lastLoudnessTestAvgResult + " lastTestCount = " + lastTestCount + " testResult = " + testResult);
        // The first sample becomes the mean directly, so the finished flag can only be set once
        // later samples arrive.
        if (lastTestCount <= 0) {
            getPrefs().edit().putFloat(KEY_DOLBY_MEDIA_CODEC_TEST_AVG_LOUDNESS, testResult).apply();
            getPrefs().edit().putInt(KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_COUNT, 1).apply();
            SDKLog.info(TAG, "save KEY_DOLBY_MEDIA_CODEC_TEST_AVG_LOUDNESS:" + getAvgLoudness());
            return;
        }
        // 计算新的平均值
        lastTestCount += 1;
        // By this point lastTestCount already includes the new sample, so the old mean is weighted
        // by (count - 1) / count.
        float newLoudnessTestAvgResult = lastLoudnessTestAvgResult * (lastTestCount - 1) / lastTestCount + testResult / lastTestCount;
        SDKLog.info(TAG, "addDolbyMediaCodecLoudnessTestResult newLoudnessTestAvgResult = " + newLoudnessTestAvgResult);
        getPrefs().edit().putFloat(KEY_DOLBY_MEDIA_CODEC_TEST_AVG_LOUDNESS, newLoudnessTestAvgResult).apply();
        getPrefs().edit().putInt(KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_COUNT, lastTestCount).apply();
        // lastTestCount - 1 is the number of samples before this one, so at least MIN_TEST_COUNT
        // earlier samples are needed in addition to a stable mean.
        if (Math.abs(newLoudnessTestAvgResult - lastLoudnessTestAvgResult) <= LOUDNESS_TOLERANCE
                && lastTestCount - 1 >= MIN_TEST_COUNT) {
            getPrefs().edit().putBoolean(KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_FINISHED, true).apply();
        }
    }

    /**
     * Returns the readings in arrival order, for example "-20.5;-21.0", or an empty string when
     * none has been recorded.
     */
    public static String getLoudnessTestResults() {
        return getPrefs().getString(KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_RESULTS, "");
    }

    /**
     * Loaded on first use by getPrefs, getDeviceSupportDolby or saveSupportResult, always from the
     * same file name in private mode (0).
     */
    private static SharedPreferences prefs;

    /**
     * Returns the cached verdict for the current format: -1 when nothing was saved, otherwise the
     * 0 or 1 written by saveSupportResult.
     */
    private static int getDeviceSupportDolby() {
        if (prefs == null) {
            prefs = UtilContext.getContext().getSharedPreferences(PREFS_NAME, 0);
        }
        if (useEac3JocFormat) {
            return prefs.getInt(KEY_DEVICE_SUPPORT_DOLBY_EAC3, -1);
        }
        return prefs.getInt(KEY_DEVICE_SUPPORT_DOLBY, -1);
    }

    public static float getAvgLoudness() {
        return getPrefs().getFloat(KEY_DOLBY_MEDIA_CODEC_TEST_AVG_LOUDNESS, 0f);
    }

    public static double getDolbyOutputLevel(double optimalLevel, double gain, double peak) {
        /** 输出电平 = 实际响度(-18 - gain) + 峰值动态扩展, peak低于阈值时才扩展, 扩展量限制在[0, 20]且不超过optimalLevel与实际响度之差 */
        double loundness = -18;
        double realLoudness = loundness - gain;
        SDKLog.info(TAG, "getDolbyOutputLevel gain = " + gain + " peak = " + peak + " realLoudness = " + realLoudness);
        // 10^-0.05 ≈ 0.891 is the linear amplitude whose 20·log10 is -1 dB.
        double overloadThreshold = Math.pow(10, -0.05);
        double peakDbValue = 0;
        if (peak < overloadThreshold) {
            // The tiny addend keeps log10 finite when peak is 0. Example: gain 2, peak 0.5 and
            // optimalLevel -14 give realLoudness -20 and 20·log10(0.891/0.5) ≈ 5.02, which is
            // below the cap of 6, so the result is about -14.98.
            peakDbValue = 20 * Math.log10(overloadThreshold / (peak + 0.00000001d));
            peakDbValue = Math.min(20, Math.max(0, Math.min(peakDbValue, optimalLevel - realLoudness)));
        }
        realLoudness += peakDbValue;
        return realLoudness;
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = UtilContext.getContext().getSharedPreferences(PREFS_NAME, 0);
        }
        return prefs;
    }

    /**
     * Returns 0 when the package lookup fails; init stores this value and, in car mode, compares
     * it with the stored one, so an app update forces a recheck there.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "getVersionCode");
            MLog.errorException(TAG, e);
        }
        return versionCode;
    }

    /**
     * @param forceRefresh 是否强制刷新
     */
    public static void init(boolean useEac3JocFormatN, boolean forceRefresh) {
        // Returns before touching any state, so a forced disable leaves useEac3JocFormat and both
        // results unchanged.
        if (forceDisable) {
            MLog.info(TAG, "[init] forceDisable");
            return;
        }
        long startTime = System.currentTimeMillis();
        MLog.debug(TAG, "init useEac3JocFormat: " + useEac3JocFormatN + ", forceRefresh = " + forceRefresh + ", is64:" + Utils.is64Bit() + " isPlayer:" + ProcessUtil.isPlayerProcess(UtilContext.getContext()));
        // Set before anything else reads it, so the cached lookup, codec scan, test file and
        // saveSupportResult all work on the newly chosen format.
        useEac3JocFormat = useEac3JocFormatN;
        int versionCode = DolbyUtil.getVersionCode(UtilContext.getContext());
        long buildTimeLong = Build.TIME;
        int isSupportDolbyPrev = getDeviceSupportDolby();
        // Outside car mode only a cached 1 skips the check, so a cached 0 or a missing value (-1)
        // rescans the codec list on every init.
        boolean isSupportDolby = isSupportDolbyPrev >= 1;
        // In car mode a cached 0 also counts as checked, but only if the OS build time and the app
        // version match those stored by the last init.
        if (QQMusicConfigNew.getCarMode()) {
            isSupportDolby = isSupportDolbyPrev >= 0;
            if (getPrefs().getLong(KEY_LAST_CHECK_DOLBY_BUILD_TIME, 0) != buildTimeLong
                    || getPrefs().getInt(KEY_LAST_CHECK_DOLBY_VERSION, 0) != versionCode) {
                isSupportDolby = false;
            }
        }
        // Defaults to the current format, so a first run with no stored flag is not treated as a
        // format change.
        boolean lastCheckDolbyUseEac3 = getPrefs().getBoolean(KEY_LAST_CHECK_DOLBY_USE_EAC3, DolbyUtil.useEac3JocFormat);
        if (lastCheckDolbyUseEac3 != useEac3JocFormat || forceRefresh) {
            isSupportDolby = false;
        }
        int supportResult = isSupportDolbyPrev;
        if (isSupportDolby) {
            // 表明已经测试过了
            SDKLog.debug(TAG, "isSupportDolby:" + isSupportDolbyPrev);
            // A supported device whose average loudness is still unset reruns the test decode only
            // to collect a loudness sample; the outcome does not change the verdict.
            if (isSupportDolbyPrev == 1 && shouldTestPcmLoudness()) {
                // 已测试，但未测试其loudness
                SDKLog.warn(TAG, "start recheck DolbyPcmOutputLoudness");
                if (!testActuralDolbyDecode()) {
                    SDKLog.error(TAG, "start recheck DolbyPcmOutputLoudness failed");
                }
            }
        } else {
            // 根据声明兼容性来作为第一重条件预判
            isSupportDolby = isSupportDolbyImsDecoder();
            boolean isTestActuralDolbyDecode = true;
            // Only car mode adds the real decode; elsewhere isTestActuralDolbyDecode stays true
            // and the codec-list declaration alone decides.
            if (QQMusicConfigNew.getCarMode()) {
                // 根据实际解码能力来测试兼容性，作为第二重条件判断是否支持
                isTestActuralDolbyDecode = isSupportDolby && testActuralDolbyDecode();
            }
            supportResult = isSupportDolby && isTestActuralDolbyDecode ? 1 : 0;
            SDKLog.debug(TAG, "useEac3JocFormat,first test, isSupportDolbyImsDecoderInternel:" + isSupportDolby + ", testActuralDolbyDecode:" + isTestActuralDolbyDecode);
            saveSupportResult(supportResult);
        }
        if (useEac3JocFormat) {
            long endTime = System.currentTimeMillis();
            SDKLog.debug(TAG, "init check result:" + supportResult + " cost:" + (endTime - startTime));
            dolbyEac3Result = supportResult;
        }else {
            SDKLog.debug(TAG, "init check result not useEac3JocFormat:" + supportResult);
            dolbyResult = supportResult;
        }
        // Written after every init that gets past forceDisable, so the next call compares against
        // this run's format, build time and version.
        getPrefs().edit().putBoolean(KEY_LAST_CHECK_DOLBY_USE_EAC3, useEac3JocFormat).apply();
        getPrefs().edit().putLong(KEY_LAST_CHECK_DOLBY_BUILD_TIME, buildTimeLong).apply();
        getPrefs().edit().putInt(KEY_LAST_CHECK_DOLBY_VERSION, versionCode).apply();
    }

    private static void initTimeoutHandler() {
        // Runs on the main looper; on MSG_TIMEOUT it records 0 for the current format both in
        // memory and in preferences.
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_TIMEOUT) {
                    SDKLog.info(TAG, "mediaCodec timeout");
                    if(useEac3JocFormat) {
                        dolbyEac3Result = 0;
                    }else {
                        dolbyResult = 0;
                    }
                    saveSupportResult(0);
                }
            }
        };
    }

    public static boolean isDolbySupported() {
        return dolbyResult > 0;
    }

    /**
     * Reports the verdict for the format chosen by the last init; both results start at -1, so
     * this is false until init or the timeout handler has set a value.
     */
    public static boolean isDolbyAvailable() {
        if (useEac3JocFormat) {
            return isDolbyEac3Supported();
        }
        return isDolbySupported();
    }

    public static boolean isDolbyEac3Supported() {
        return dolbyEac3Result > 0;
    }

    /**
     * 判断设备是否支持杜比解码器
     */
    private static boolean isSupportDolbyImsDecoder() {
        SDKLog.info(TAG, "isSupportDolbyAC4ImsDecoderInternel");
        // 1 is MediaCodecList.ALL_CODECS, so the scan also covers codecs outside the regular
        // playback set.
        MediaCodecList mediaCodecList = new MediaCodecList(1);
        MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
        if (codecInfos != null) {
            for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                // Encoders are skipped; the first decoder MIME type that matches by substring ends
                // the scan with true, and if nothing matches the method falls through to false.
                if (!mediaCodecInfo.isEncoder()) {
                    for (String type : mediaCodecInfo.getSupportedTypes()) {
                        SDKLog.debug(TAG, "getSupportedTypes,type:" + type);
                        if (useEac3JocFormat) {
                            if (type.contains(MediaFormat.MIMETYPE_AUDIO_EAC3_JOC)) {
                                SDKLog.info(TAG, "[isSupportDolbyImsDecoderInternel] eac3 support: " + type);
                                return true;
                            }
                            // In car mode a plain EAC3 decoder type is enough, even without
                            // EAC3-JOC.
                            if (QQMusicConfigNew.getCarMode() && type.contains(MediaFormat.MIMETYPE_AUDIO_EAC3)){
                                SDKLog.info(TAG, "[isSupportDolbyImsDecoderInternel] eac3 support: " + type);
                                return true;
                            }
                        } else {
                            if (type.contains(MediaFormat.MIMETYPE_AUDIO_AC4)) {
                                SDKLog.info(TAG, "[isSupportDolbyAC4ImsDecoderInternel] support: " + type);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        SDKLog.info(TAG, "[isSupportDolbyImsDecoderInternel] check not support for has no eac3-joc MediaCodecInfo");
        return false;
    }

    /**
     * Writes under the key of the format that is current when it runs, so init and the timeout
     * handler each save for the current useEac3JocFormat.
     */
    private static void saveSupportResult(int isSupport) {
        if (prefs == null) {
            prefs = UtilContext.getContext().getSharedPreferences(PREFS_NAME, 0);
        }
        if (useEac3JocFormat) {
            prefs.edit().putInt(KEY_DEVICE_SUPPORT_DOLBY_EAC3, isSupport).apply();
        } else {
            prefs.edit().putInt(KEY_DEVICE_SUPPORT_DOLBY, isSupport).apply();
        }
    }

    /**
     * Returns true when decoder init on the test file returns 0, even if a loudness pass has been
     * started and has not finished yet. Returns false on a non-zero init or any exception.
     * Synchronized so that two calls never run this body at the same time.
     */
    private static synchronized boolean testActuralDolbyDecode() {
        MLog.debug(TAG, "testActuralDolbyDecode enter");
        String path = UtilContext.getContext().getCacheDir().getAbsolutePath();
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        String testFileName = TEST_FILE_M4A;
        if (useEac3JocFormat) {
            testFileName = TEST_FILE_EAC3_JOC;
        }
        File testFile = new File(path + testFileName);
        FileStreamDataSource source = null;
        MediaCodecDecoder decoder = null;
        boolean shouldRelease = true;
        try {
            // 测试文件不存在或为空时，重新拷贝默认的测试文件
            if (!testFile.exists() || testFile.length() == 0) {
                FileUtils.copyAssetToFile(UtilContext.getContext(), testFileName, path + testFileName);
            }
            source = new FileStreamDataSource(testFile);
            decoder = new MediaCodecDecoder();
            if (timeoutHandler == null) {
                initTimeoutHandler();
            }
            // The timeout is armed just before decoder.init and removed right after it returns, so
            // only an init that runs past TIMEOUT_MS reaches the handler.
            timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(MSG_TIMEOUT), TIMEOUT_MS);
            int ret = decoder.init(source);
            timeoutHandler.removeMessages(MSG_TIMEOUT);
            if (ret != 0) {
                SDKLog.error(TAG, "[testActuralDolbyDecode] decode ret != 0, ret: " + ret);
                return false;
            }
            SDKLog.info(TAG, "[testActuralDolbyDecode] decode ret == 0 fileName:" + testFileName);
            boolean needTestPcmOutputLoudness = shouldTestPcmLoudness();
            if (needTestPcmOutputLoudness) {
                // 测试各设备的MediaCodec输出loudness，资源由测试回调释放
                shouldRelease = false;
                runLoudnessTest(testFile, source, decoder);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "testActuralDolbyDecode");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "testActuralDolbyDecode");
            SDKLog.error(TAG, "[testActuralDolbyDecode] ex", e);
            return false;
        } finally {
            if (shouldRelease) {
                try {
                    if(source != null) {
                        source.close();
                    }
                    if (decoder != null) {
                        decoder.release();
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "testActuralDolbyDecode");
                }
            }
        }
        return true;
    }

    private static void runLoudnessTest(File file, FileStreamDataSource source, MediaCodecDecoder decoder) {
        // The callback owns source and decoder and closes and releases them in its finally,
        // including on the early return when SuperSound is not ready.
        SuperSoundManager.getInstance().whenReady(ready -> {
            try {
                if (!ready) {
                    SDKLog.error(TAG, "[testActuralDolbyDecode] SuperSoundManager init failed");
                    return null;
                }
                AudioInformation audioInfo = decoder.getAudioInformation();
                // Missing or non-positive audio info falls back to 44100 Hz, 2 channels and a
                // bitdepth of 2; the bitdepth divides the byte count of each read before it is
                // passed to processing.
                int sampleRate = audioInfo != null && audioInfo.getSampleRate() > 0 ? (int) audioInfo.getSampleRate() : 44100;
                int channels = audioInfo != null && audioInfo.getChannels() > 0 ? audioInfo.getChannels() : 2;
                int bitdepth = audioInfo != null && audioInfo.getBitDepth() > 0 ? audioInfo.getBitDepth() : 2;
                long supersoundHandle = SuperSoundJni.supersound_create_inst(sampleRate, channels);
                long aeHandle = SuperSoundJni.supersound_create_ae_inst(87);
                SuperSoundJni.supersound_set_ae_effect(supersoundHandle, new long[]{aeHandle});
                byte[] buff = new byte[512];
                // Decodes the whole test file in 512-byte chunks and stops when decodeData returns
                // 0 or less.
                while (true) {
                    int readSize = decoder.decodeData(512, buff);
                    if (readSize <= 0) {
                        break;
                    }
                    int[] needFeedSize = new int[1];
                    // 仅需要处理，并不需要获取处理后的数据
                    SuperSoundJni.supersound_process_all(supersoundHandle, buff, readSize / bitdepth, needFeedSize);
                }
                // 通过 ae_dispatcher 取回测得的响度值（4字节float）
                byte[] dst = new byte[4];
                SuperSoundJni.ae_dispatcher(aeHandle, 26, 0, 0, dst, 0);
                SuperSoundJni.supersound_destory_inst(supersoundHandle);

                // The four returned bytes are decoded little-endian by readFloatLE.
                float testFileLoudness = readFloatLE(dst, 0);
                // 校验解析后的值是否合法
                if (Float.isNaN(testFileLoudness) || Float.isInfinite(testFileLoudness)) {
                    SDKLog.error(TAG, "Invalid loudness value detected: " + testFileLoudness);
                    // NaN or infinity is replaced with -18 so that a usable negative sample still
                    // reaches addLoudnessTestResult, which drops any value of 0 or above.
                    testFileLoudness = -18;
                }
                addLoudnessTestResult(testFileLoudness);
                SDKLog.info(TAG, "testActuralDolbyDecode testFileLoudness = " + testFileLoudness);
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "lambda$testDolbyMediaCodecLoudness$0");
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "lambda$testDolbyMediaCodecLoudness$0");
                SDKLog.info(TAG, "testActuralDolbyDecode calculate loudness e = " + e);
            } finally {
                try {
                    source.close();
                    decoder.release();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/DolbyUtil", "lambda$testDolbyMediaCodecLoudness$0");
                }
            }
            return null;
        });
    }

    /**
     * Returns true until addLoudnessTestResult has seen the running mean settle after at least
     * MIN_TEST_COUNT earlier samples.
     */
    public static boolean isLoudnessTestPending() {
        return !getPrefs().getBoolean(KEY_DOLBY_MEDIA_CODEC_LOUDNESS_TEST_FINISHED, false);
    }
}

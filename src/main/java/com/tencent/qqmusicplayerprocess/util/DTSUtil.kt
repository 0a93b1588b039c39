/*
 * Decides whether the device can decode DTS audio, either the DTS:X (UHD profile p2) variant or
 * core DTS, and caches a 0/1 answer per format in the "dts" shared preferences. init reuses the
 * stored answer while the app version code and Build.TIME match those saved at the last check.
 * Otherwise it scans the decoder list for DTS MIME types and confirms with a muted playback of a
 * bundled asset through CommonPlayer. The shared useDtsx flag selects the preference key, test
 * file and in-memory result, and drops to false when the DTS:X test fails. Until init runs, both
 * results stay -1 and every support query returns false.
 */
package com.tencent.qqmusicplayerprocess.util

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaCodecList
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer
import com.tencent.qqmusic.mediaplayer.CommonPlayer
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback
import com.tencent.qqmusic.qzdownloader.utils.FileUtils
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.utils.Utils
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object DTSUtil {
    private const val TAG = "DTSUtil"
    private const val PREF_NAME = "dts"
    private const val supportDtsKey = "KEY_DEVICE_SUPPORT_DTS"
    private const val testDtscFileName = "test_dtsc.mp4"
    private const val supportDtsxKey = "KEY_DEVICE_SUPPORT_DTSX"
    private const val testDtsxFileName = "test_dtsx.mp4"

    private const val lastCheckVersionKey = "KEY_LAST_CHECK_DTS_VERSION"
    private const val lastCheckBuildTimeKey = "KEY_LAST_CHECK_DTS_BUILD_TIME"
    private const val lastCheckUseXKey = "KEY_LAST_CHECK_DTS_USE_X"

    /**
     * Created lazily by preferences, loadSupportResult or saveSupportResult, whichever runs first;
     * all of them open the same file in private mode.
     */
    private var prefs: SharedPreferences? = null

    /**
     * When true, init only logs and returns, leaving both results at -1 so every support query is
     * false.
     */
    var forceDisable = false

    /**
     * Restored from preferences at the start of init, set by the codec scan when a DTS:X decoder
     * is found, and cleared when the DTS:X playback test fails.
     */
    private var useDtsx = false

    /**
     * -1 means not yet determined, 0 unsupported, 1 supported; only values above 0 count as
     * support.
     */
    private var dtscResult = -1
    private var dtsxResult = -1

    val preferences: SharedPreferences?
        get() {
            if (prefs == null) {
                prefs = UtilContext.getApp().getSharedPreferences(PREF_NAME, 0)
            }
            return prefs
        }

    // Reads a little-endian float from four bytes at offset
    private fun readFloat(bytes: ByteArray, offset: Int): Float {
        val bits = bytes[offset].toInt() and 0xFF or
                (bytes[offset + 1].toInt() shl 8 and 0xFFFF) or
                (bytes[offset + 2].toInt() shl 16 and 0xFFFFFF) or
                (bytes[offset + 3].toInt() shl 24)
        return java.lang.Float.intBitsToFloat(bits)
    }

    /**
     * Reads the cached result for whichever format useDtsx currently selects, giving -1 when none
     * was saved.
     */
    private fun loadSupportResult(): Int {
        if (this.prefs == null) {
            this.prefs = UtilContext.getApp().getSharedPreferences(PREF_NAME, 0)
        }
        return if (useDtsx) {
            this.prefs!!.getInt(supportDtsxKey, -1)
        } else {
            this.prefs!!.getInt(supportDtsKey, -1)
        }
    }

    private var handler: Handler? = null
    private const val MSG_CODEC_TIMEOUT = 100

    /**
     * Builds a main-looper handler that, on MSG_CODEC_TIMEOUT, marks the currently selected format
     * as unsupported by setting its result to 0.
     */
    private fun initHandler() {
        this.handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == DTSUtil.MSG_CODEC_TIMEOUT) {
                    SDKLog.info(TAG, "mediaCodec timeout")
                    if (DTSUtil.useDtsx) {
                        DTSUtil.dtsxResult = 0
                    } else {
                        DTSUtil.dtscResult = 0
                    }
                }
            }
        }
    }

    /**
     * Returns true if any decoder (encoders are skipped) lists a DTS MIME type. A type containing
     * the UHD profile p2 string also sets useDtsx; any other type containing audio/vnd.dts, such
     * as audio/vnd.dts.hd, counts only as core support.
     */
    private fun queryDtsCodecSupport(): Boolean {
        SDKLog.info(TAG, "isSupportDTSDecoderInternel")
        val codecInfos = MediaCodecList(1).codecInfos
        var result = false
        if (codecInfos != null) {
            for (localMediaCodecInfo in codecInfos) {
                if (!localMediaCodecInfo.isEncoder) {
                    val arrayOfString: Array<String> = localMediaCodecInfo.supportedTypes
                    for (type in arrayOfString) {
                        SDKLog.debug(TAG, "getSupportedTypes,type:$type")
                        if (type.contains("audio/vnd.dts.uhd;profile=p2")) {
                            SDKLog.info(TAG, "[isSupportDTSDecoderInternel] support: $type")
                            result = true
                            useDtsx = true
                        } else if (type.contains("audio/vnd.dts") || type.contains("audio/vnd.dts.hd") || type.contains("audio/vnd.dts.hd;profile=lbr")) {
                            result = true
                            SDKLog.info(TAG, "[isSupportDTSDecoderInternel] dtsc support: $type")
                        }
                    }
                }
            }
        }
        SDKLog.info(
            TAG,
            "[isSupportDTSDecoderInternel] support: mUseDTSXFormat=$useDtsx ret=$result"
        )
        return result
    }

    /**
     * Writes under the key of the format useDtsx selects at call time, so in init it records the
     * format left after any DTS:X fallback.
     */
    private fun saveSupportResult(result: Int) {
        if (this.prefs == null) {
            this.prefs = UtilContext.getApp().getSharedPreferences(PREF_NAME, 0)
        }
        if (useDtsx) {
            this.prefs!!.edit().putInt(supportDtsxKey, result).apply()
        } else {
            this.prefs!!.edit().putInt(supportDtsKey, result).apply()
        }
    }

    private const val DECODE_TIMEOUT_MS = 30000L

    /**
     * Tests the selected format. If DTS:X fails, it retries with the core DTS asset and sets
     * useDtsx to false whatever that retry returns, so later keys and results refer to core DTS.
     */
    private fun testActualDtsDecode(): Boolean {
        var result = testDTSDecodeInternal(if (useDtsx) testDtsxFileName else testDtscFileName)
        if (useDtsx && !result) {
            result = testDTSDecodeInternal(testDtscFileName)
            useDtsx = false
        }
        return result
    }

    /**
     * Copies the asset into the cache directory on first use, plays it muted and blocks the caller
     * for up to 10 seconds waiting for a callback. Success needs onCompletion at a position of at
     * least 3000 ms. An error, a shorter play, a timeout or any exception gives false, and the
     * player is released in every case.
     */
    private fun testDTSDecodeInternal(fileName: String): Boolean {
        var cacheDir = UtilContext.getApp().cacheDir.absolutePath
        if (!cacheDir.endsWith(File.separator)) {
            cacheDir = cacheDir + File.separator
        }
        val file = File("$cacheDir$fileName")
        var player: CommonPlayer? = null
        val latch = CountDownLatch(1)
        var success = false

        try {
            if (!file.exists()) {
                FileUtils.copyAssetToFile(UtilContext.getApp(), fileName, "$cacheDir$fileName")
            }
            // CommonPlayer hands a runnable and an uncaught-exception handler to this lambda,
            // which runs them on a new max-priority thread named decoder.
            player = CommonPlayer(null, null, true) {
                runnable: Runnable?, handler: Thread.UncaughtExceptionHandler? ->
                val decoderThread =
                    Thread(runnable, "decoder")
                decoderThread.uncaughtExceptionHandler = handler
                decoderThread.priority = Thread.MAX_PRIORITY
                decoderThread.start()
            }
            player.setPlayerListenerCallback(object : PlayerListenerCallback {
                override fun onStarted(player: BaseMediaPlayer?) {}

                override fun onCompletion(player: BaseMediaPlayer) {
                    // Playback that ends before 3 s counts as failure, for example a decoder that
                    // stops at 1200 ms.
                    if (player.getCurrentPosition() < 3000L) {
                        SDKLog.info(DTSUtil.TAG, "[testDTSDecodeInternal] playback completed play time short")
                        success = false
                    } else {
                        SDKLog.info(DTSUtil.TAG, "[testDTSDecodeInternal] playback completed successfully")
                        success = true
                    }
                    // countDown comes after success is written, so the thread waiting in await
                    // sees the value once await returns.
                    latch.countDown()
                }

                override fun onError(player: BaseMediaPlayer, what: Int, extra: Int, errorCode: Int) {
                    SDKLog.error(
                        DTSUtil.TAG,
                        "[testDTSDecodeInternal] playback error: $what, $extra, $errorCode"
                    )
                    success = false
                    latch.countDown()
                }

                override fun onBufferingUpdate(player: BaseMediaPlayer?, percent: Int) {}

                override fun onPrepared(player: BaseMediaPlayer?) {
                    // Muted so the test makes no audible sound; playback starts only once
                    // preparation reports ready.
                    player!!.setVolume(0.0f, 0.0f)
                    player!!.start()
                }

                override fun onSeekComplete(player: BaseMediaPlayer?, position: Int) {}

                override fun onStateChanged(player: BaseMediaPlayer?, state: Int) {}
            })
            player.setDataSource(file.absolutePath)
            player.prepare()
            // A false from await means neither completion nor error arrived within 10 s.
            return if (latch.await(10, TimeUnit.SECONDS)) {
                success
            } else {
                SDKLog.error(TAG, "[testDTSDecodeInternal] playback timeout")
                false
            }
        } catch (e: Exception) {
            SDKLog.error(TAG, "[testDTSDecodeInternal] ex", e)
        } finally {
            try {
                player?.release()
            } catch (e: Exception) {
                // release failures are ignored
            }
        }
        // Reached only after an exception, since the try block returns on every other path.
        return false
    }

    /**
     * Returns 0 if the package lookup throws, and init compares that 0 with the stored version
     * like any other value.
     */
    fun getVersionCode(context: Context): Int {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            MLog.errorException(TAG, e)
            0
        }
    }

    fun init(forceRefresh: Boolean) {
        if (forceDisable) {
            MLog.info(TAG, "[init] forceDisable")
        } else {
            MLog.debug(
                TAG,
                "init forceRefresh = " + forceRefresh + ", is64:" + Utils.is64Bit() + " isPlayer:" + ProcessUtil.isPlayerProcess(
                    UtilContext.getApp()
                )
            )
            val prefs = preferences!!
            // Restores the format chosen last time so loadSupportResult reads the matching key.
            useDtsx = prefs.getBoolean(lastCheckUseXKey, false)
            val application = UtilContext.getApp()
            val versionCode = getVersionCode(application)
            val deviceBuild = Build.TIME
            val lastVersionCode = prefs.getInt(lastCheckVersionKey, 0)
            val lastBuildTime = prefs.getLong(lastCheckBuildTimeKey, 0L)
            // True only when neither Build.TIME nor the version code differs from the stored
            // values and no refresh is forced. For example, stored version 100 against current 101
            // makes it false and triggers a new check.
            val isDeviceInitChanged = !(deviceBuild != lastBuildTime || versionCode != lastVersionCode) && !forceRefresh
            var result = loadSupportResult()
            // A stored -1, meaning nothing was saved, also forces a new check.
            if (isDeviceInitChanged && result >= 0) {
                SDKLog.debug(TAG, "isSupportDTS:$result")
            } else {
                // Starts at 0 so that only a passing scan plus a passing playback test yield 1;
                // the playback test is skipped when no decoder type matches.
                result = 0
                val codecSupport = queryDtsCodecSupport()
                val startUpTest = if (codecSupport) testActualDtsDecode() else false
                if (codecSupport && startUpTest) {
                    result = 1
                }
                SDKLog.debug(
                    TAG,
                    "first test, isSupportDTSDecoderInternel:$codecSupport, testActuralDTSDecode:$startUpTest"
                )
                saveSupportResult(result)
            }

            // Only the result for the format in use is updated; the other keeps its earlier value,
            // which is -1 on a first init.
            if (useDtsx) {
                SDKLog.debug(TAG, "useDTSXFormat:$result")
                dtsxResult = result
            } else {
                SDKLog.debug(TAG, "not useDTSCFormat:$result")
                dtscResult = result
            }
            // Saving the flag, build time and version lets the next init reuse the result without
            // rescanning.
            prefs.edit().putBoolean(lastCheckUseXKey, useDtsx).apply()
            prefs.edit().putLong(lastCheckBuildTimeKey, deviceBuild).apply()
            prefs.edit().putInt(lastCheckVersionKey, versionCode).apply()
        }
    }

    val isDtscSupported: Boolean
        get() = dtscResult > 0

    /**
     * Reports the result for the format init settled on.
     */
    fun isDtsSupported(): Boolean {
        return if (useDtsx) isDtsxSupported else isDtscSupported
    }

    val isDtsxSupported: Boolean
        get() = dtsxResult > 0

}

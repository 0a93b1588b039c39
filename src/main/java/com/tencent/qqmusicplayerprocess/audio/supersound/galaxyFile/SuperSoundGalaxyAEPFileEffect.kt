/*
 * Applies car spatial-audio processing through SuperSoundJni to the player's PCM stream, for both
 * byte and float buffers. The layout string, AEP directory and descriptive metadata are read from
 * MMKVSP. initSpatialInst combines the layout with a device type taken from the play manager,
 * picks an AudioType and creates a native handle; doOnPlayerReady triggers it after storing the
 * AudioInformation. Both doOnPcm variants, seek and stop share spatialInst under lock: seek
 * flushes it, stop destroys and zeroes it, and a zero handle makes processing report failure.
 * Output channel counts are rewritten per layout, and the 5.1.2 layout also sets a global conflict
 * channel mask.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile

import android.os.Build
import android.os.Bundle

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.player.playlist.PlayListManager

import java.io.File

class SuperSoundGalaxyAEPFileEffect : AudioListenerBase() {

    companion object {

        private const val TAG = "SuperSoundGalaxyAEPFileEffect"

        const val LAYOUT_71 = "7.1"
        const val LAYOUT_712 = "7.1.2"
        const val LAYOUT_714 = "7.1.4"
        const val LAYOUT_512 = "5.1.2"

        const val AEP_TYPE = TAG + "_AEP_TYPE"
        const val AEP_DIR = TAG + "_AEP_DIR"
        const val AEP_ZIP_MD5 = "GalaxyAEPZIPFileMD5"
        const val AEP_ZIP_NAME = "GalaxyAEPZIPFileName"

        const val SONG_INFO_GALAXY_TYPE_KEY = "SONG_INFO_GALAXY_TYPE"
        const val CAR_TYPE_KEY = "CAR_TYPE"
        const val OPI_APP_ID_KEY = "OPI_APP_ID"

        const val KEY_AUDIO_TYPE_KEY = "KEY_AUDIO_TYPE"

        fun getSavedAepType(): AudioType? {
            // Always treats the saved layout as an AEP device (5100), so this yields null when no
            // layout string is stored or when it matches none of the four LAYOUT constants.
            return toAudioType(5100, MMKVSP.getString(AEP_TYPE))
        }

        fun getTag(): String {
            return TAG
        }

        // 5000 对应车机5.1设备，5100 对应AEP设备
        fun toAudioType(deviceType: Int, aepTypeString: String?): AudioType? {
            // A 5000 device maps to the 5.1 type without looking at the layout string. For 5100
            // only an exact match succeeds, e.g. "7.1.2" gives spatial_audio_car712; anything else
            // logs a warning and returns null. Any other device type returns null without a log.
            return if (deviceType == 5000) {
                AudioType.spatial_audio_car51
            } else if (deviceType == 5100) {
                if (aepTypeString != null) {
                    if (aepTypeString == LAYOUT_71) {
                        return AudioType.spatial_audio_car71
                    } else if (aepTypeString == LAYOUT_512) {
                        return AudioType.spatial_audio_car512
                    } else if (aepTypeString == LAYOUT_712) {
                        return AudioType.spatial_audio_car712
                    } else if (aepTypeString == LAYOUT_714) {
                        return AudioType.spatial_audio_car714
                    }
                }
                MLog.warn(TAG, "aepType is Null")
                null
            } else null
        }
    }

    /**
     * Native handle, 0 when none exists; writes happen under lock, and volatile lets the unlocked
     * reads in initSpatialInst see the latest value.
     */
    @Volatile
    private var spatialInst: Long = 0L
    /**
     * Returns (0, message) on success and (-1, reason) otherwise. It stops before any native call
     * when no layout is saved, when the device is neither 5000 nor 5100, or when audioInfo or
     * audioType is null. The builder calls this on a fresh instance before doOnPlayerReady has set
     * audioInfo, so that call cannot create a handle.
     */
    fun initSpatialInst(): Pair<Long, String> {
        val aepType = aepType
        fun isCar51Device(deviceType: Int): Boolean = deviceType == 5000
        fun isAepDevice(deviceType: Int): Boolean = deviceType == 5100

        if (aepType.isNullOrEmpty()) {
            return Pair(-1L, "aepType is null for not config")
        }

        // The value returned by getPlayBitRate is used as the device type, and notifyEnabled,
        // which needNotify returns, is recomputed from it on every call.
        deviceType = PlayListManager.getInstance(UtilContext.getApp()).audioPlayerManager.getPlayBitRate()
        notifyEnabled = isAepDevice(deviceType) || isCar51Device(deviceType)
        if (!notifyEnabled) {
            return Pair(-1L, "enable = $notifyEnabled is invalid")
        }

        audioType = toAudioType(deviceType, aepType)
        aepPath = MMKVSP.getString(AEP_DIR) ?: ""
        val dir = File(aepPath.orEmpty())
        val childFileList = dir.listFiles()
        // Built before the null check so the failure message records which inputs were missing and
        // whether the AEP directory listing was null or empty.
        val aepPathErrorInfo = " mAudioInfo is null ${audioInfo == null}, audioType is null ${audioType == null}, childFileList is null ${childFileList == null || childFileList?.size == 0}, aepPath = $aepPath"
        if (audioInfo == null || audioType == null) {
            return Pair(
                -1L,
                "[init]  key parameter is null >>>" + aepPathErrorInfo
            )
        }

        var errorInfo = "success"
        var result = -1L
        synchronized(lock) {
            // The sample rate is taken from audioInfo. Creation happens under the lock so doOnPcm
            // and isEnabled see either 0 or a complete handle.
            spatialInst =
                SuperSoundJni.ss_spatial_audio_create_inst(audioInfo!!.sampleRate.toInt(), audioType!!.value, -1)
        }
        aepMd5 = MMKVSP.getString(AEP_ZIP_MD5)
        aepFileName = MMKVSP.getString(AEP_ZIP_NAME)
        songInfoGalaxyType = MMKVSP.getString(SONG_INFO_GALAXY_TYPE_KEY)
        carTypeName = MMKVSP.getString(CAR_TYPE_KEY)
        appId = MMKVSP.getString(OPI_APP_ID_KEY) ?: ""
        // result becomes 0 only when the native create returned a nonzero handle.
        if (spatialInst == 0L) {
            errorInfo = "[init] mSpatialInst = $spatialInst init failed "
        } else {
            result = 0L
        }

        // The AEP directory is passed as a one-element path array, followed by
        // ss_spatial_modify_complete, in that order, before the parameters are logged.
        SuperSoundJni.ss_spatial_audio_set_car_aep_paths(
            spatialInst,
            arrayOf(aepPath.orEmpty()),
            -1
        )
        SuperSoundJni.ss_spatial_modify_complete(spatialInst)
        MLog.info(TAG, "[init] result:" + getParam())
        return Pair(result, "${errorInfo}with aepPath:$aepPath")
    }

    override fun needNotify(): Boolean {
        return notifyEnabled
    }

    override fun isTerminal(): Boolean {
        return false
    }

    override fun onPlayerSeekComplete(position: Long) {
        synchronized(lock) {
            if (spatialInst != 0L) {
                SuperSoundJni.ss_spatial_audio_flush_out(spatialInst)
                MLog.debug(TAG, "[onPlayerSeekComplete] ")
            }
        }
    }

    override fun doOnPlayerReady(
        audioInformation: AudioInformation,
        currentPosition: Long
    ): Pair<Long, String> {
        // audioInfo and bitDepth must be stored first: initSpatialInst needs the sample rate, and
        // the byte doOnPcm divides by bitDepth.
        audioInfo = audioInformation
        // 获取位深
        bitDepth = audioInformation.bitDepth

        val setup = initSpatialInst()

        if (setup.first == 0L) {
            MLog.debug(TAG, "[doOnPlayerReady] ${aepType},$deviceType")
            // 车机通道输出改变
            val carAudioType = toAudioType(deviceType, aepType)
            // Channel counts are lowered only when the input has 12 channels: 7.1.2 becomes 10,
            // and 7.1 and 5.1.2 become 8. doOnPcm repeats the same rewrite for each buffer.
            if (carAudioType == AudioType.spatial_audio_car712 && audioInformation.getChannels() == 12) { // 车机7,1,2通道
                mOutputDataFormat.channels = 10
            } else if (carAudioType == AudioType.spatial_audio_car71 && audioInformation.getChannels() == 12) { // 车机7.1通道
                mOutputDataFormat.channels = 8
            }
            // Only the 5.1.2 layout applies the conflict channel mask. Every other outcome clears
            // the global mask back to 0, so a mask set for an earlier stream does not stay in
            // place.
            if (carAudioType == AudioType.spatial_audio_car512
                && audioInformation.getChannels() == 12) {
                mOutputDataFormat.channels = 8
                applyChannelMask()
            } else {
                resetChannelMask()
            }
        }
        return setup
    }

    private fun resetChannelMask() {
        // Writes only when the mask is not already 0.
        if (AudioPlayerConfigure.getConflictChannelMask() != 0) {
            AudioPlayerConfigure.setConflictChannelMask(0)
        }
    }

    private fun applyChannelMask() {
        // The mask is set only on S_V2 or later, unless the configure flag overrides the API
        // check, and only when it differs from the current value. Otherwise it is left unchanged.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 || AudioPlayerConfigure.isIgnoreAPILevelForChannelOver10())
            && AudioPlayerConfigure.getConflictChannelMask() != 0x3000FC) {
         AudioPlayerConfigure.setConflictChannelMask(0x3000FC)
        }
    }

    /**
     * Destroying the handle and zeroing it happen together under the lock, so a concurrent doOnPcm
     * never uses a freed handle. Later PCM calls then report the handle as invalid.
     */
    override fun doOnPlayerStopped() {
        synchronized(lock) {
            if (spatialInst != 0L) {
                SuperSoundJni.ss_spatial_audio_destroy_inst(spatialInst)
                spatialInst = 0L
            }
        }
        MLog.debug(TAG, "[onPlayerStopped] ")
    }

    override fun getActualTime(offset: Long): Long {
        return offset
    }

    override fun getKey(): String {
        return TAG
    }

    // 获取特效参数集合
    override fun getParam(): Bundle {
        // Only the type and file name are defaulted to empty strings; md5, galaxy type, car type
        // and app id are stored as read and may be null.
        val result = Bundle()
        result.putString("算法AEP类型", this.aepType ?: "")
        result.putString("算法AEP文件名", this.aepFileName ?: "")
        result.putString("算法AEP文件Md5", this.aepMd5)
        result.putString("全景声类型", this.songInfoGalaxyType)


        // The enum name loses its prefix, e.g. spatial_audio_car712 is shown as "car712".
        result.putString("后处理通道", audioType?.name?.replace("spatial_audio_", "") ?: "")
        result.putString("初始化机型", this.carTypeName)
        result.putString("APP_ID", this.appId)

        return result
    }

    // 对PCM Data进行处理
    override fun doOnPcm(
        audioInput: BufferInfo,
        audioOutput: BufferInfo,
        inputTimeMs: Long
    ): Pair<Boolean, String> {
        var result = false
        var errorInfo = "success"
        synchronized(lock) {
            if (spatialInst != 0L) {
                // The byte size is divided by bitDepth: a 4096-byte buffer with bitDepth 2 gives
                // 2048, the count passed to the native call.
                val inputSamplePerCH = audioInput.bufferSize / bitDepth
                val outputSamplePerCH = if (inputSamplePerCH > 0) {
                    val outputSamplePerCH = intArrayOf(0)
                    SuperSoundJni.ss_spatial_audio_process_in(
                        spatialInst,
                        audioInput.byteBuffer,
                        inputSamplePerCH,
                        outputSamplePerCH
                    )
                    // The native call writes the available output count into the one-element
                    // array. The output buffer is resized to that count times bitDepth before
                    // being filled, e.g. 1800 × 2 = 3600 bytes.
                    if (outputSamplePerCH[0] > 0) {
                        //需要将输出数量换成buffer.limit单位；赋值到实际输出到缓冲区
                        audioOutput.setByteBufferCapacity(outputSamplePerCH[0] * bitDepth)
                        SuperSoundJni.ss_spatial_audio_process_out(
                            spatialInst,
                            audioOutput.byteBuffer,
                            outputSamplePerCH[0],
                            outputSamplePerCH
                        )
                        // Uses the count after process_out has updated it; this byte value becomes
                        // audioOutput.bufferSize, and 0 means no output for this buffer.
                        outputSamplePerCH[0] * bitDepth
                    } else {
                        0
                    }
                } else {
                    0
                }
                audioOutput.bufferSize = outputSamplePerCH
                // Same rewrite as in doOnPlayerReady, checked against the current output buffer
                // reporting 12 channels.
                if (audioType == AudioType.spatial_audio_car712 && audioOutput.channels == 12) { // 车机输出通道
                    audioOutput.channels = 10
                } else if (audioType == AudioType.spatial_audio_car71 && audioOutput.channels == 12) { // 车机输出通道
                    audioOutput.channels = 8
                }
                // 车机信号通道
                if (audioType == AudioType.spatial_audio_car512 && audioOutput.channels == 12) {
                    audioOutput.channels = 8
                    applyChannelMask()
                } else {
                    resetChannelMask()
                }
                result = true
            } else {
                errorInfo = "mSpatialInst = $spatialInst is invalid"
            }
        }
        return Pair(result, errorInfo)
    }

    // 对PCM Data进行处理
    override fun doOnPcm(
        inputBufferInfo: FloatBufferInfo,
        outputBufferInfo: FloatBufferInfo,
        inputTimeMs: Long
    ): Pair<Boolean, String> {
        var result = false
        var errorInfo = "success"
        synchronized(lock) {
            if (spatialInst != 0L) {
                // Float buffers pass their bufferSize directly, with no bitDepth division.
                val inputSamplePerCH = inputBufferInfo.bufferSize
                val outputSamplePerCH = intArrayOf(0)
                SuperSoundJni.ss_spatial_audio_processf_in(
                    spatialInst,
                    inputBufferInfo.floatBuffer,
                    inputSamplePerCH,
                    outputSamplePerCH
                )
                if (outputSamplePerCH[0] > 0) {
                    // Capacity and requested count use the larger of input and reported output:
                    // input 1024 with output 900 gives 1024, and with output 1200 gives 1200.
                    // bufferSize then takes the count returned by processf_out.
                    outputBufferInfo.setFloatBufferCapacity(if(inputSamplePerCH <= outputSamplePerCH[0]) outputSamplePerCH[0] else inputSamplePerCH)
                    SuperSoundJni.ss_spatial_audio_processf_out(
                        spatialInst,
                        outputBufferInfo.floatBuffer,
                        if(inputSamplePerCH <= outputSamplePerCH[0]) outputSamplePerCH[0] else inputSamplePerCH,
                        outputSamplePerCH
                    )
                    outputBufferInfo.bufferSize = outputSamplePerCH[0]
                } else {
                    outputBufferInfo.bufferSize = 0
                }
                if (audioType == AudioType.spatial_audio_car712 && outputBufferInfo.channels == 12) { // 车机输出通道
                    outputBufferInfo.channels = 10
                } else if (audioType == AudioType.spatial_audio_car71 && outputBufferInfo.channels == 12) { // 车机输出通道
                    outputBufferInfo.channels = 8
                }
                // 车机信号通道
                if (audioType == AudioType.spatial_audio_car512 && outputBufferInfo.channels == 12) {
                    outputBufferInfo.channels = 8
                    applyChannelMask()
                } else {
                    resetChannelMask()
                }
                result = true
            } else {
                errorInfo = "mSpatialInst = $spatialInst is invalid"
            }
        }
        return Pair(result, errorInfo)
    }

    /**
     * Set only by doOnPlayerReady; initSpatialInst fails while it is null.
     */
    private var audioInfo: AudioInformation? = null
    private var notifyEnabled = false
    private var deviceType: Int = 0
    private var audioType: AudioType? = null
    private var aepPath: String? = null
    private var aepMd5: String? = null
    private var aepFileName: String? = null
    private var songInfoGalaxyType: String? = null
    private var carTypeName: String? = null
    private var appId: String? = null
    /**
     * Guards spatialInst across init, both doOnPcm variants, seek, stop and isEnabled.
     */
    private val lock = Any()
    /**
     * Defaults to 2 until doOnPlayerReady copies the track's bitDepth.
     */
    private var bitDepth = 2

    /**
     * Read from MMKVSP once per instance on first access, so a layout saved later is not seen by
     * an existing effect.
     */
    private val aepType: String? by lazy { MMKVSP.getString(AEP_TYPE) }

    /**
     * True only while a native handle exists.
     */
    override fun isEnabled(): Boolean {
        synchronized(lock) {
            return spatialInst != 0L
        }
    }
}

/*
 * Builds a SuperSoundGlobalEffect to serve as the audio listener, and keeps the effect switches
 * and AEP paths it should start with. setConfiguration stores each value it finds in a Bundle into
 * a field and, if an effect already exists, passes the value to it at once. The first lambda given
 * to the effect's constructor copies the stored switches that are on, with their paths, onto the
 * effect and then calls refreshActivePath. Because values are kept in fields, configuration can
 * arrive before or after createAudioListener.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.filter

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener

/**
 * 内部效果构造的iAudioListener Builder
 */
class SuperSoundGlobalEffectBuilder: IAudioListenerBuilder {
    companion object {
        const val TAG = "GlobalEffectBuilder"
        // audio effect id
        const val ID : String = "sfx.module.supersound.GlobalEffectBuilder"
        // bundle key
        const val REPORT_STRING_KEY : String = "KEY_REPORT_STRING"
        const val CAR_PLAY_GALAXY_ENABLED_KEY : String = "KEY_CAR_PLAY_GALAXY_ENABLED"
        const val CAR_PLAY_EXCELLENT_ENABLED_KEY : String = "KEY_CAR_PLAY_EXCELLENT_ENABLED"
        const val GALAXY_ALGORITHM_AEP_PATH_KEY : String = "KEY_GALAXY_ALGORITHM_AEP_PATH"
        const val EXCELLENT_AEP_PATH_KEY : String = "KEY_EXCELLENT_AEP_PATH"
        const val CAR_PLAY_ONLINE_ENABLED_KEY : String = "KEY_CAR_PLAY_ONLINE_ENABLED"
        const val ONLINE_AEP_PATH_KEY : String = "KEY_ONLINE_AEP_PATH"
    }

    // 星云开关
    private var galaxyEnabled : Boolean = false
    // 环绕音效开关
    private var spatialEnabled : Boolean = false
    // 车机星云开关
    private var carPlayGalaxyEnabled : Boolean = false
    // 车机卓越算法开关
    private var carPlayExcellentEnabled : Boolean = false
    // 车机在线开关
    private var carPlayOnlineEnabled : Boolean = false
    /**
     * Holds the latest effect. Each createAudioListener call replaces it, and setConfiguration
     * passes values to it only when it is non-null.
     */
    private var superSoundEffect : SuperSoundGlobalEffect? = null

    private var effectMode : Int = 0
    private var effectLevel : Int = 0
    private var createTimeMs : Long = 0
    private var updateTimeMs : Long = 0
    private var reportTimeMs : Long = 0

    /**
     * Paths default to empty strings. The creation lambda applies each one only when its matching
     * car switch is on.
     */
    private var galaxyAepPath : String = ""
    private var excellentAepPath : String = ""
    private var onlineAepPath : String = ""


    /**
     * extra is not read. The effect is built with the settings stored so far.
     */
    override fun createAudioListener(extra: Bundle): IAudioListener? {

        superSoundEffect = SuperSoundGlobalEffect({

            // Reads the field when the lambda runs, not when it was created, so it acts on
            // whichever effect is newest then. It returns early if the field is null.
            val effect = superSoundEffect ?: return@SuperSoundGlobalEffect
            if (galaxyEnabled) {
                effect.setGalaxyEnabled(true, false)
            }

            if (spatialEnabled) {
                effect.setAmbientParams(true, effectMode, effectLevel, false)
            }

            if (carPlayGalaxyEnabled) {
                // The path is set before the enable call, and the other two car switches follow
                // the same order.
                effect.setGlobalAepPath(galaxyAepPath)
                effect.setGlobalEnabled(true, false)
            }

            if (carPlayExcellentEnabled) {
                effect.setEffect20AepPath(excellentAepPath)
                effect.setEffect20Enabled(true, false)
            }

            if (carPlayOnlineEnabled) {
                effect.setCustomAepPath(onlineAepPath)
                effect.setCarplayOnline(true, false)
            }

            MLog.r(TAG, "createAudioEffect mCarplayGalaxyEnabled = $carPlayGalaxyEnabled" +
                    ", mCarplayExcellentEnabled = $carPlayExcellentEnabled")

            // Runs after every switch has been applied, whether or not any of them was on.
            effect.refreshActivePath()
        }, { _, _, _ -> })

        return superSoundEffect
    }

    /**
     * Reports only the online switch, and only when it is true. A false value leaves the key out,
     * so a reader using a false default gets the same answer. id and bundle are ignored.
     */
    override fun getConfiguration(id: Int, bundle: Bundle?): Bundle? {
        return Bundle().apply {
            if (carPlayOnlineEnabled) {
                putBoolean(CAR_PLAY_ONLINE_ENABLED_KEY, true)
            }
        }
    }

    /**
     * Each key is handled only if it is present, so a Bundle can change one setting and leave the
     * rest. Paths are handled before switches, so a Bundle that carries both gives the effect its
     * new path before enabling it.
     */
    override fun setConfiguration(id: Int, bundle: Bundle) {

        if (bundle.containsKey(EXCELLENT_AEP_PATH_KEY)) {
            // A key that is present but holds null becomes an empty string.
            val path: String = bundle.getString(EXCELLENT_AEP_PATH_KEY) ?: ""
            MLog.r(TAG, "setExcellentAepPath:$path")
            excellentAepPath = path;
            superSoundEffect?.setEffect20AepPath(path)
        }

        if (bundle.containsKey(GALAXY_ALGORITHM_AEP_PATH_KEY)) {
            val path: String = bundle.getString(GALAXY_ALGORITHM_AEP_PATH_KEY) ?: ""
            MLog.r(TAG, "setGalaxyAepPath:$path")
            galaxyAepPath = path;
            superSoundEffect?.setGlobalAepPath(path)
        }

        if (bundle.containsKey(ONLINE_AEP_PATH_KEY)) {
            val path: String = bundle.getString(ONLINE_AEP_PATH_KEY) ?: ""
            MLog.r(TAG, "setOnlineAepPath:$path")
            onlineAepPath = path;
            superSoundEffect?.setCustomAepPath(path)
        }

        if (bundle.containsKey(CAR_PLAY_GALAXY_ENABLED_KEY)) {
            // Bundle.getBoolean returns false when the value is missing or not a Boolean, which
            // turns the switch off.
            carPlayGalaxyEnabled = bundle.getBoolean(CAR_PLAY_GALAXY_ENABLED_KEY)
            MLog.r(TAG, "setConfiguration mCarplayGalaxyEnabled = $carPlayGalaxyEnabled")
            if (carPlayGalaxyEnabled) {
                // Unlike the creation lambda, this passes both on and off, with true as the second
                // argument.
                superSoundEffect?.setGlobalEnabled(true, true)
            } else {
                superSoundEffect?.setGlobalEnabled(false, true)
            }
        }

        if (bundle.containsKey(CAR_PLAY_EXCELLENT_ENABLED_KEY)) {
            carPlayExcellentEnabled = bundle.getBoolean(CAR_PLAY_EXCELLENT_ENABLED_KEY)
            MLog.r(TAG, "setConfiguration mCarplayExcellentEnabled = $carPlayExcellentEnabled")
            if (carPlayExcellentEnabled) {
                superSoundEffect?.setEffect20Enabled(true, true)
            } else {
                superSoundEffect?.setEffect20Enabled(false, true)
            }
        }

        if (bundle.containsKey(CAR_PLAY_ONLINE_ENABLED_KEY)) {
            carPlayOnlineEnabled = bundle.getBoolean(CAR_PLAY_ONLINE_ENABLED_KEY)
            MLog.r(TAG, "setConfiguration mCarplayOnlineEnabled = $carPlayOnlineEnabled")
            if (carPlayOnlineEnabled) {
                superSoundEffect?.setCarplayOnline(true, true)
            } else {
                superSoundEffect?.setCarplayOnline(false, true)
            }
        }
    }

    /**
     * The listener is not kept.
     */
    override fun setOnBuilderStateChangedListener(onBuilderStateChangedListener: OnBuilderStateChangedListener?) {

    }

    override fun getId(): String {
        return ID
    }

    override fun init(context: Context?) {

    }

    /**
     * Always reports true.
     */
    override fun isEnabled(): Boolean {
        return true
    }

    override fun release() {

    }

    /**
     * Ignores its argument, changes nothing and returns false.
     */
    override fun setEnabled(enabled: Boolean): Boolean {
        return false
    }
}

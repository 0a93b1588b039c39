/*
 * Keeps one process-wide manager that prepares the native sound-effect engine and sends EQ, DFX
 * and effect-parameter changes to whichever effect unit is attached at the time. loadResAndStart
 * reads the saved effect type, id and asset version, and re-extracts the bundled asset zip when
 * the extracted tree is missing, empty or older than ASSETS_VERSION. Then, on an IO coroutine, it
 * sets up the JNI downloader, the HTTP handler and the paths, and calls init; initedFlag and
 * readyFlag record the result and the queued whenReady callbacks run. An effect unit registers
 * through onChildUnitInit, which holds it weakly and replays the saved EQ and parameters, and
 * onChildUnitDestroyed drops it.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.supersound.SS3DEffect
import com.tencent.qqmusic.supersound.SS51Effect
import com.tencent.qqmusic.supersound.SSEffect
import com.tencent.qqmusic.supersound.SSEffectUnit
import com.tencent.qqmusic.supersound.SSRecommendItem
import com.tencent.qqmusic.supersound.SSRecommendTagItem
import com.tencent.qqmusic.supersound.SSSuperBassEffect
import com.tencent.qqmusic.supersound.SSUGCEffectItem
import com.tencent.qqmusic.supersound.SuperSoundConfigure
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusic.supersound.extra.DownloaderImpl
import com.tencent.qqmusic.supersound.extra.ResourceExtractor
import com.tencent.qqmusic.supersound.extra.UniteHttpRequestImpl
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.threadcache.PlayerScope
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The private constructor and the companion's eager instance make this a singleton reached through
 * getInstance.
 */
class SuperSoundManager private constructor() {
    var audioListener: IAudioListener? = null

    /**
     * Joined with eqTag by effectTag, so an empty name still yields a usable tag.
     */
    private var effectName = ""

    // 当前的EQ状态标签
    private var eqTag = ""

    // 解压号的音效版本
    private var effectVersion = 0

    // 当前的音效
    var currentEffectId = -1

    /**
     * Filled from preferences by loadPreferences, with -1 when nothing was saved.
     */
    var currentEffectType = -1

    // reload次数，避免死循环
    private var reloadTimes = 0


    /**
     * Deferred until preference is first read, so the player service context is touched only then,
     * and its application context is used.
     */
    private val preferenceLazy = lazy {
        SuperSoundPreference(
            QQPlayerServiceNew.getContext().applicationContext
        )
    }
    val preference: SuperSoundPreference by preferenceLazy

    /**
     * Read once and cached for the life of this instance, so later config changes are not seen by
     * isEnabled.
     */
    private val enabledLazy = lazy {
        val enabled = QQMusicConfigNew.isRealtimeP2p()
        MLog.info(TAG, "isEnableSuperSound=$enabled")
        enabled
    }

    fun isEnabled(): Boolean {
        return enabledLazy.value
    }

    /**
     * Copy-on-write lets whenReady add entries while the IO coroutine in loadResAndStart is
     * iterating them.
     */
    private val callbacks = CopyOnWriteArrayList<((Boolean) -> Unit)>()

    /**
     * For example, effectName "A" with the EQ tag set gives "A_3002:3000", either part alone is
     * returned as is, and both empty give an empty tag.
     */
    val effectTag: String
        get() = when {
            TextUtils.isEmpty(eqTag) -> effectName
            TextUtils.isEmpty(effectName) -> eqTag
            else -> "${effectName}_$eqTag"
        }

    /**
     * Null means no unit is attached; otherwise it is the unit's flushParams(false) result.
     */
    fun getEffectState(): Boolean? {
        val effect = currentEffectRef.get()
        return if (effect != null) {
            effect.flushParams(false)
        } else {
            null
        }
    }

    /**
     * Each read calls into JNI again and copies the returned array into a new list; nothing is
     * cached.
     */
    val recommendItems: List<SSRecommendItem>
        get() = listOf(*SuperSoundJni.supersound_get_recommend_item_list())

    val recommendTagItems: List<SSRecommendTagItem>
        get() = listOf(*SuperSoundJni.supersound_get_recommend_tag_item_list())

    fun getRecommendTagChildItems(tagIndex: Int): List<SSRecommendItem> {
        return listOf(*SuperSoundJni.supersound_get_recommend_tag_child_item_list(tagIndex))
    }

    val ugcEffectItems: List<SSUGCEffectItem>
        get() = listOf(*SuperSoundJni.supersound_get_ugc_effect_item_list())

    /**
     * Held weakly so the manager does not keep a destroyed unit alive; replaced in onChildUnitInit
     * and cleared in onChildUnitDestroyed.
     */
    private var currentEffectRef = WeakReference(null as SuperSoundEffect?)

    /**
     * eqTag is set only when the unit accepts the setting and it is not EQ_CLOSE, so effectTag
     * reflects only an EQ that actually took effect.
     */
    fun setEqSetting(setting: EqSetting): Boolean {
        val effect = currentEffectRef.get()
        return if (effect != null) {
            effect.setEq(setting).also {
                setEqTag(it && setting != EqSetting.EQ_CLOSE)
            }
        } else {
            MLog.warn(TAG, "[setEq] unit is null!")
            setEqTag(false)
            false
        }
    }

    /**
     * Unlike setEqSetting, this leaves eqTag unchanged.
     */
    fun setDfxSetting(dfxSetting: SuperSoundDfxSetting): Boolean {
        val effect = currentEffectRef.get()
        return if (effect != null) {
            effect.setDfx(dfxSetting)
        } else {
            MLog.warn(TAG, "[setDfx] unit is null!")
            false
        }
    }

    /**
     * Does nothing when no unit is attached.
     */
    fun applySettings(eqSetting: EqSetting, dfxSetting: SuperSoundDfxSetting) {
        currentEffectRef.get()?.run { applyToEffect(this, eqSetting, dfxSetting) }
    }

    private fun applyToEffect(
        effect: SuperSoundEffect,
        eqSetting: EqSetting,
        dfxSetting: SuperSoundDfxSetting
    ) {
        // DFX is pushed before the EQ only for the EQ whose ssId is 10000; other EQs leave the
        // current DFX as it is.
        if (eqSetting.ssId == 10000) {
            effect.setDfx(dfxSetting)
        }
        effect.setEq(eqSetting)
    }

    // EQ生效时的标签
    private fun setEqTag(enabled: Boolean) {
        eqTag = if (enabled) {
            "3002:3000"
        } else {
            ""
        }
    }

    /**
     * False both when no unit is attached and when the unit rejects the parameter.
     */
    fun applyConfiguration(param: SSEffect, flag: Int): Boolean {
        val effect = currentEffectRef.get()
        return effect != null && effect.setParam(param, flag)
    }

    /**
     * Goes straight to native with the caller's handle, without the attached unit.
     */
    fun setEffect(handle: Long, type: Int, value: Int): Int {
        return SuperSoundJni.supersound_set_effect(handle, type, value)
    }

    fun setEffectName(name: String?) {
        this.effectName = name ?: ""
    }

    /**
     * True only when the feature is enabled and the last native init returned 0.
     */
    fun isSuperSoundReady(): Boolean {
        return isEnabled() && initedFlag.get()
    }

    /**
     * effectVersion stays 0 until loadPreferences runs, so before that any positive ASSETS_VERSION
     * counts as outdated.
     */
    fun isVersionOutdated(): Boolean {
        return ASSETS_VERSION > effectVersion
    }

    fun loadResAndStart(
        context: Context = QQPlayerServiceNew.getContext(),
        forceUpdate: Boolean = false,
        failEffectId: Int = 0,
        callback: ((Boolean) -> Unit)?
    ) {
        // Must run first because isVersionOutdated below reads the effectVersion it loads.
        loadPreferences(context)
        val superSoundPath = File(context.filesDir, "superSound")

        try {
            // A failure to create the directory is only logged; extraction later fails and is
            // caught.
            if (!superSoundPath.exists()) {
                superSoundPath.mkdirs()
            }
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "prepareForSuperSound3", e)
        }
        val assetFileNamePreset = "superSoundV3"
        val rootFile = File(superSoundPath, assetFileNamePreset)
        val rootPath = rootFile.path

        // 版本号校验
        val recommendbasefile = File(rootPath, "recommendbase")
        // Listed on the calling thread, so the coroutine checks this snapshot; listFiles gives
        // null when the directory is missing.
        val recommendbaseFiles = recommendbasefile.listFiles()
        val rootPathAfterUR =
            superSoundPath.path + File.separator + "ss3_synchronized"
        val rootPathForSpecialEffects =
            superSoundPath.path + File.separator + "ss3_ugcEffects"
        MLog.info(
            TAG,
            "[loadResAndStart] rootFile.exists = " + rootFile.exists() + ", rootPath = " + rootPath + ", recommendbaseFiles.size = " + (recommendbaseFiles?.size)
        )
        PlayerScope.launchIO {
            try {
                // Any one condition forces a full re-extraction; for example, a saved version of
                // 15 against ASSETS_VERSION 16 re-extracts even if all files are present.
                if (!rootFile.exists() ||
                    !recommendbasefile.exists() ||
                    recommendbaseFiles == null ||
                    recommendbaseFiles.isEmpty() ||
                    isVersionOutdated() ||
                    forceUpdate
                ) {
                    // Diagnostic only: logs the first extracted file whose name contains
                    // "<failEffectId>-", such as "807-" for id 807.
                    if (failEffectId > 0
                        && recommendbaseFiles != null
                    ) {
                        recommendbaseFiles.firstOrNull {
                            it.name.contains("$failEffectId-")
                        }?.let { failedFile ->
                            MLog.info(
                                TAG,
                                "[loadResAndStart] failed path:" + "${failedFile.absolutePath}, fileLength:${failedFile.length()}, canRead:${failedFile.canRead()}}"
                            )
                        }
                    }

                    MLog.info(TAG, "[loadResAndStart] try to unzip")

                    // 操作前先删除整个文件夹
                    FileUtils.deleteDirectory(QFile(rootFile))
                    // The old tree is deleted first so files from an earlier asset version cannot
                    // mix with the new ones.
                    ResourceExtractor.unzipAssets(
                        context,
                        "$assetFileNamePreset.zip",
                        rootPath
                    )
                    MLog.info(TAG, "[loadResAndStart] try to unzip success")
                    // The version is saved only after unzip returns normally, so a failed
                    // extraction is retried on the next start.
                    saveAssetsVersion(context)
                }
            } catch (e: Exception) {
                rootFile.deleteOnExit() //出错，删除文件夹
                MLog.errorThrowable(TAG, "[loadResAndStart] loadResAndStart e", e)
            }
            // Native setup runs even when extraction failed and uses whatever is on disk.
            try {
                SuperSoundConfigure.setDownloader(
                    DownloaderImpl(
                        QQPlayerServiceNew.getContext()
                    )
                )

                SuperSoundConfigure.setUniteHTTPRequest(UniteHttpRequestImpl())

                // Function registration and the root paths have to be in place before
                // supersound_init reads them.
                SuperSoundJni.supersound_register_func()

                SuperSoundJni.supersound_init_path(rootPath, rootPathAfterUR)

                SuperSoundJni.supersound_set_ugc_effect_root_dir(rootPathForSpecialEffects)

                val ret = SuperSoundJni.supersound_init(resolveInitFlags())
                MLog.debug(TAG, "[loadResAndStart] supersound_init ret = $ret")
                if (ret == 0) {
                    // The callback runs before initedFlag is set, so on a first successful init
                    // isSuperSoundReady called from inside it can still return false.
                    callback?.invoke(true)
                    initedFlag.set(true)
                    MLog.info(
                        TAG,
                        "[loadResAndStart] supersound_init success, ver = " + SuperSoundJni.supersound_get_vesion()
                    )
                } else {
                    callback?.invoke(false)
                }

                // readyFlag marks that an attempt finished, not that it succeeded; if an exception
                // is thrown before this line, queued callbacks stay pending.
                readyFlag.set(true)
                callbacks.forEach { it(isSuperSoundReady()) }
            } catch (e: Throwable) {
                MLog.errorException(TAG, e)
            }
        }
    }

    fun loadPreferences(context: Context) {
        val sharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        currentEffectType = sharedPreferences.getInt(KEY_EFFECT_TYPE, -1)
        currentEffectId = sharedPreferences.getInt(KEY_EFFECT_ID, -1)
        effectVersion = sharedPreferences.getInt(KEY_ASSETS_VERSION, 0)
        MLog.info(
            TAG,
            "currentEffectType :$currentEffectType, lastEffect:$currentEffectId " +
                " lastVersion$effectVersion  VERSION" + ASSETS_VERSION
        )
    }

    /**
     * The same flag value goes to init, re-init and the config download: 0 in low-memory mode.
     */
    private fun resolveInitFlags(): Int {
        return if (QQMusicConfigNew.isLowMemoryMode()) {
            0
        } else {
            DEFAULT_INIT_FLAG
        }
    }

    /**
     * commit writes synchronously, which is acceptable here because the caller runs on the IO
     * coroutine.
     */
    fun saveAssetsVersion(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_ASSETS_VERSION, ASSETS_VERSION)
            .commit()
    }

    /**
     * Only initedFlag is ever cleared (by resetInitFlag and reInitAfterConfigUpdate); readyFlag
     * stays set once the first attempt ends.
     */
    private var initedFlag = AtomicBoolean(false)
    private var readyFlag = AtomicBoolean(false)

    fun resetInitFlag() {
        initedFlag.set(false)
    }

    fun onChildUnitDestroyed(unit: SuperSoundEffect) {
        MLog.info(TAG, "[afterChildUnitDestroyed] enter")
        // The identity check stops a late destroy of an older unit from clearing a newer one.
        if (currentEffectRef.get() == unit) {
            MLog.info(TAG, "[afterChildUnitDestroyed] clear current unit")
            currentEffectRef.clear()
        }
        MLog.info(TAG, "[afterChildUnitDestroyed] exit")
    }


    /**
     * The reference is stored first because restoreEqSetting and restoreEffectParam reach the unit
     * through currentEffectRef; the unit is flushed only after both have been applied.
     */
    fun onChildUnitInit(unit: SuperSoundEffect) {
        MLog.info(TAG, "[afterChildUnitInit] enter")
        currentEffectRef = WeakReference(unit)
        restoreEqSetting()
        restoreEffectParam()
        unit.flushParams(true)
        unit.removeEffect(6)
        MLog.info(TAG, "[afterChildUnitInit] exit")
    }

    /**
     * With no unit attached there is nothing to close, so this reports success.
     */
    fun closeEffect(index: Int): Boolean {
        val effect = currentEffectRef.get()
        return if (effect != null) {
            effect.closeEffect(index)
        } else {
            MLog.warn(TAG, "[closeEffect] unit is null!")
            true
        }
    }

    fun reInitAfterConfigUpdate() {
        // getAndSet runs while the log message is built, so the flag is cleared at any log level
        // and isSuperSoundReady stays false until the re-init returns 0.
        MLog.debug(TAG, "supersound_reInitAfterConfigUpdate initedBefore = " + initedFlag.getAndSet(false))
        PlayerScope.runOnPlaySupport {
            try {
                val ret = SuperSoundJni.supersound_init(resolveInitFlags())
                if (ret == 0) {
                    initedFlag.set(true)
                }
                MLog.info(TAG, "supersound_reInitAfterConfigUpdate ret = $ret")
            } catch (e: Throwable) {
                MLog.errorException(TAG, e)
            }
        }
    }

    /**
     * Once the first load has finished, the callback runs at once on the caller's thread; before
     * that it is queued and later run on the IO coroutine.
     */
    fun whenReady(callBack: (Boolean) -> Unit) {
        if (readyFlag.get()) {
            callBack(isSuperSoundReady())
        } else {
            callbacks.add(callBack)
        }
    }

    fun refreshDownloadConfig() {
        if (!isSuperSoundReady()) {
            MLog.error(TAG, "SuperSound Not Init success, No need refreshDownloadConfig")
            return
        }

        try {
            // Reached only after a successful init and uses the same init flags.
            SuperSoundJni.supersound_download_config(resolveInitFlags())
        } catch (e: Throwable) {
            MLog.errorException(TAG, e)
        }
    }

    private fun restoreEqSetting() {
        val eqClose = EqSetting.EQ_CLOSE
        // The EQ is stored by name with EQ_CLOSE as the default, so with nothing saved restoration
        // stops at the check below.
        val eqSetting = EqSetting.from(instance.preference.currentEqSetting.get(eqClose.name) as String, 10)

        if (eqSetting == eqClose) {
            SDKLog.info(TAG, "restoreSuperSoundEqSetting not restore")
            return
        }
        setEqSetting(eqSetting)

        // 恢复自定义Dfx设置
        if (eqSetting.name == "自定义") {
            val dfxSetting = SuperSoundDfxSetting.from(preference.customDfxSettings.get(""))
            setDfxSetting(dfxSetting)
        }
    }

    fun reloadResAndRestoreSoundEffect(effectType: Int, effectId: Int) {
        loadResAndStart(forceUpdate = true, failEffectId = effectId, callback = {
            if (it && reloadTimes++ <= 3) {
                MLog.info(
                    TAG,
                    "reloadResAndRestoreSoundEffect effectType = $effectType, effectId = $effectId, reloadTimes:$reloadTimes"
                )
                QQPlayerServiceNew.getService().setSoundEffectTypeAndID(effectType, effectId, true)
            }
        })
    }

    private fun restoreEffectParam() {
        // Only these three effect ids carry extra parameters; they are fetched from the main
        // process and passed to setConfiguration.
        if (currentEffectId == 807
            || currentEffectId == 501
            || currentEffectId == 16
        ) {
            val args = QQPlayerServiceNew.getMainProcessInterface()?.queryPlayerExtra(currentEffectId)
            if (args != null) {
                MLog.info(TAG, "restoreSoundEffectParamIfNeed currentEffect = $currentEffectId")
                // A missing Bundle becomes an empty one, which setConfiguration then logs as a
                // null param.
                setConfiguration(args.first, args.second ?: Bundle())
            } else {
                MLog.info(
                    TAG,
                    "restoreSoundEffectParamIfNeed error currentEffect = $currentEffectId"
                )
            }
        }
    }

    fun setConfiguration(effect: Int, params: Bundle) {
        // Each supported effect id maps to its unit class and the flag passed to
        // applyConfiguration; any other id is logged and the method returns.
        val (classType: Class<out SSEffectUnit>, flag: Int) = when (effect) {
            19 -> SSSuperBassEffect::class.java to 7
            22 -> SS51Effect::class.java to 9
            30 -> SS3DEffect::class.java to 14
            else -> null
        } ?: run { SDKLog.error(TAG, "setConfiguration error configuration = $effect, pair is null"); return }

        // On API 33 and later the typed getSerializable is used; older releases use the untyped
        // call with a safe cast, which gives null on a type mismatch.
        val param = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> params.getSerializable(
                "data",
                classType
            )

            else -> params.getSerializable("data") as? SSEffectUnit
        }
        param?.let { applyConfiguration(it, flag) }
            ?: SDKLog.error(TAG, "setConfiguration error configuration = $effect, param is null, data = $params")
    }

    companion object {
        const val TAG = "SuperSoundManager"
        const val PREFS_NAME = "SoundHandler"
        const val KEY_EFFECT_ID = "key_soundeffect_id"
        const val KEY_EFFECT_TYPE = "key_soundeffect_type"

        const val KEY_ASSETS_VERSION = "key_soundeffect_assets_version"
        /**
         * Compared with the saved version in isVersionOutdated; when it is higher, the bundled
         * assets are extracted again.
         */
        const val ASSETS_VERSION = 16
        const val DEFAULT_INIT_FLAG = 32769

        /**
         * Created eagerly with the companion; context access is deferred by the lazy fields
         * instead.
         */
        private val instance = SuperSoundManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

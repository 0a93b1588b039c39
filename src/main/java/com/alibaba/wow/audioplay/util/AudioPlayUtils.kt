/*
 * Shared helpers for the audio playback module. They build request parameters around the device
 * UUID, convert bundles and JSON arrays into plain Kotlin collections, parse response JSON into
 * typed beans, mask nicknames, send trace events, and open app store pages with a fallback chain.
 * The object keeps one piece of mutable state, the bound flag. setBound writes it, and the two
 * toast helpers read it, so the order of those calls decides whether a toast appears.
 */
package com.alibaba.wow.audioplay.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.alibaba.ailabs.geniesdk.AiLabsCore
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.data.MtopResponse
import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.RomUtils
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.taobao.tao.log.TLog

import org.json.JSONArray

object AudioPlayUtils {
    private const val TYPE_MID = "mid"
    private const val TYPE_RAW_ID = "rawId"

    const val DELAY_MILLIS = 150L
    const val LIMIT = 50
    const val WOW_PACKAGE = "com.alibaba.wow"
    const val TAG = "Audio"

    const val PLAY_ACTION = "com.alibaba.audio.play"
    const val LAST_MUSIC_CHANNEL = "com.alibaba.audio.play.channel.last.music"
    const val LAST_PODCAST_CHANNEL = "com.alibaba.audio.play.channel.last.podcast"
    const val LAST_NOVEL_CHANNEL = "com.alibaba.audio.play.channel.last.novel"
    const val LAST_LIBRARY_CHANNEL = "com.alibaba.audio.play.channel.last.library"
    const val PLAY_MODE_KEY = "play.mode"
    const val PLAY_MUSIC_KEY = "play.music"

    const val INVALID_TYPE = -1

    const val CHANNEL_PATH = "/audio_play/channel"
    /**
     * Each third-party channel route is CHANNEL_PATH plus one segment.
     */
    const val QM_THIRD_PATH = "$CHANNEL_PATH/QMThird"
    const val NE_THIRD_PATH = "$CHANNEL_PATH/NEThird"
    const val WYYBK_THIRD_PATH = "$CHANNEL_PATH/wyybkThird"
    const val SHU_QI_NOVEL_PATH = "$CHANNEL_PATH/ShuQiNovel"
    const val WANGYI_BOKE_PATH = "$CHANNEL_PATH/wangyiyunyinleboke148001audio"


    private const val QQ_MUSIC_PACKAGE = "com.tencent.qqmusic"
    /**
     * Process-wide flag with no synchronization. setBound writes it, and the toast helpers check
     * it.
     */
    private var bound = false

    const val WEAR = "wear"

    @JvmStatic
    fun getDeviceUuid(): String {
        val uuid = RuntimeAPI.getDeviceInfo().UUID
        if (uuid.isNullOrEmpty()) {
            TLog.logi("AudioPlay", "Utils", "getUUID is null")
        }

        // Only a null UUID takes the fallback. An empty, non-null UUID is logged above but
        // returned unchanged. Debug builds fall back to a fixed constant and release builds to an
        // empty string.
        return uuid ?: if (WowApp.isDebug()) {
            "9CC0960B06E0A451CAD320B9C7664BBF"
        } else {
            ""
        }
    }

    @JvmStatic
    fun buildParamMap(source: String): HashMap<String, Any> {
        return hashMapOf(
                "uuid" to getDeviceUuid(),
                "source" to source
        )
    }

    @JvmStatic
    fun logPlayType(name: String?, type: Int) {
        // Any type that matches neither MUSIC nor PROGRAM is logged as MUSIC, but the raw number
        // is still printed beside it.
        val realType = when (type) {
            MusicType.MUSIC.value -> {
                MusicType.MUSIC
            }
            MusicType.PROGRAM.value -> {
                MusicType.PROGRAM
            }
            else -> {
                MusicType.MUSIC
            }
        }

        TLog.logi("AudioPlay", "Plugin", "$name $realType(type=${type})")
    }


    /**
     * Nested bundles are converted recursively, so the result holds maps at any depth. A null
     * bundle yields an empty map rather than null.
     */
    fun bundleToMap(bundle: Bundle?): Map<String, Any?> {
        if (null == bundle) return hashMapOf()

        val result = HashMap<String, Any?>()
        for (key in bundle.keySet()) {
            val value = bundle.get(key)
            if (value is Bundle) {
                result[key] = bundleToMap(value)
            } else {
                result[key] = value
            }
        }
        return result
    }

    fun resolveActivity(context: Context?): Activity? {
        // Falls back to the current activity when the context is null or is not an Activity.
        return (context as? Activity) ?: WowApp.getCurrentActivity()
    }

    fun isBound(): Boolean {
        return bound
    }

    /**
     * The string is trimmed and measured in code points, so an emoji made of a surrogate pair
     * counts as one character. For example, "ab" becomes "a***", and " abc " becomes "a***c".
     */
    fun maskNickName(nickName: String?): String {
        val name = nickName?.trim() ?: ""
        if (name.isEmpty()) return ""

        val length = name.length
        val lengthInCodePoints = Character.codePointCount(name, 0, length)
        // 场景1: 不超过 2 个字符 (汉字、Emoji 或字母)
        return if (lengthInCodePoints <= 2) {
            val firstCharCode = name.codePointAt(0)
            val firstChar = String(Character.toChars(firstCharCode))
            "$firstChar***"
        } else { // 场景2: 有 3 个及以上字符
            // 获取第一个字符
            val firstCharCode = name.codePointAt(0)
            // 获取最后一个字符 (使用 CodePointAt 安全获取)
            // 技巧：利用 offsetByCodePoints 倒数第一个位置
            val lastIndex = Character.offsetByCodePoints(name.toCharArray(), 0, length, 0, lengthInCodePoints - 1)
            // lastIndex is the char index where the final code point starts, reached by stepping
            // lengthInCodePoints - 1 code points from index 0.
            val lastCharCode = name.codePointAt(lastIndex)

            val firstChar = String(Character.toChars(firstCharCode))
            val lastChar = String(Character.toChars(lastCharCode))

            "$firstChar***$lastChar"
        }
    }


    fun openAppStore(context: Context,pkgName: String): Boolean {
        // The web store page is tried only when RomUtils.isXiaomi() is true. If that check fails,
        // or the launch fails, the market URI is used instead.
        return if (RomUtils.isXiaomi() && goToDownload(context, pkgName)) {
            true
        } else openAppMarket(context, pkgName)
    }

    private fun goToDownload(context: Context, pkgName: String): Boolean {
        return try {
            val uri = Uri.parse("https://app.mi.com/details?id=$pkgName")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the intent. Any launch
            // exception is logged and reported as false.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            TLog.loge("AudioPlay", "Platform", "goToDownload: ${e.message}")
            false
        }
    }


    private fun openAppMarket(context: Context,pkgName: String): Boolean {
        val url = "market://details?id=$pkgName"
        return try {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = Uri.parse(url)
            intent.data = uri
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            TLog.loge("AudioPlay", "Platform", "openAppMarket: ${e.message}")
            false
        }
    }

    fun openQqMusic(context: Context): Boolean {
        return openAppStore(context, QQ_MUSIC_PACKAGE)
    }


    /**
     * The key is chosen from the first element alone. For [{"mid":"a"},{"rawId":"b"}], the key is
     * mid and the result is ["a"]. Elements without that key, or with an empty value, are dropped.
     */
    fun getSongIdList(songIds: JSONArray?): List<String> {
        if (songIds == null || songIds.length() <= 0) {
            return emptyList()
        }
        val firstSong = songIds.optJSONObject(0)
        val typeKey = when {
            firstSong?.optString(TYPE_MID)?.isNotEmpty() == true -> TYPE_MID
            firstSong?.optString(TYPE_RAW_ID)?.isNotEmpty() == true -> TYPE_RAW_ID
            else -> null
        } ?: return emptyList()

        return (0 until songIds.length()).mapNotNull { index ->
            songIds.optJSONObject(index)?.optString(typeKey)?.takeIf { it.isNotEmpty() }
        }
    }

    /**
     * Only non-empty String entries are kept, so numbers, objects and empty strings are skipped.
     */
    fun toStringList(songIds: JSONArray?): List<String> {
        return when (songIds) {
            null -> emptyList()
            else -> (0 until songIds.length()).mapNotNull { index ->
                songIds.opt(index)?.takeIf { it is String && it.isNotEmpty() }?.toString()
            }
        }
    }

    /**
     * The type is reified so the anonymous TypeReference captures the real generic argument. The
     * input is parsed once into a generic object, serialized back, and then parsed into
     * MtopResponse<T>. Null or empty input returns null.
     */
    inline fun <reified T> parseMtopResponseBean(json: String?): MtopResponse<T>? {
        return when {
            json.isNullOrEmpty() -> null
            else -> JSON.parseObject(JSON.parseObject(json).toJSONString(), object : TypeReference<MtopResponse<T>>() {})
        }

    }

    fun reportTrace(eventName: String, param: Map<String, Any>) {
        // runCatching swallows any failure, including a missing core instance, so tracing never
        // interrupts the caller. The params are sent as one JSON string.
        runCatching {
            AiLabsCore.getInstance()?.sendTrace(
                    "app_wow_audio", eventName,
                    "WowAppApm", JSON.toJSONString(param), null,
            )
        }
    }

    fun setBound(bindSuccess: Boolean) {
        bound = bindSuccess
    }

    /**
     * Both toasts are suppressed once setBound(true) has been called.
     */
    fun showBindSuccessToast() {
        if (!bound) {
            ToastUtils.showSuccess(StringResUtils.getString(R.string.bind_success))
        }
    }

    fun showBindFailedToast() {
        if (!bound) {
            ToastUtils.showError(StringResUtils.getString(R.string.bind_failed))
        }
    }

}

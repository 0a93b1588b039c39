/*
 * Gathers shared helpers for the recording module: per-uid directories, sending results to a
 * OneServiceCallback, building unique record ids, reading media duration, checking a WAV header,
 * pulling the model out of a push message and converting JSON arrays. The helpers keep no state of
 * their own, and uid, context and services come from global lookups on each call, so they need no
 * call order.
 */
package com.alibaba.wow.record.infra

import android.media.MediaPlayer
import androidx.annotation.StringRes
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.record.Suffix
import com.alibaba.wow.router.OService
import com.taobao.tao.log.TLog
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 录音模块工具类
 */
object RecordUtils {
    private const val TAG = "AIRecord"

    const val recordDirName = "wow_record"

    /**
     * 当前登录用户 uid，为空时返回空字符串
     */
    @JvmStatic
    val currentUid: String
        get() = OService.getService(AccountService::class.java).uid ?: ""

    /**
     * 在指定根目录下创建文件对象
     *
     * @param fileName 文件名
     * @param suffix   文件后缀
     * @param rootDir  根目录
     * @return 文件对象
     */
    @JvmStatic
    fun createFile(fileName: String, suffix: Suffix, rootDir: File): File {
        return File(rootDir, fileName + suffix.value)
    }

    /**
     * 获取个人数据目录，不存在时创建
     *
     * @param uid 用户id
     * @return 个人数据目录
     */
    @JvmStatic
    fun getAiRecordUidDir(uid: String): File? {
        try {
            // Returns null when external storage is unavailable, before any directory is touched.
            val appFilesDir = WowApp.getApplication().getExternalFilesDir(null) ?: return null
            val aiRecordRootDir = File(appFilesDir, "ai_record")

            val uidDir = File(aiRecordRootDir, uid)
            if (!uidDir.exists()) {
                uidDir.mkdirs()
            }
            return uidDir
        } catch (e: Exception) {
            // Any exception from the file system is logged, and the method falls through to return
            // null.
            TLog.loge(TAG, "RecordUtils", "aiRecordRootDirFile error >> $e")
        }
        return null
    }

    /**
     * 回调 Map 给前端
     *
     * @param callback  回调
     * @param result    结果
     */
    @JvmStatic
    fun callbackToMap(action: String, callback: OneServiceCallback, result: Map<String, Any>) {
        // The Map reaches success as an org.json JSONObject, the same type callbackToJson passes,
        // by going through a fastjson string first.
        try {
            // 将这个 Map 序列化为 JSON 字符串
            val jsonString = JSON.toJSONString(result)
            TLog.logi(TAG, "RecordUtils", "callbackTo -> $action: $jsonString")
            // 将这个 JSON 字符串封装成 JSONObject
            val json = JSONObject(jsonString)
            // 返回 JSONObject 对象给前端
            callback.success(json)
        } catch (e: Exception) {
            // A serialization or parse failure reports code -1 with the exception message in both
            // text fields, and that message may be null.
            val error = e.message
            TLog.loge(TAG, "RecordUtils", "callbackTo -> $action: $error")
            callback.failed("-1", error, error)
        }
    }

    /**
     * 回调 json 给前端
     *
     * @param callback 回调
     * @param result   结果
     */
    @JvmStatic
    fun callbackToJson(action: String, callback: OneServiceCallback, result: JSONObject) {
        // Only an exception thrown by logging or by success itself reaches the catch, which then
        // calls failed with code -1.
        try {
            TLog.logi(TAG, "RecordUtils", "callbackTo -> $action: $result")
            callback.success(result)
        } catch (e: Exception) {
            val error = e.message
            TLog.loge(TAG, "RecordUtils", "callbackTo -> $action: $error")
            callback.failed("-1", error, error)
        }
    }


    /**
     * 生成默认录音id
     */
    @JvmStatic
    fun generateDefaultId(): String {
        return generateId(RecordConstants.sceneAudioRecording)
    }

    /**
     * 生成录音id
     *
     * @param code 生成id的前缀（场景码）
     * @return 生成的id
     */
    @JvmStatic
    fun generateId(code: String?): String {
        // Example: code "S" at time 1234 gives "S1234" followed by 32 upper-case hex digits from a
        // UUID with its dashes removed.
        return code + System.currentTimeMillis() + randomUuidHex()
    }

    private fun randomUuidHex(): String {
        return UUID.randomUUID().toString().replace("-", "").uppercase(Locale.ROOT)
    }

    /**
     * 获取音频/视频媒体文件时长（秒）
     *
     * @param filePath 音频/视频媒体文件路径
     */
    @JvmStatic
    fun getMediaDurationSec(filePath: String): Int {
        // -1 means the duration could not be read, and it is also what the method returns in that
        // case.
        var durationSec = -1
        var durationMs = -1
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(filePath)
            mediaPlayer.prepare()

            durationMs = mediaPlayer.duration
        } catch (e: Exception) {
            TLog.loge(TAG, "RecordUtils", "getDurationSec error >> $e")
        } finally {
            // Released in finally, so the native player is freed whether prepare succeeds or
            // throws.
            mediaPlayer.release()
        }

        // Example: 61999 ms gives 61 s.
        if (durationMs != -1) {
            // 毫秒转秒，向下取整
            durationSec = Math.floorDiv(durationMs, 1000)
            TLog.logi(
                TAG,
                "RecordUtils",
                "获取媒体时长:" + durationMs + "ms, " + durationSec + "s, " + filePath
            )
        }
        return durationSec
    }

    /**
     * 判断文件是否为有效的 WAV 文件（通过读取文件头部）
     *
     * @param wavFile WAV 文件
     * @return 是否为有效的 WAV 文件
     */
    @JvmStatic
    fun isWavFile(wavFile: File): Boolean {
        if (!wavFile.exists() || !wavFile.isFile) {
            return false
        }

        try {
            // use closes the stream on every return path, including the early returns from inside
            // the lambda.
            FileInputStream(wavFile).use { fis ->
                val header = ByteArray(12)
                // A file shorter than 12 bytes, or a read returning fewer, counts as not WAV;
                // bytes 4 to 7 hold the chunk size and are not checked.
                val bytesRead = fis.read(header)
                if (bytesRead != 12) {
                    return false
                }

                // 检查头部：RIFF 开头，WAVE 类型
                if (header[0] != 'R'.code.toByte() || header[1] != 'I'.code.toByte() ||
                    header[2] != 'F'.code.toByte() || header[3] != 'F'.code.toByte() ||
                    header[8] != 'W'.code.toByte() || header[9] != 'A'.code.toByte() ||
                    header[10] != 'V'.code.toByte() || header[11] != 'E'.code.toByte()
                ) {
                    return false
                }

                return true
            }
        } catch (e: Exception) {
            TLog.loge(TAG, "RecordUtils", "isWavFile error >> $e")
            return false
        }
    }

    /**
     * 解析云云数据
     *
     * @param data 云云原始数据
     * @return data.model 数据；类型不匹配或解析失败时返回 null
     */
    @JvmStatic
    fun parseAccsDataModel(data: com.alibaba.fastjson.JSONObject?): Map<String, Any>? {
        // 校验数据类型
        if (data == null || data.getString("type") != RecordConstants.audioTaskType) {
            return null
        }
        var model: Map<String, Any>? = null
        try {
            // 取出 data.model 并转为 Map
            model = data.getJSONObject("data")?.getJSONObject("model")?.getInnerMap()
        } catch (e: Exception) {
            TLog.loge(TAG, "RecordUtils", "parseAccsData: " + e.message)
        }
        return model
    }


    /**
     * 获取当前应用内的字符串资源
     *
     * @param strId 资源id
     * @return 字符串
     */
    @JvmStatic
    fun getAppString(@StringRes strId: Int): String {
        return WowApp.getApplication().getString(strId)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun <T> jsonArrayToList(array: JSONArray?): List<T> {
        if (array == null) {
            return emptyList()
        }
        val list = mutableListOf<T>()
        // The cast is unchecked because of type erasure, so a wrong T fails only later, where an
        // element is used as T.
        for (index in 0..<array.length()) {
            val item = array.get(index)
            @Suppress("UNCHECKED_CAST")
            if (item != null) list.add(item as T)
        }
        return list
    }
}

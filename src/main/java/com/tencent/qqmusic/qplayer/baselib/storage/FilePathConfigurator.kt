/*
 * Turns raw directory paths into usable ones. Registered modifier functions may rewrite a path,
 * and the rewritten path is kept only if the directory can be created, read and written; otherwise
 * the input comes back unchanged. initializeWithKey runs the same access check on a path saved in
 * ConfigPreferences, then on the path from its init block, and falls back to the default. It then
 * saves whichever path won under the key. The modifier list is shared by every configure call, so
 * modifiers added earlier are tried first.
 */
package com.tencent.qqmusic.qplayer.baselib.storage

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.ConfigPreferences
import java.io.File

object FilePathConfigurator {

    const val TAG = "FilePathConfigurator"

    /**
     * Tried in insertion order by applyModifiers; only the first one that returns a non-empty
     * string has any effect.
     */
    private val modifiers = ArrayList<(String) -> String>()

    @JvmStatic
    fun addNoMediaFile(path: String) {
        val nomedia = File(path, ".nomedia")
        if (nomedia.exists()) {
            return
        }
        try {
            nomedia.createNewFile()
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "[addNoMediaFile] exception.", e)
        }
    }

    @JvmStatic
    fun checkDirAccess(path: String): Boolean {
        val dir = File(path)
        var access = false
        try {
            if (!dir.exists()) {
                // mkdirs can fail without throwing; the check below then sees no directory, so
                // access stays false.
                dir.mkdirs()
            }
            // All four conditions are needed; an existing regular file with this name fails
            // isDirectory.
            if (dir.exists() && dir.isDirectory && dir.canWrite() && dir.canRead()) {
                access = true
            }
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "[checkDirAccess] exception.", e)
        }
        MLog.debug(TAG, "[checkDirAccess] path: $path, access: $access")
        return access
    }

    private fun checkPathAccess(path: String?): Result<String> {
        return if (path == null) {
            Result.failure(Exception("path is null"))
        } else if (checkDirAccess(path)) {
            Result.success(path)
        } else {
            Result.failure(IllegalAccessException("cannot access $path"))
        }
    }

    // A failed or null result is passed on as a failure without calling transform
    private fun <T, R> Result<T>.mapResult(transform: (T) -> Result<R>): Result<R> {
        val value = getOrNull()
        return if (value == null) {
            Result.failure(exceptionOrNull() ?: Exception("result is null"))
        } else {
            transform(value)
        }
    }

    private fun applyModifiers(path: String?, modifiers: List<(String) -> String>): Result<String> {
        if (path == null) {
            return Result.failure(Exception("path is null"))
        }
        var modified: String = path
        // Stops at the first modifier whose output is non-empty, so later modifiers never see the
        // path. Example: with modifiers returning "" and "/sdcard/x/", the result is "/sdcard/x/"
        // and a third modifier is never called. If every modifier returns "", path is returned as
        // given.
        for (modifier in modifiers) {
            val modifiedPath = modifier.invoke(modified)
            if (!TextUtils.isEmpty(modifiedPath) && modifiedPath != null) {
                modified = modifiedPath
                break
            }
        }
        return Result.success(modified)
    }

    private fun readStoredPath(key: String): Result<String> {
        // A missing key and an empty stored string both count as no stored path.
        val path = ConfigPreferences.getInstance().getString(key, null)
        return if (TextUtils.isEmpty(path)) {
            Result.failure(Exception("path is null"))
        } else {
            Result.success(path)
        }
    }

    private fun storePath(key: String, path: String): Result<Boolean> {
        // The result is success whatever the write does; its outcome is not checked.
        ConfigPreferences.getInstance().setString(key, path, true)
        return Result.success(true)
    }

    fun addModifier(modifier: (String) -> String) {
        // Modifiers accumulate until clearModifiers and affect every later configure call.
        modifiers.add(modifier)
    }

    fun clearModifiers() {
        modifiers.clear()
    }

    /**
     * 配置路径
     * 会调用配置函数，会检测文件可访问性，并支持自定义修改函数
     * 会应用所有的修改，直到获取到结果为止(不包括null)，如果不需要继续修改返回input即可
     * @param rawPath 输入路径
     * @return 配置后的路径
     */
    fun configure(rawPath: String): String {
        // Example: rawPath "/a/" rewritten to "/b/" that cannot be created yields "/a/"; rawPath
        // itself is never access-checked.
        return Result.success(rawPath)
            .mapResult { path ->
                applyModifiers(path, modifiers)
            }
            .mapResult { path ->
                checkPathAccess(path)
            }
            .let { result ->
                if (result.exceptionOrNull() != null) {
                    Result.success(rawPath)
                } else {
                    result
                }
            }.also { action ->
                action.exceptionOrNull()?.let { e ->
                    MLog.errorThrowable(TAG, "configure path: $rawPath failed.", e)
                }
            }.getOrNull() ?: rawPath
    }

    /**
     * 初始化路径，会查询存储的路径，如果路径不可用，则执行 initBlock 获取路径
     * @param key 存储用的key
     * @param default 默认路径
     * @param initBlock 初始化代码块
     * @return 实际可用的路径
     */
    fun initializeWithKey(
        key: String,
        default: String,
        initBlock: () -> String?
    ): String {
        // Order is stored path, then initBlock's path, then default; initBlock runs only when the
        // stored path is missing or fails the access check.
        return readStoredPath(key)
            .mapResult { path ->
                checkPathAccess(path)
            }.let { result ->
                if (result.exceptionOrNull() != null) {
                    // A null from initBlock becomes a failure, so the following steps fall through
                    // to default.
                    initBlock.invoke()?.let { Result.success(it) } ?: Result.failure(Exception("path is null"))
                } else {
                    result
                }
            }.mapResult { path ->
                checkPathAccess(path)
            }.let { result ->
                if (result.exceptionOrNull() != null) {
                    // default is taken without any access check. A stored path that passed is
                    // checked a second time just before this, while an initBlock path gets its
                    // only check there.
                    Result.success(default)
                } else {
                    result
                }
            }.also { result ->
                if (result.isSuccess) {
                    // Saves whichever path won, default included, so the next call reads it back
                    // as the stored path.
                    storePath(key, result.getOrThrow())
                }
            }.also { result ->
                result.exceptionOrNull()?.also {
                    MLog.error(TAG, "get file path failed, key: $key")
                }
            }.getOrNull() ?: default
    }
}

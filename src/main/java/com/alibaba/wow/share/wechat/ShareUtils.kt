/*
 * Checks content against a size limit for each WeChat share kind before running a caller-supplied
 * share action, and reports a failure through the callback instead when a check fails. For the
 * file-based kinds, share first has checkFileExists confirm that the file is an existing,
 * non-empty regular file, then compares its length to the kind's limit; the text kinds measure the
 * string. Each failure calls callback.failed with code "-1" and "shareCenter", so every call ends
 * in exactly one of a failure report or the action.
 */
package com.alibaba.wow.share.wechat

import android.content.Context

import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.share.R

import java.io.File

object ShareUtils {

    /**
     * Limits are in bytes and use Long arithmetic, e.g. SESSION_IMAGE is 25 * 1024 * 1024 =
     * 26,214,400 bytes.
     */
    enum class WechatShareType(val description: String, val limitInBytes: Long) {
        SESSION_FILE("Chat - File", 10L * 1024 * 1024),
        SESSION_IMAGE("Chat - Image", 25L * 1024 * 1024),
        SESSION_TEXT("Chat - Text", 10L * 1024),
        SESSION_WEBPAGE("Chat - Webpage", 10L * 1024),
        SESSION_MINI_PROGRAM_IMAGE("MiniProgram - Image", 128L * 1024),
    }

    /**
     * file defaults to null and text to "", so callers can omit whichever input their kind does
     * not read; empty text passes both text checks.
     */
    fun share(
        context: Context,
        callback: OneServiceCallback,
        file: File? = null,
        text: String = "",
        shareType: WechatShareType,
        shareAction: () -> Unit
    ) {
        when (shareType) {
            WechatShareType.SESSION_IMAGE -> {
                if (checkFileExists(context, file, callback)) {
                    // The comparison is strict, so a file exactly at the limit is still shared.
                    if (getFileSize(file) > shareType.limitInBytes) {
                        callback.failed(
                            "-1",
                            context.getString(R.string.share_wechat_limit_image_size),
                            "shareCenter"
                        )
                    } else {
                        shareAction()
                    }
                }
            }
            WechatShareType.SESSION_FILE -> {
                if (checkFileExists(context, file, callback)) {
                    if (getFileSize(file) > shareType.limitInBytes) {
                        callback.failed(
                            "-1",
                            context.getString(R.string.share_wechat_limit_file_size),
                            "shareCenter"
                        )
                    } else {
                        shareAction()
                    }
                }
            }
            WechatShareType.SESSION_TEXT -> {
                // Measures UTF-8 bytes: 4,000 three-byte characters make 12,000 bytes, which
                // exceeds 10,240 and fails.
                if (text.toByteArray().size > shareType.limitInBytes) {
                    callback.failed(
                        "-1",
                        context.getString(R.string.share_wechat_limit_text_size),
                        "shareCenter"
                    )
                } else {
                    shareAction()
                }
            }
            WechatShareType.SESSION_WEBPAGE -> {
                // This branch compares the character count against the same 10,240 limit, so the
                // 4,000-character text from the text case passes here.
                if (text.length > shareType.limitInBytes) {
                    callback.failed(
                        "-1",
                        context.getString(R.string.share_wechat_webpage_size_limit),
                        "shareCenter"
                    )
                } else {
                    shareAction()
                }
            }
            WechatShareType.SESSION_MINI_PROGRAM_IMAGE -> {
                if (checkFileExists(context, file, callback)) {
                    if (getFileSize(file) > shareType.limitInBytes) {
                        callback.failed(
                            "-1",
                            context.getString(R.string.share_wechat_thumb_size_too_large),
                            "shareCenter"
                        )
                    } else {
                        shareAction()
                    }
                }
            }
        }
    }

    /**
     * @return true if exists
     */
    private fun checkFileExists(context: Context, file: File?, callback: OneServiceCallback): Boolean {
        // A null file, a missing path, a directory or a zero-length file all give 0 and are
        // reported as not existing.
        if (getFileSize(file) <= 0) {
            callback.failed(
                "-1",
                context.getString(R.string.share_file_not_exist),
                "shareCenter"
            )
            return false
        }
        return true
    }

    /**
     * Returns 0L instead of throwing for anything that is not an existing regular file.
     */
    private fun getFileSize(file: File?) = if (file != null && file.exists() && file.isFile) file.length() else 0L
}

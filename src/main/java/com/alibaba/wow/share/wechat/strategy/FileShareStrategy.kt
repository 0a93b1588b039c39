/*
 * Shares an existing local file with WeChat. The path is checked, turned into a FileProvider
 * content URI through the current activity and wrapped in a WXFileObject, and WeChat is granted
 * read access to that URI.
 */
package com.alibaba.wow.share.wechat.strategy

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.share.wechat.ShareContent
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import java.io.File

internal class FileShareStrategy : BaseShareStrategy<ShareContent.File>() {

    private val TAG = "FileShareStrategy"

    override fun createMessage(content: ShareContent.File): WXMediaMessage? {
        val filePath = content.filePath
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.d(TAG, "filePath is empty.")
            return null
        }

        val file = File(filePath)
        if (!file.exists()) {
            LogUtils.d(TAG, "file is not exists.")
            return null
        }

        // Each failed check logs and returns null, and BaseShareStrategy then returns a null
        // request.
        val currentActivity = WowApp.getCurrentActivity() ?: run {
            LogUtils.d(TAG, "topActivity is null.")
            return null
        }

        // The authority is the host package plus the suffix, so package a.b gives
        // a.b.fileprovider. getUriForFile throws if the file lies outside the paths configured for
        // that provider.
        val uri =
            FileProvider.getUriForFile(currentActivity, currentActivity.packageName + fileProviderSuffix, file)
        val wxFileObject = WXFileObject(uri.toString())
        val mediaMessage = WXMediaMessage(wxFileObject)
        // A null or empty title falls back to the file name, for example report.pdf.
        mediaMessage.title = if (TextUtils.isEmpty(content.title)) {
            file.name
        } else content.title
        mediaMessage.description = content.description

        currentActivity.grantUriPermission(wechatPackageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return mediaMessage
    }
}

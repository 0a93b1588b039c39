/*
 * Shares a local image the same way as a file: path and existence checks, then a FileProvider
 * content URI passed to WXImageObject as imagePath, then a read grant to the WeChat package.
 */
package com.alibaba.wow.share.wechat.strategy

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.share.wechat.ShareContent
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import java.io.File

internal class ImageShareStrategy : BaseShareStrategy<ShareContent.Image>() {

    private val TAG = "ImageShareStrategy"

    override fun createMessage(content: ShareContent.Image): WXMediaMessage? {
        if (TextUtils.isEmpty(content.imagePath)) {
            LogUtils.d(TAG, "imagePath is empty")
            return null
        }

        val imageFile = File(content.imagePath)
        if (!imageFile.exists()) {
            LogUtils.d(TAG, " file not exists")
            return null
        }

        val activity = WowApp.getCurrentActivity() ?: run {
            LogUtils.d(TAG, "topActivity is null.")
            return null
        }

        // The current activity supplies both the authority prefix and the context for the
        // permission grant below.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + fileProviderSuffix, imageFile)

        val wxImageObject = WXImageObject()
        wxImageObject.imagePath = uri.toString()
        // The grant is made before the message is built and is not revoked in this class.
        activity.grantUriPermission(wechatPackageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val mediaMessage = WXMediaMessage(wxImageObject)
        // A null or empty title falls back to the image file name, for example a.png.
        mediaMessage.title =
            if (TextUtils.isEmpty(content.title)) imageFile.name else content.title
        mediaMessage.description = content.description
        return mediaMessage
    }
}

/*
 * Downloads a resource to a local path for the sound configuration. It first creates the target
 * file, and only if that succeeds does it pass a streaming request to QZDownloader. A finished
 * transfer, an unfinished transfer and a failed file creation all end in the same
 * callback.onDownloadFinished call. The caller can tell these outcomes apart only by the response
 * and error codes.
 */
package com.tencent.qqmusic.supersound.extra

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener
import com.tencent.qqmusic.qzdownloader.QZDownloader
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundConfigure
import java.io.File
import java.io.IOException

/**
 * [SuperSoundConfigure.Downloader] implement
 *
 * 资源文件下载工具类
 */
class DownloaderImpl(private val mContext: Context) : SuperSoundConfigure.Downloader {

    /**
     * A new downloader is built on each call, and the listener captures this call's url and path,
     * so each transfer logs its own values.
     */
    override fun download(url: String, path: String, callback: SuperSoundConfigure.DownloaderCallback) {
        //下载工具
        val downlaoder = QZDownloader(mContext)

        //下载消息
        val msg = RequestMsg(url)
        msg.isStreamMode = true

        //创建文件
        val dstFile = File(path)
        // createNewFile returns false when a file already exists at path, so an existing file
        // takes the -100 failure branch just like an IOException does.
        val fRet = try {
            dstFile.createNewFile()
        } catch (e: IOException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/supersound/extra/DownloaderImpl", "download")
            SuperSoundConfigure.logProxy.e(TAG, "createNewFile", e)
            false
        }

        //按创建结果下载
        if (fRet) {
            //正常下载
            downlaoder.download(msg, 2, path, object : DownloadServiceListener() {
                override fun onFinish(resultState: Int, respCode: Int, errorCode: Int, bundle: Bundle) {
                    //下载完成,回调出去
                    SuperSoundConfigure.logProxy.i(TAG, "onFinish " +
                            "resultState:" + resultState +
                            " respCode:" + respCode +
                            " errorCode:" + errorCode +
                            " url:" + url +
                            " file:" + File(path).exists() +
                            " path:" + path
                    )
                    callback.onDownloadFinished(respCode, errorCode)
                }

                // Progress counts are ignored, and false is returned on every update.
                override fun onDownloading(bundle: Bundle, downloaded: Long, total: Long): Boolean {
                    //下载进行中
                    return false
                }

                override fun onUnFinish(resultState: Int, respCode: Int, errorCode: Int, bundle: Bundle) {
                    //下载未完成,回调出去
                    SuperSoundConfigure.logProxy.e(TAG, "onUnFinish " +
                            "resultState:" + resultState +
                            " respCode:" + respCode +
                            " errorCode:" + errorCode +
                            " url:" + url
                    )

                    // Unfinished transfers use the same callback as finished ones, so failure
                    // shows only in respCode and errorCode.
                    callback.onDownloadFinished(respCode, errorCode)
                }
            })
        } else {
            //创建失败,这里取任意错误码回调下载失败
            callback.onDownloadFinished(-100, -100)
        }
    }

    companion object {
        private const val TAG: String = "DownloaderImpl"
    }
}

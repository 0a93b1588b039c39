package com.tencent.qqmusic.qplayer.log

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.MainThread
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.log.protocol.LogUploadProtocol
import com.tencent.qqmusic.qplayer.log.protocol.UploadLogs
import com.tencent.qqmusic.qplayer.log.scheduler.LogType
import java.io.File

@SuppressLint("StaticFieldLeak")
object LogUploadHelper {

    // #上傳臨時日誌
    @JvmStatic
    @Generated
    fun uploadLogWithTitle(
        context: Context,
        title: String,
        onResult: (code: Int?, msg: String?, uin: String) -> Unit
    ) {
        uploadNow(context, title, onResult = onResult)
    }

    // #上傳用戶日誌
    @JvmStatic
    fun uploadUserLog(
        context: Context,
        onResult: (code: Int?, msg: String?, uin: String) -> Unit
    ) {
        uploadNow(context, LogType.User.title, onResult = onResult)
    }

    // #上传crash日志
    @JvmStatic
    @Generated
    fun uploadCrashLog(
        context: Context,
        onResult: (code: Int?, msg: String?, uin: String) -> Unit
    ) {
        uploadNow(context, LogType.Crash.title, onResult = onResult)
    }

    // #拉取日志
    @Generated
    fun pullLogs(context: Context?) {
        if (context == null) {
            MLog.info(TAG, "pull upload context null")
            return
        }
        AppScope.launchIO {
            val pullLog = LogUploadProtocol().pullLog()
            if (pullLog) {
                uploadNow(
                    context,
                    LogType.PullLog.title,
                    onResult = { code, msg, uin -> MLog.info(TAG, "pull upload log uin:$uin,code:$code,$msg") }
                )
            }
        }
    }

    /**
     * 开始上传
     * @param title 上报title
     * @param fileList 需要携带上的日志文件
     */
    @JvmStatic
    @MainThread
    fun uploadNow(
        context: Context,
        title: String?,
        fileList: ArrayList<File> = ArrayList(),
        handler: Handler? = null,
        onResult: ((code: Int?, msg: String?, uin: String) -> Unit)? = null
    ) {
        AppScope.launchIO {
            @Suppress("DEPRECATION")
            QLog.flushLog()
            val logDir = File(MLog.getLogDirectory())
            val logList = ArrayList<File>()
            if (logDir.exists() && logDir.isDirectory) {
                logDir.listFiles()?.takeIf { it.isNotEmpty() }?.forEach {
                    QLog.logError(TAG, "upload log " + it.absolutePath)
                    logList.add(it)
                }
            }

            val logListNew = ArrayList<File>()
            for (i in logList) {
                val postfix = Utils.getFileExtension(i.name)
                if (postfix?.contains("log") == true) {
                    logListNew.add(i)
                }
            }
            fileList.addAll(logListNew)
            // 直接取 /data/anr/traces.txt
            val anrFile = File("/data/anr/traces.txt")
            if (anrFile.exists()) {
                fileList.add(anrFile)
                QLog.logDebug(TAG, "add anrFile")
            }
            val uin = CgiConfig.uinProvider()
            if (fileList.size > 0) {
                UploadLogs.upload(uin, context, fileList, object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        // msg.what 为上传状态码
                        when (msg.what) {
                            0 -> {
                                QLog.logDebug(TAG, "handleMessage: log success $uin")
                                onResult?.invoke(
                                    msg.what,
                                    msg.obj as? String,
                                    uin
                                )
                            }
                            2 -> {
                                QLog.logDebug(TAG, "handleMessage: log no file")
                                onResult?.invoke(
                                    msg.what,
                                    "not find log file ",
                                    "",
                                )
                            }
                            1 -> {
                                QLog.logDebug(TAG, "handleMessage: log failed")
                                onResult?.invoke(
                                    msg.what,
                                    "Log file upload failed(${msg.obj as? String}),please try again ",
                                    "",
                                )
                            }
                            7 -> {
                                QLog.logDebug(TAG, "handleMessage: UPLOAD_UPLOADING")
                                onResult?.invoke(
                                    7,
                                    msg.obj as? String,
                                    "",
                                )
                            }
                            3 -> {
                                QLog.logDebug(TAG, "handleMessage: log network error")
                                onResult?.invoke(
                                    msg.what,
                                    "network error upload failed(${msg.obj as? String}),please try again",
                                    "",
                                )
                            }
                            6 -> {
                                QLog.logDebug(TAG, "handleMessage: upload cos error")
                                onResult?.invoke(
                                    1,
                                    "upload cos error(${msg.obj as? String}),please try again",
                                    "",
                                )
                            }
                            else -> {
                                QLog.logDebug(TAG, "handleMessage: other error")
                                onResult?.invoke(msg.what, "other error(${msg.what})", "")
                            }
                        }
                    }
                }, title)
            } else {
                Handler(Looper.getMainLooper()).post {
                    kotlin.run {
                        QLog.logDebug(TAG, "handleMessage2: log no file")
                        onResult?.invoke(
                            2,
                            "not find log file",
                            uin,
                        )
                    }
                }
            }
        }
    }

    private const val TAG = "LogUploadHelper"
}

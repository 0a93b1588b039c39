/*
 * Adapts MLog.LogProxy to the Mars Xlog native logger. init builds a named Xlog instance and
 * stores it in an AtomicReference. Every other method looks up that instance by logNamePrefix.
 * Each level method records pid and thread ids on the calling thread, then posts the native write
 * to MLogThread. Writes made before init or after destroy are dropped, because safeInvoke skips
 * them while the reference is null. The level methods pass numeric levels v 0, d 1, i 2, w 3, e 4.
 */
package com.tencent.qqmusic.innovation.common.logging.xlog

import android.content.Context
import android.os.Looper
import android.os.Process
import android.util.Log
import com.tencent.mars.xlog.Xlog
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.logging.MLogThread
import com.tencent.qqmusic.innovation.common.util.Util4Common
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File
import java.util.concurrent.atomic.AtomicReference

class XLogProxy : MLog.LogProxy {

    companion object {
        //加密key
        private const val PUB_KEY =
            "13af55726b48f3375813f0680c310837f1dbfe88fb2820ba1a0ebf996db24a3d" +
                    "91f6c11fcd75e07f5bd6616e196013cd364257d38364db7c9b47414ec38cc30e"
        private const val DIR_NAME = "xlog"
    }

    private val TAG = "XLogProxy"
    private var logNamePrefix: String? = null
    private val xlogRef: AtomicReference<Xlog?> = AtomicReference(null)
    private var context: Context? = null
    private var logDir: String? = null

    init {
        // The native library must be loaded before any Xlog method is called. This runs on every
        // construction.
        System.loadLibrary("marsxlog")
    }

    override fun init(
        ctx: Context?,
        isDebug: Boolean,
        logDirPath: String?,
        tag: String?,
        namePrefix: String?,
        processName: String?
    ) {
        var finalProcessName = processName
        // Derives a short process name by stripping the package name and colon. For example,
        // "com.example.app:remote" with package "com.example.app" becomes "remote". The main
        // process strips to empty and becomes "mainProcess".
        if (finalProcessName.isNullOrBlank()) {
            finalProcessName = Util4Common.getProcessName(ctx).let {
                if (it != null) {
                    it.replace(ctx?.packageName ?: "", "").replace(":", "")
                } else {
                    it
                }
            }
        }
        if (finalProcessName.isNullOrEmpty()) finalProcessName = "mainProcess"
        this.logDir = logDirPath
        this.context = ctx?.applicationContext
        val finalCacheDir = ctx?.filesDir.toString().withTrailingSeparator() + DIR_NAME

        // The prefix also identifies the native instance in getXlogInstanceId. For process
        // "remote", the "default" tag gives "remote_<namePrefix>", and any other tag gives
        // "remote_<tag>_<namePrefix>".
        logNamePrefix =
            if (tag == "default") "${finalProcessName}_$namePrefix" else "${finalProcessName}_${tag}_$namePrefix"

        val xlog = Xlog()
        val config = Xlog.XLogConfig()
        config.level = 0
        config.mode = 0
        config.logdir = logDirPath
        config.nameprefix = logNamePrefix
        config.pubkey = PUB_KEY
        config.compressmode = 0
        config.compresslevel = 0
        config.cachedir = finalCacheDir
        config.cachedays = 0
        xlog.newXlogInstance(config)
        xlogRef.getAndSet(xlog)
        // Console output is switched off for this instance.
        xlogRef.get()?.setConsoleLogOpen(getXlogInstanceId(), false)
    }

    /**
     * Returns -1 when no Xlog instance is stored.
     */
    private fun getXlogInstanceId() = xlogRef.get()?.getXlogInstance(logNamePrefix) ?: -1L

    private fun runOnLogThread(block: () -> Unit) {
        MLogThread.runOnLogThread {
            safeInvoke(block = block)
        }
    }

    /**
     * Runs the block only while an instance exists. A Throwable is reported to MethodCallLogger
     * and logcat rather than propagating out of the log-thread task.
     */
    private fun safeInvoke(block: () -> Unit) {
        try {
            xlogRef.get()?.let {
                block()
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/innovation/common/logging/xlog/XLogProxy",
                "safeInvoke\$lambda-1"
            )
            Log.e(TAG, " e ${e.message}")
        }

    }

    override fun destroy() {
        // Clearing the reference atomically means only the caller that takes the instance closes
        // it. Later writes then become no-ops.
        xlogRef.getAndSet(null)?.appenderClose()
    }

    override fun flush() {
        xlogRef.get()?.appenderFlush(getXlogInstanceId(), true)
    }

    override fun i(tag: String?, msg: String?) {
        // Ids are read here, before posting, because on MLogThread currentThread would be the log
        // thread.
        val pid = Process.myPid()
        val tid = Thread.currentThread().id
        val maintid = Looper.getMainLooper().thread.id
        runOnLogThread {
            Xlog.logWrite2(
                getXlogInstanceId(), 2,
                tag, "", "",
                0, pid, tid, maintid, msg
            )
        }
    }

    override fun v(tag: String?, msg: String?) {
        val pid = Process.myPid()
        val tid = Thread.currentThread().id
        val maintid = Looper.getMainLooper().thread.id
        runOnLogThread {
            Xlog.logWrite2(
                getXlogInstanceId(), 0,
                tag, "", "",
                0, pid, tid, maintid, msg
            )
        }
    }

    override fun w(tag: String?, msg: String?) {
        val pid = Process.myPid()
        val tid = Thread.currentThread().id
        val maintid = Looper.getMainLooper().thread.id
        runOnLogThread {
            Xlog.logWrite2(
                getXlogInstanceId(), 3,
                tag, "", "",
                0, pid, tid, maintid, msg
            )
        }
    }

    override fun e(tag: String?, msg: String?) {
        val pid = Process.myPid()
        val tid = Thread.currentThread().id
        val maintid = Looper.getMainLooper().thread.id
        runOnLogThread {
            Xlog.logWrite2(
                getXlogInstanceId(), 4,
                tag, "", "",
                0, pid, tid, maintid, msg
            )
        }
    }

    override fun d(tag: String?, msg: String?) {
        val pid = Process.myPid()
        val tid = Thread.currentThread().id
        val maintid = Looper.getMainLooper().thread.id
        runOnLogThread {
            Xlog.logWrite2(
                getXlogInstanceId(), 1,
                tag, "", "",
                0, pid, tid, maintid, msg
            )
        }
    }

    // time is given in days
    override fun setLevel(time: Int) {
        // Despite the name, this sets the maximum alive time in seconds. For example, 3 days gives
        // 259200.
        xlogRef.get()?.setMaxAliveTime(getXlogInstanceId(), 24*60*60L * time)
    }

    /**
     * Captures the 8 digits after an underscore, so "app_12345678_1.xlog" yields 12345678. Names
     * without a match return 0 from getLogSize.
     */
    private val fileNameRegex = Regex("\\w+_(\\d{8})_?.*\\.xlog")

    override fun getLogSize(fileName: String): Long {
        return fileNameRegex.find(fileName)?.let {
            it.groupValues[1].toLong()
        } ?: 0L
    }

    override fun setMaxSize(size: Long) {
        xlogRef.get()?.setMaxFileSize(getXlogInstanceId(), size)
    }

    private fun String.withTrailingSeparator(): String {
        return if (!this.endsWith(File.separator)) {
            this + File.separator
        } else {
            this
        }
    }
}

/*
 * Downloads the files under the webfs root into a local cache directory through gmaClient,
 * publishing each stage to TransferStateManager and to GlassIdleFileTransfer. startTransfer
 * resolves the save paths and reads the remote file attributes. On success, it starts the download
 * with the shared callback object. That callback runs willDownloadFiles, then
 * downloadingFileAtIndex, then downloadFinished, and downloadFailedWithError can arrive along the
 * way. willDownloadFiles resets the shared fields files, totalCount, currentIndex and
 * downloadedBytes, and the later callbacks update them. Each completed file triggers media
 * processing and removes the thumbnail cache entries and files that share its timestamp.
 */
package com.alibaba.wow.filetransfer.transfer

import com.alibaba.wow.commonservice.gma.WebfsTransferDownloadCallback
import com.alibaba.wow.commonservice.gma.WebfsTransferFile
import com.alibaba.wow.filetransfer.FileTransferManager
import com.alibaba.wow.filetransfer.TransferStateManager
import com.alibaba.wow.filetransfer.data.RemoteFileTransferData
import com.alibaba.wow.filetransfer.data.TransferState
import com.alibaba.wow.filetransfer.utils.MediaProcessTrigger
import com.alibaba.wow.filetransfer.utils.SLSTrackUtils
import com.alibaba.wow.filetransfer.utils.StorageUtils
import com.alibaba.wow.filetransfer.utils.UTTrackUtils
import com.alibaba.wow.filetransfer.utils.WowLog
import java.io.File

/**
 * The constructor is private, so the only instance comes from getInstance in the companion object.
 */
class FileTransfer private constructor(): BaseTransfer() {

    /**
     * This is the number of files announced in willDownloadFiles. Per-file progress strings use
     * it, and downloadFinished compares it with the size of the finished list.
     */
    @Volatile
    private var totalCount = 0
    /**
     * This is the sum of fileLength for each file that reached progress 1. It is reported by
     * UTTrackUtils when the download finishes without an interrupt.
     */
    private var downloadedBytes = 0L
    //原始文件保存cache路径
    private var fileSavePath: String? = null
    //缩略图保存cache路径
    private var thumbnailSavePath: String? = null
    //当前文件索引
    @Volatile
    private var currentIndex = -1
    //文件列表
    @Volatile
    private var files: List<WebfsTransferFile>? = mutableListOf<WebfsTransferFile>()

    /**
     * This is the start of the current step. It is reset before the attribute read and before the
     * download, so the Step 1, 2 and 3 cost times are measured from it.
     */
    @Volatile
    private var lastStepTime = System.currentTimeMillis()
    /**
     * This is reset whenever a file reports progress 0. It gives the per-file cost and speed, and
     * the elapsed time reported on failure.
     */
    @Volatile
    private var downloadStartTime = System.currentTimeMillis()

    /**
     * This is set when a failure carries taskInterruptCode, and only startTransfer clears it.
     * While it is set, downloadFinished skips the count check, the state updates and the success
     * report.
     */
    private var webfsDisconnectedByInterrupt: Boolean = false

    //原始文件的mimeType
    private val mimeTypes = arrayListOf("application/zip")
    //webfs下载路径 根目录
    private val remotePath: String = "/"

    /**
     * This single callback object is handed to webfsTransferDownloadFile. It forwards each event
     * to the private handlers below.
     */
    private  val webfsDownloadCallback = object : WebfsTransferDownloadCallback {
        override fun willDownloadFiles(files: List<WebfsTransferFile>?): Boolean {
            // onWillDownloadFiles always returns true after resetting the per-download state.
            return onWillDownloadFiles(files)
        }

        // Byte-level progress is ignored; per-file completion is tracked through
        // downloadingFileAtIndex instead.
        override fun transferredBytes(transferredBytes: Long, totalBytes: Long) {
        }

        override fun downloadFailedWithError(error: Int, file: WebfsTransferFile?) {
            onDownloadFailedWithError(error, file)
        }

        override fun downloadingFileAtIndex(index: Int, progress: Float) {
            // Exceptions from the per-file handler are logged here and not thrown back into the
            // client's callback. An example is an index beyond the files list.
            try {
                onDownloadingFileAtIndex(index, progress)
            } catch (e: Exception) {
                e.printStackTrace()
                WowLog.e(TAG, "webFSDownloadFiles downloadingFileAtIndex error: " + e.message)
            }
        }

        override fun downloadFinished(devicePath: String?, files: List<WebfsTransferFile>?) {
            onDownloadFinished(devicePath, files)
        }


    }

    /**
     * readFileAttributes callback onReadFileAttributes
     */
    private fun onReadFileAttributesResult(errcode: Int, files: List<WebfsTransferFile>?) {
        // This measures time since startTransfer set lastStepTime, that is, the attribute-read
        // step.
        val costTime = System.currentTimeMillis() - lastStepTime
        WowLog.i(TAG, "webFSReadFileAttributes end code: " + errcode + ", files: " + files  + " Step 1 costTime: " + costTime + " ms" )
        if (errcode == 0) {
            //1.获取文件属性成功
            WowLog.i(TAG, "webFSReadFileAttributes OK start download, files: " + files)
            // A success code with no files publishes an error with code 999, marks the idle
            // transfer unfinished and starts no download.
            if (files.isNullOrEmpty()) {
                TransferStateManager.instance.setTransferState(TransferState.TRANSFER_ERROR,"ReadFileAttributes files is null",
                    RemoteFileTransferData( "", TransferState.TRANSFER_ERROR.value, thumbnailSavePath,0,0,999), true)
                GlassIdleFileTransfer.instance.setIdleFileTransferFinished(false)
                return
            }
            //2.根据获取文件列表进行下载
            lastStepTime = System.currentTimeMillis()
            // This downloads from "/" into fileSavePath with the zip mime type list; all results
            // arrive through webfsDownloadCallback.
            gmaClient.webfsTransferDownloadFile(remotePath, fileSavePath, mimeTypes, webfsDownloadCallback)
        } else {
            WowLog.i(TAG, "webFSReadFileAttributes ERROR，code: " + errcode + ", files: " + files)
            // Only code 500 publishes an error state; every non-zero code marks the idle transfer
            // unfinished.
            if (errcode == 500) {
                TransferStateManager.instance.setTransferState(TransferState.TRANSFER_ERROR,"ReadFileAttributes error: " + errcode,
                    RemoteFileTransferData( "", TransferState.TRANSFER_ERROR.value, "",0,0,999), true)
            }
            GlassIdleFileTransfer.instance.setIdleFileTransferFinished( false)
        }
    }

    //下载文件总大小和磁盘空间做判断
    private fun checkStorageSpace(): Boolean {
        // This sums fileLength over all files and asks StorageUtils whether internal storage can
        // hold the total. If it cannot, it publishes an error with code 5 and returns false.
        var totalSize = 0L
        // The !! throws if files is null, so willDownloadFiles must have set the list first.
        files!!.forEach {
            val fileLength = it.fileLength
            totalSize += fileLength
            WowLog.i(TAG, "webFSDownloadFiles willDownloadFiles totalSize: " + totalSize + " fileLength: " + fileLength + " filePath: " + it.filePath)
        }

        val isInternalStorageSpaceEnough = StorageUtils.isInternalStorageSpaceEnough(totalSize)
        WowLog.d(TAG, "webFSDownloadFiles isInternalStorageSpaceEnough: " + isInternalStorageSpaceEnough + "  totalSize: " + totalSize)
        if (!isInternalStorageSpaceEnough) {
            TransferStateManager.instance.setTransferState(TransferState.TRANSFER_ERROR,"InternalStorageSpaceNotEnough need:$totalSize",
                RemoteFileTransferData("", TransferState.TRANSFER_ERROR.value, thumbnailSavePath,0,0,5))
            return false
        }
        return true
    }

    /**
     * Names shorter than 22 characters delete nothing. Otherwise substring(5, 22) takes the 17
     * characters at indices 5 to 21 as the timestamp that cache entries and thumbnail files are
     * matched against.
     */
    private fun deleteThumbnailCacheAndFile(fileName: String?,delayMs: Long) {
        WowLog.i(TAG, "deleteThumbnailCacheAndFile fileName: $fileName delayMs: $delayMs")
        //截取file_name的 时间戳部分
        if (fileName.isNullOrEmpty() || fileName.length < 22) {
            return
        }
        val timestamp = fileName.substring(5, 22)
        WowLog.i(TAG, "deleteThumbnailCacheAndFile timestamp: $timestamp")
        // This removes every cached thumbnail name that contains the timestamp, not only an exact
        // match.
        TransferStateManager.instance.thumbnailNameList.iterator().forEach {
            if (it.contains(timestamp)) {
                WowLog.i(TAG, "deleteThumbnailCache delete: $it timestamp: $timestamp")
                TransferStateManager.instance.deleteThumbnailCache(it)
            }
        }
        // The cache entries go immediately; the files on disk go later on an IO job.
        deleteThumbnailFile(timestamp,delayMs)

    }

    private fun deleteThumbnailFile(timestamp: String,delayMs: Long) {
        // This runs after delayMs on an IO job and reads thumbnailSavePath when it runs, not when
        // it was scheduled.
        postJobIO(delayTime = delayMs) {
            WowLog.i(TAG, "deleteThumbnailFile timestamp: $timestamp" + " delayMs:$delayMs" +" start thread: ${Thread.currentThread().name} ")
            val filePath = thumbnailSavePath
            if (filePath.isNullOrEmpty()) {
                WowLog.e(TAG, "deleteThumbnailFile thumbnailSavePath is null !!!")
                return@postJobIO
            }
            val thumbnailFile = File(filePath)
            if (!thumbnailFile.exists() || !thumbnailFile.isDirectory) {
                return@postJobIO
            }

            // Only plain files whose name contains the timestamp are deleted; directories and
            // other names are logged and kept. A null listing deletes nothing.
            thumbnailFile.listFiles()?.forEach {
                if (it.isFile && it.name.contains(timestamp)) {
                    val delete = it.delete()
                    WowLog.d(TAG, "deleteThumbnailFile delete: " + it.name  + " result: " + delete + "  thread: ${Thread.currentThread().name}")
                } else {
                    WowLog.i(TAG, "deleteThumbnailFile skip delete: " + it.name)
                }
            }
        }
    }


    private fun onDownloadFailedWithError(error: Int, file: WebfsTransferFile?) {
        val costTime = System.currentTimeMillis() - downloadStartTime
        // The pre-increment counts the failed file as consumed, so the next completion index still
        // differs from currentIndex. For example, after file 0 completes, a failure yields index
        // 1.
        val index = ++currentIndex
        WowLog.e(TAG, "webFSDownloadFiles downloadFailedWithError error: " + error + ", file: " + file
                + " mCurrentIndex:"+index  + " costTime: " + costTime + " ms")
        val result: Int
        // For any other error, the partial local file at fileSavePath plus filePath is removed and
        // the result is 1. If file is null, an error with code 2 is published instead. An
        // interrupt error only sets the flag and reports result 2.
        if (error != taskInterruptCode) {
            if (file != null) {
                val delFile = File(fileSavePath + file.filePath)
                if (delFile.exists() && delFile.isFile) {
                    delFile.delete()
                    WowLog.i(TAG, "webFSDownloadFiles downloadFailedWithError deleted: ${delFile.name}")
                }
            } else {
                TransferStateManager.instance.setTransferState(TransferState.TRANSFER_ERROR,"downloadFailedWithError file is null，error: " + error,
                    RemoteFileTransferData("", TransferState.TRANSFER_ERROR.value, thumbnailSavePath,0,0,2), true)
                GlassIdleFileTransfer.instance.setIdleFileTransferFinished( false)
            }
            result = 1
        } else{
            webfsDisconnectedByInterrupt = true
            result = 2
        }
        val list = files
        if (list.isNullOrEmpty()) return
        // A report is sent only when the index lies within the list; the progress string reads
        // like "2/5".
        if (index < list.size) {
            val fileName = list[index].filePath
            val fileLength = list[index].fileLength
            SLSTrackUtils.reportFileTransfer(result, error, fileName, fileLength, "${index + 1}/$totalCount", costTime, 0f,  "")
        }
    }

    private fun onDownloadFinished(devicePath: String?, files: List<WebfsTransferFile?>?) {
        val costTime = System.currentTimeMillis() - lastStepTime
        WowLog.i(TAG, "webFSDownloadFiles downloadFinished devicePath: " + devicePath + ", files: " + files+" Step 3 costTime: " + costTime + " ms" )
        // This logs each announced file that is missing from the finished list, using the equality
        // of WebfsTransferFile.
        this.files?.forEach {
            if(files != null && !files.contains(it)){
                WowLog.e(TAG, "webFSDownloadFiles downloadFinished file not contains: $it")
            }
        }
        //如果已经标记为任务中断导致的 webfs断连，不再校验下载文件数，不再更新进度
        WowLog.i(TAG, "webFSDownloadFiles downloadFinished isWebfsDisconnectByTaskInterrupt: $webfsDisconnectedByInterrupt")
        if (!webfsDisconnectedByInterrupt) {
            if (files.isNullOrEmpty()) {
                TransferStateManager.instance.setTransferState(TransferState.TRANSFER_ERROR,"downloadFinished but files is null",
                    RemoteFileTransferData("", TransferState.TRANSFER_ERROR.value, thumbnailSavePath,this.files?.size ?:0,0,999), true)
                GlassIdleFileTransfer.instance.setIdleFileTransferFinished( false)
                return
            }

            WowLog.d(TAG, "webFSDownloadFiles downloadFinished willDownloadFiles totalCount: $totalCount actually download files count: ${files.size}")
            // Completion needs at least totalCount finished files. For example, totalCount 5 with
            // 4 files publishes an error with code 3, yet the idle transfer is still marked
            // finished below.
            if (totalCount <= files.size) {
                TransferStateManager.instance.setTransferState(TransferState.TRANSFER_COMPLETED,"downloadFinished totalCount: $totalCount downloaded count: ${files.size}",
                    RemoteFileTransferData("", TransferState.TRANSFER_COMPLETED.value, thumbnailSavePath,totalCount,files.size))
            } else {
                TransferStateManager.instance.setTransferState(TransferState.TRANSFER_ERROR,"downloadFinished but files size not match，should be $totalCount but is ${files.size}",
                    RemoteFileTransferData("", TransferState.TRANSFER_ERROR.value, thumbnailSavePath,totalCount,files.size,3), true)
            }
            GlassIdleFileTransfer.instance.setIdleFileTransferFinished( true)

            // costTime here spans from the download call to downloadFinished, since lastStepTime
            // was reset just before the download started.
            UTTrackUtils.reportImportSuccess(costTime.toFloat(),downloadedBytes,files.size)
        }else {
            WowLog.w(TAG, "webFSDownloadFiles downloadFinished but files is null isWebfsDisconnectByTaskInterrupt true!")
        }
    }

    private fun onDownloadingFileAtIndex(index: Int, progress: Float) {
        // Progress of exactly 0 marks a file start and restarts the per-file timer.
        if (progress == 0f){
            downloadStartTime = System.currentTimeMillis()
            WowLog.i(TAG, "webFSDownloadFiles downloadingFileAtIndex index : " + index + " start, progress: " + progress)
        }
        // Progress of exactly 1 marks completion. The currentIndex check keeps a repeated
        // completion event for the same index from being counted twice.
        if (progress == 1f) {
            val costTime = System.currentTimeMillis() - downloadStartTime
            WowLog.i(TAG, "webFSDownloadFiles downloadingFileAtIndex index : " + index + " end mCurrentIndex:"+currentIndex + ", progress: " + progress+ " costTime: " + costTime + " ms")
            if (currentIndex != index) {
                currentIndex = index
                // The !! and the indexing throw if files is null or the index is out of range; the
                // callback wrapper catches both.
                val fileName = files!![currentIndex].filePath
                val fileLength = files!![currentIndex].fileLength
                downloadedBytes += fileLength
                val current = currentIndex + 1
                val filePath = fileSavePath + fileName
                // This gives the speed in MB/s: 10,485,760 bytes in 2000 ms gives 10 / 2 = 5.0. A
                // costTime of 0 divides by zero in float and gives Infinity.
                val downloadSpeed = (fileLength / 1024.0f / 1024.0f) / (  costTime / 1000.0f)
                WowLog.i(TAG, "webFSDownloadFiles onDownLoadCountChange current: $current, total: $totalCount fileName: $fileName fileLength: $fileLength downloadCost: $costTime downloadSpeed: $downloadSpeed")

                TransferStateManager.instance.setTransferState(TransferState.TRANSFER_IN_PROGRESS,"file index:$current downloaded",
                    RemoteFileTransferData("", TransferState.TRANSFER_IN_PROGRESS.value, thumbnailSavePath,totalCount,current))

                //触发一次缩略图
                MediaProcessTrigger.instance.trigger(filePath)

                // This logs the finished path and reports a success record with the size,
                // progress, cost and speed to SLSTrackUtils.
                printFileAttributes(filePath,fileLength,"$current/$totalCount",costTime,downloadSpeed)
                //最后一个文件下载完成时延迟删除
                val needDelay = current == totalCount
                // The last file (current == totalCount) waits 5000 ms before its thumbnail files
                // are removed; earlier files are cleaned up at once.
                deleteThumbnailCacheAndFile(fileName ,if (needDelay) 5000L else 0L)
            }
        }

    }

    private fun onWillDownloadFiles(fileList: List<WebfsTransferFile>?): Boolean {
        // This resets all per-download counters before any per-file event; lastStepTime is left
        // alone, so the Step 2 cost counts from the download call.
        files = fileList
        totalCount = fileList?.size ?: 0
        downloadedBytes = 0L
        currentIndex = -1
        val costTime = System.currentTimeMillis() - lastStepTime
        TransferStateManager.instance.setTransferState(TransferState.TRANSFER_IN_PROGRESS,"willDownloadFiles",
            RemoteFileTransferData( "", TransferState.TRANSFER_IN_PROGRESS.value, thumbnailSavePath,totalCount,0))
        WowLog.i(TAG, "webFSDownloadFiles willDownloadFiles totalCount: " + totalCount+" files: " + fileList+ " Step 2 costTime: " + costTime + " ms")

        return true
    }

    /**
     * This builds a log of the file name and, for a directory, each child's name and size. It logs
     * it and reports result 0 to SLSTrackUtils; any exception, including a null filename, is
     * swallowed.
     */
    private fun printFileAttributes(filename: String?, fileLength: Long, downloadedProgress: String, costTime: Long, downloadSpeed: Float) {
        try {
            var log = ""
            val file = File(filename)
            log += """${file.name}
"""
            if (file.isDirectory) {
                if (file.listFiles() != null && file.listFiles()?.size != 0) {
                    for (listFile in file.listFiles()!!) {
                        log += """ ├── ${listFile.name}  size:${listFile.length()} 
"""
                    }
                }
            }
            WowLog.i(TAG, "webFSDownloadFiles printFileAttr fileExist:" + file.exists() + " \n " + log + " \n path: " + filename)
            SLSTrackUtils.reportFileTransfer(0, 0, file.name, fileLength, downloadedProgress, costTime, downloadSpeed,  log)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * This clears the interrupt flag and refreshes both cache paths. If either path is null or
     * empty, it returns before any state is published or any remote call is made.
     */
    fun startTransfer() {
        webfsDisconnectedByInterrupt = false
        thumbnailSavePath = FileTransferManager.instance.refreshAndGetThumbnailSavePath()
        fileSavePath = FileTransferManager.instance.refreshAndGetFileSavePath()
        if (thumbnailSavePath.isNullOrEmpty() || fileSavePath.isNullOrEmpty()) {
            WowLog.e(TAG, "webFSDownloadFiles thumbnailSavePath:" + thumbnailSavePath+ " or fileSavePath:"+ fileSavePath  + " is null !!!")
            return
        }
        lastStepTime = System.currentTimeMillis()
        WowLog.i(TAG, "webFSDownloadFiles webfsTransferReadFileAttributes start." )
        // The attribute result for "/" goes to onReadFileAttributesResult, which decides whether
        // the download starts.
        gmaClient.webfsTransferReadFileAttributes(remotePath) { code, list ->
            onReadFileAttributesResult(code, list)
        }
    }


    companion object {
        private const val TAG = "FileTransfer"
        /**
         * A failure with this error code is treated as an interruption, not a file error.
         */
        private const val taskInterruptCode = 42
        /**
         * The SYNCHRONIZED lazy mode makes concurrent first calls to getInstance share one
         * instance.
         */
        private val instanceLazy: Lazy<FileTransfer> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FileTransfer()
        }

        fun getInstance(): FileTransfer {
            return instanceLazy.value
        }
    }
}

package com.alibaba.wow.filetransfer

import android.app.Application
import com.alibaba.wow.filetransfer.utils.WowLog

object FileTransferInitializer {
    private const val TAG = "FileTransferInitializer"
    /**
     * app may be null and is passed to initialize unchanged.
     */
    fun init(app: Application?) {
        WowLog.i(TAG, "init")
        FileTransferManager.instance.initialize(app)
    }
}

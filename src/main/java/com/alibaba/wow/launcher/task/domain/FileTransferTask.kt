/*
 * Launch task that forwards the application, possibly null, to FileTransferInitializer.init during
 * startup.
 */
package com.alibaba.wow.launcher.task.domain

import android.app.Application
import com.alibaba.wow.filetransfer.FileTransferInitializer
import com.alibaba.wow.launcher.protocol.ILaunchTask

class FileTransferTask : ILaunchTask {
    override fun start(application: Application?) {
        FileTransferInitializer.init(application)
    }
}

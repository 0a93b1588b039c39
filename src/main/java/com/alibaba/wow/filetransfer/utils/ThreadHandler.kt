/*
 * Holds one Handler on the main Looper, so posted work runs on the UI thread.
 */
package com.alibaba.wow.filetransfer.utils

import android.os.Handler
import android.os.Looper

object ThreadHandler {
    val mainHandler = Handler(Looper.getMainLooper())
}

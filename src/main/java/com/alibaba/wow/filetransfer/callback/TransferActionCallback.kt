/*
 * Callback interface that receives one FlutterNotifier.TransferAction for each transfer action.
 */
package com.alibaba.wow.filetransfer.callback

import com.alibaba.wow.filetransfer.utils.FlutterNotifier

interface TransferActionCallback {
    fun onTransferAction(action: FlutterNotifier.TransferAction)
}

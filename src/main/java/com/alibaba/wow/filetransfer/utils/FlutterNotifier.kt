/*
 * Bridges the file-transfer flow and a Flutter page through FlutterBoost: native transfer state is
 * pushed to Flutter as a showFileTransferStateView event, and Flutter's fileTransferAction events
 * come back as TransferAction values for a registered callback. The shared instance is created
 * lazily. addEventListener stores the callback and starts retryRunnable on the main handler, which
 * waits for the FlutterBoost engine before registering eventListener; onEvent then decodes each
 * incoming event and forwards it. notifyFlutter also moves to the main handler before building and
 * sending the state map, and removeEventListener detaches the listener through the saved remover.
 */
package com.alibaba.wow.filetransfer.utils

import com.alibaba.wow.filetransfer.callback.TransferActionCallback
import com.alibaba.wow.filetransfer.data.RemoteFileTransferData
import com.idlefish.flutterboost.EventListener
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.ListenerRemover

class FlutterNotifier private constructor() {
    /**
     * Integer codes exchanged with Flutter; toTransferAction maps codes back, so a new constant
     * needs a matching branch there.
     */
    enum class TransferAction(val value: Int) {
        ACTION_UNKNOW(0),
        ACTION_IMPORT(1),
        ACTION_RETRY(2),
        ACTION_SETTINGS(3),
        ACTION_REFRESH(4),
        ACTION_CANCEL(5),
    }

    /**
     * Counts failed engine checks since the last addEventListener call, which resets it to zero.
     */
    private var retryCount = 0
    private var transferActionCallback: TransferActionCallback?= null
    /**
     * Set only once registration succeeds; until then removeEventListener does nothing.
     */
    private var listenerRemover : ListenerRemover? = null
    /**
     * Polls every 500 ms until the engine exists. The count is raised before the comparison, so
     * with MAX_RETRY_COUNT 100 the runnable runs up to 101 times, 100 of them delayed, about 50
     * seconds in all, before giving up with only an error log.
     */
    private val retryRunnable = object : Runnable {
        override fun run() {
            try {
                if (FlutterBoost.instance().engine == null) {
                    WowLog.w(TAG, "addEventListener error: FlutterBoost.instance().engine is null")
                    retryCount ++
                    if (retryCount > MAX_RETRY_COUNT) {
                        WowLog.e(TAG, "addEventListener error: retry count exceed MAX_RETRY_COUNT")
                        return
                    }
                    // Reposting this same object keeps every retry on the main thread.
                    ThreadHandler.mainHandler.postDelayed(this, 500)
                } else {
                    listenerRemover = FlutterBoost.instance().addEventListener(FILE_TRANSFER_ACTION_EVENT, eventListener)
                    WowLog.d(TAG, "addEventListener success.")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                WowLog.e(TAG, "addEventListener error: ${e.message}")
            }
        }
    }
    /**
     * Forwards every FlutterBoost event it receives to onEvent, which filters by name.
     */
    private val eventListener = EventListener { name, arguments ->
        onEvent(name, arguments)
    }

    companion object {
        private const val TAG = "FlutterNotifier"
        private const val SHOW_STATE_VIEW_EVENT = "showFileTransferStateView"
        private const val FILE_TRANSFER_ACTION_EVENT = "fileTransferAction"
        private const val TRANSFER_ACTION_KEY = "transferAction"
        private const val MAX_RETRY_COUNT = 100

        val instance: FlutterNotifier by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FlutterNotifier()
        }
    }

    /**
     * Codes 1 to 5 map to their action; anything else, including 0, gives ACTION_UNKNOW. For
     * example 4 yields ACTION_REFRESH and 9 yields ACTION_UNKNOW.
     */
    private fun toTransferAction(int: Int) : TransferAction {
        return when(int) {
            TransferAction.ACTION_IMPORT.value-> TransferAction.ACTION_IMPORT
            TransferAction.ACTION_RETRY.value-> TransferAction.ACTION_RETRY
            TransferAction.ACTION_SETTINGS.value-> TransferAction.ACTION_SETTINGS
            TransferAction.ACTION_REFRESH.value-> TransferAction.ACTION_REFRESH
            TransferAction.ACTION_CANCEL.value-> TransferAction.ACTION_CANCEL
            else -> TransferAction.ACTION_UNKNOW
        }
    }

    private fun onEvent(name: String?, arguments: Map<String, Any?>) {
        WowLog.d(TAG, "onEvent: $name, $arguments")
        if (FILE_TRANSFER_ACTION_EVENT == name) {
            // A missing or null transferAction entry makes the let block skip, so the callback is
            // not called.
            val action = arguments[TRANSFER_ACTION_KEY]
            action?.let {
                // Flutter may send the code as an Int or as a numeric String; "2" and 2 both
                // become ACTION_RETRY. Any other type is logged and still forwarded as
                // ACTION_UNKNOW.
                val transferAction = when(it) {
                    is String -> {
                        toTransferAction(it.toInt())
                    }
                    is Int -> {
                        toTransferAction(it)
                    }
                    else -> {
                        WowLog.e(TAG, "onEvent unknow value: $it")
                        TransferAction.ACTION_UNKNOW
                    }
                }
                WowLog.d(TAG, "onEvent transferAction: $transferAction")
                // If no callback has been set, the decoded action is dropped.
                transferActionCallback?.onTransferAction(transferAction)
            }
        }

    }

    private fun showStateView(remoteFileTransferData : RemoteFileTransferData) {
        try {
            val inst = FlutterBoost.instance()
            // Without an engine the state is logged and discarded, not queued for later.
            if (inst.engine == null) {
                WowLog.e(TAG, "notifyFlutter error: FlutterBoost.instance().engine is null")
                return
            }
            val map = HashMap<String, Any?>()
            // Null device name and directory are replaced so these two keys always carry a String.
            map["deviceName"] = remoteFileTransferData.currentDevice?: ""
            map["thumbnailDir"] = remoteFileTransferData.fileDir?: ""
            map["thumbnailFileList"] = remoteFileTransferData.getThumbnailNameList_2()
            map["transferState"] = remoteFileTransferData.transferState
            map["totalFileCount"] = remoteFileTransferData.totalFileCount
            map["importedFileCount"] = remoteFileTransferData.importedFileCount
            map["errorCode"] = remoteFileTransferData.errorCode
            map["errorMessage"] = remoteFileTransferData.errorMessage
            WowLog.i(TAG, "notifyFlutter start: $map")
            inst.sendEventToFlutter(SHOW_STATE_VIEW_EVENT, map)
            WowLog.d(TAG, "notifyFlutter end")

        }
        catch (e: Exception) {
            WowLog.e(TAG, "notifyFlutter error: ${e.message}")
        }
    }

    fun addEventListener(callback: TransferActionCallback) {
        WowLog.i(TAG, "addEventListener: $callback")
        transferActionCallback = callback
        retryCount = 0
        ThreadHandler.mainHandler.post(retryRunnable)
    }

    fun notifyFlutter(remoteFileTransferData : RemoteFileTransferData) {
        WowLog.d(TAG, "notifyFlutter: $remoteFileTransferData")
        // Posting here means showStateView runs on the main thread whatever thread the caller is
        // on.
        ThreadHandler.mainHandler.post {
            showStateView(remoteFileTransferData)
        }
    }

    fun removeEventListener() {
        listenerRemover?.remove()
    }
}

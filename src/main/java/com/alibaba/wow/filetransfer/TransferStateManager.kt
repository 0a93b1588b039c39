/*
 * Singleton state machine for file transfer: setTransferState is the entry point, guarded by this
 * object's monitor, and handleStateChange validates the requested state, records and tracks it,
 * and fans the payload out through TransferStateDispatcher to Flutter and the main tab. COMPLETED,
 * ERROR and CANCEL end in finishTransfer, which sets IDLE, may clear the dispatcher cache and
 * disconnects the remote file system. setTransferEnvError maps an environment failure onto ERROR
 * or CANCEL depending on the current state. stateChangeCount lets the delayed completion cleanup
 * detect that a newer state was accepted meanwhile.
 */
package com.alibaba.wow.filetransfer

import com.alibaba.wow.filetransfer.data.RemoteFileTransferData
import com.alibaba.wow.filetransfer.data.TransferState
import com.alibaba.wow.filetransfer.transfer.GlassConnection
import com.alibaba.wow.filetransfer.transfer.ThumbnailTransfer
import com.alibaba.wow.filetransfer.utils.MainTabEventType
import com.alibaba.wow.filetransfer.utils.SLSTrackUtils
import com.alibaba.wow.filetransfer.utils.ThreadHandler
import com.alibaba.wow.filetransfer.utils.WowLog

/**
 * 传输状态管理器，事件统一分发到 flutter 和主 Tab
 *
 */
class TransferStateManager private constructor() {
    companion object {
        private const val TAG = "TransferStateManager"

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TransferStateManager() }
        val instance: TransferStateManager by instanceLazy
    }


    /**
     * 当前状态
     */
    @Volatile
    var transferState: TransferState = TransferState.TRANSFER_IDLE
        /**
         * The getter takes the monitor too, so a read waits for a state change in progress on
         * another thread to finish.
         */
        @Synchronized get
        private set

    /**
     * Counts accepted state changes; read and written only while holding this monitor.
     */
    private var stateChangeCount = 0L

    /**
     * True only for the two connecting states and IN_PROGRESS.
     */
    @Synchronized
    fun canInterrupt(): Boolean {
        WowLog.d(TAG, "canInterruptByTask mTransferState: $transferState")
        return transferState == TransferState.TRANSFER_CONNECTING_WIFI || transferState == TransferState.TRANSFER_CONNECTING_REMOTE_FS || transferState == TransferState.TRANSFER_IN_PROGRESS
    }

    /**
     * Used by handleStateChange to decide whether an AWARE event may refresh; true only in AWARE,
     * CANCEL or IDLE.
     */
    fun canRefreshTransferData(): Boolean {
        val flag =
            transferState == TransferState.TRANSFER_AWARE || transferState == TransferState.TRANSFER_CANCEL || transferState == TransferState.TRANSFER_IDLE
        WowLog.d(TAG, "canRefreshTransferData: $flag mTransferState: ${transferState.name}")
        return flag
    }

    /**
     * Resets to IDLE through setTransferState; since IDLE is not AWARE, that call also clears the
     * thumbnail transfer cache, and its IDLE branch dispatches nothing. The dispatcher cache
     * therefore survives unless handleCache is true, which only the COMPLETED path passes.
     */
    private fun finishTransfer(handleCache: Boolean, reason: String) {
        WowLog.d(TAG, "finishTransfer reason: $reason")
        setTransferState(
            TransferState.TRANSFER_IDLE,
            "finishTransfer",
            RemoteFileTransferData("", TransferState.TRANSFER_IDLE.value, "", 0, 0, 0)
        )
        if (handleCache) {
            TransferStateDispatcher.instance.clearDispatchCache("finishTransfer")
        }
        GlassConnection.instance.disconnectWebFS({ }, "finishTransfer")
    }

    /**
     * If a transfer is under way (connecting or in progress) or already in ERROR, moves to ERROR
     * with the code and display message and calls extAction(true); otherwise it moves to CANCEL
     * only when willCancelUIWhenAware is set and calls extAction(false). Example: in AWARE with
     * willCancelUIWhenAware true, the state becomes CANCEL, whose handling runs finishTransfer and
     * leaves IDLE.
     */
    fun setTransferEnvError(
        errorCode: Int,
        showErrorMessage: String = "",
        errorMsg: String,
        isFatal: Boolean,
        willCancelUIWhenAware: Boolean,
        extAction: (isMediaOperation: Boolean) -> Unit
    ) {
        // The state is read once here and the branch below is decided from this snapshot.
        val currentSnapState = this.transferState
        WowLog.i(
            TAG,
            "setTransferEnvError currentState: ${currentSnapState.name} errorCode:${errorCode} reason:${errorMsg} isFatal:${isFatal} willCancelUIWhenAware:${willCancelUIWhenAware}"
        )
        if (currentSnapState == TransferState.TRANSFER_CONNECTING_WIFI || currentSnapState == TransferState.TRANSFER_CONNECTING_REMOTE_FS || currentSnapState == TransferState.TRANSFER_IN_PROGRESS || currentSnapState == TransferState.TRANSFER_ERROR) {
            setTransferState(
                TransferState.TRANSFER_ERROR,
                "setTransferEnvError: $errorMsg",
                RemoteFileTransferData(
                    "",
                    TransferState.TRANSFER_ERROR.value,
                    "",
                    0,
                    0,
                    errorCode,
                    showErrorMessage
                ),
                isFatal
            )
            // By this call the ERROR handling has already run finishTransfer, so the state is IDLE
            // when extAction runs.
            extAction(true)
        } else {
            if (willCancelUIWhenAware) {
                setTransferState(
                    TransferState.TRANSFER_CANCEL,
                    "setTransferEnvError: $errorMsg just cancel",
                    RemoteFileTransferData("", TransferState.TRANSFER_CANCEL.value, "", 0, 0, 0)
                )
            }
            extAction(false)
        }
    }

    /**
     * Read-through to the dispatcher's cached thumbnail names; this getter does not take the
     * monitor.
     */
    val thumbnailNameList: List<String> get() = TransferStateDispatcher.instance.getThumbnailNameList()

    fun deleteThumbnailCache(thumbnailName: String) {
        TransferStateDispatcher.instance.deleteThumbnailCache(thumbnailName)
    }

    /**
     * Reentrant: finishTransfer calls this again from inside handleStateChange while the monitor
     * is held, which JVM monitors allow.
     */
    @Synchronized
    fun setTransferState(
        state: TransferState,
        reason: String,
        data: RemoteFileTransferData,
        isFatal: Boolean = false,
    ) {
        handleStateChange(state, data, reason, isFatal)
    }

    /**
     * handle中对于data的赋值是有条件的（传输状态下），所以需要注意统一事件结尾的时候手动清除data
     */
    private fun handleStateChange(
        state: TransferState,
        data: RemoteFileTransferData,
        reason: String,
        isFatal: Boolean,
    ) {
        WowLog.i(
            TAG,
            "handleStateChange start: ##### ${state.name} ##### currentState: ${transferState.name} reason:${reason}  \n data: ${data}  "
        )
        // IN_PROGRESS is accepted only from CONNECTING_REMOTE_FS or IN_PROGRESS; from any other
        // state it is dropped without tracking, counting or dispatch.
        if (state == TransferState.TRANSFER_IN_PROGRESS && transferState != TransferState.TRANSFER_CONNECTING_REMOTE_FS && transferState != TransferState.TRANSFER_IN_PROGRESS) {
            val currentState = transferState.name
            WowLog.e(TAG, "handleStateChange ignore the state change: $state currentState: $currentState")
            return
        }
        // Each accepted non-AWARE state clears the thumbnail transfer cache; AWARE is instead
        // dropped unless the current state is AWARE, CANCEL or IDLE, so an AWARE arriving during
        // IN_PROGRESS is ignored.
        if (state != TransferState.TRANSFER_AWARE) {
            ThumbnailTransfer.getInstance().clearThumbnailCacheData()
        } else {
            // 检查Aware这次刷新还有没有必要继续刷新（比如当前在传输中的时候，就不刷新了）
            if (!canRefreshTransferData()) {
                WowLog.w(
                    TAG,
                    "handleStateChange: ${state.name}  current state:${transferState.name}, skip refresh!"
                )
                return
            }
        }

        // Fatal errors get an extra error track carrying the old and new state, recorded before
        // transferState is overwritten.
        if (isFatal && state == TransferState.TRANSFER_ERROR) {
            WowLog.w(
                TAG,
                "handleStateChange: $state isFatal: $isFatal TRANSFER_ERROR_FATAL start: $reason"
            )
            SLSTrackUtils.trackError(
                currentState = transferState,
                targetState = state,
                reason
            )
        }
        SLSTrackUtils.trackState(state, reason)
        transferState = state
        // Incremented for each accepted change, including the IDLE set by finishTransfer, so any
        // later change invalidates a pending completion cleanup.
        stateChangeCount++
        when (state) {
            TransferState.TRANSFER_AWARE -> {
                TransferStateDispatcher.instance.dispatchToFlutter(data)
                TransferStateDispatcher.instance.dispatchToMainTab(
                    MainTabEventType.EVENT_HAPPENED,
                    data,
                    0
                )
            }

            TransferState.TRANSFER_CONNECTING_WIFI -> {
                TransferStateDispatcher.instance.dispatchToFlutter(data)
                TransferStateDispatcher.instance.dispatchToMainTab(
                    MainTabEventType.EVENT_UPDATE,
                    data,
                    0
                )
            }

            TransferState.TRANSFER_CONNECTING_REMOTE_FS -> {
                TransferStateDispatcher.instance.dispatchToFlutter(data)
                TransferStateDispatcher.instance.dispatchToMainTab(
                    MainTabEventType.EVENT_UPDATE,
                    data,
                    0
                )
            }

            TransferState.TRANSFER_IN_PROGRESS -> {
                TransferStateDispatcher.instance.dispatchToFlutter(data)
                TransferStateDispatcher.instance.dispatchToMainTab(
                    MainTabEventType.EVENT_UPDATE,
                    data,
                    0
                )
            }

            // The main tab is told with a 5000 ms delay, and the IDLE reset with cache clearing is
            // posted after the same 5000 ms; it runs only if no other state change came meanwhile.
            TransferState.TRANSFER_COMPLETED -> {
                // 处理好刷新操作后清空数据，一次性的操作
                TransferStateDispatcher.instance.dispatchToFlutter(data)
                TransferStateDispatcher.instance.dispatchToMainTab(
                    MainTabEventType.EVENT_FINISHED,
                    data,
                    5000
                )
                // Example: COMPLETED leaves the count at n; if CANCEL arrives within 5000 ms the
                // count becomes n+1, then n+2 from its finishTransfer, so the delayed block skips
                // and the newer flow's result stands.
                val completedChangeCount = stateChangeCount
                ThreadHandler.mainHandler.postDelayed({
                    // The delayed block runs on the main handler and reacquires this monitor, so
                    // the count comparison and finishTransfer cannot interleave with another state
                    // change.
                    synchronized(this) {
                        if (stateChangeCount == completedChangeCount) {
                            finishTransfer(true, "TRANSFER_COMPLETED")
                        }
                    }
                }, 5000)
            }

            TransferState.TRANSFER_ERROR -> {
                TransferStateDispatcher.instance.dispatchToFlutter(data)
                TransferStateDispatcher.instance.dispatchToMainTab(
                    MainTabEventType.EVENT_UPDATE,
                    data,
                    0
                )
                // ERROR finishes at once without clearing the dispatcher cache, so merged fields
                // such as counts and the error code stay cached until a later clear.
                finishTransfer(false, "TRANSFER_ERROR")
            }

            TransferState.TRANSFER_CANCEL -> {
                TransferStateDispatcher.instance.dispatchToFlutter(data)
                TransferStateDispatcher.instance.dispatchToMainTab(
                    MainTabEventType.EVENT_FINISHED,
                    data,
                    0
                )
                finishTransfer(false, "TRANSFER_CANCEL")
            }

            TransferState.TRANSFER_IDLE -> {
                // Reached from finishTransfer or a direct IDLE request; it only logs and
                // dispatches nothing.
                WowLog.w(TAG, "handleStateChange: $state ")
            }

            else -> {}
        }
    }
}

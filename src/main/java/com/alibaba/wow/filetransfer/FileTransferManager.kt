/*
 * Connects the glasses file-transfer subsystem to account login, glasses connection changes,
 * glasses task events, app foreground, home tab changes and Flutter UI actions. initialize stores
 * the context and resolves the save paths off the calling thread. It also registers the account,
 * device and Flutter listeners. Once both connection states read CONNECTED, initAfterGmaConnected
 * adds the idle, home-tab, foreground and task listeners. Most callbacks hand their work to the
 * inherited postJobIO. Logout or destroy unwinds the registrations and cancels outstanding jobs.
 * The shared state is the last seen connection pair, the login flag and the cached save paths.
 */
package com.alibaba.wow.filetransfer

import android.app.Application
import android.content.Context
import com.alibaba.fastjson2.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.agentRuntime.status.ITaskChange
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.file_transfer.R
import com.alibaba.wow.filetransfer.callback.AccountStateListener
import com.alibaba.wow.filetransfer.callback.TransferActionCallback
import com.alibaba.wow.filetransfer.data.RemoteFileTransferData
import com.alibaba.wow.filetransfer.data.TaskConflictedContext
import com.alibaba.wow.filetransfer.data.TaskConflictedInfo
import com.alibaba.wow.filetransfer.data.TransferState
import com.alibaba.wow.filetransfer.transfer.BaseTransfer
import com.alibaba.wow.filetransfer.transfer.GlassConnection
import com.alibaba.wow.filetransfer.transfer.GlassIdleFileTransfer
import com.alibaba.wow.filetransfer.transfer.ThumbnailTransfer
import com.alibaba.wow.filetransfer.utils.AccountManager
import com.alibaba.wow.filetransfer.utils.FileUtils
import com.alibaba.wow.filetransfer.utils.FlutterNotifier
import com.alibaba.wow.filetransfer.utils.SLSTrackUtils
import com.alibaba.wow.filetransfer.utils.TransferTraceId
import com.alibaba.wow.filetransfer.utils.WowLog
import com.alibaba.wow.router.OService
import kotlinx.coroutines.delay

/**
 * The constructor is private, so the only way to reach the manager is through instance.
 */
class FileTransferManager private constructor(): BaseTransfer() {
    companion object {
        private const val TAG = "FileTransferManager"
        /**
         * The lazy block uses SYNCHRONIZED mode, so concurrent first accesses still build exactly
         * one manager.
         */
        val instance: FileTransferManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FileTransferManager() }
    }

    /**
     * This stays null until initialize runs, and string lookups through context?.let then yield
     * nothing.
     */
    private var context: Context? = null

    /**
     * Both paths start empty, and initFilePath treats null and empty alike as not yet resolved.
     */
    private var thumbnailSavePath: String? = ""
    private var fileSavePath: String? = ""

    // 是否在登陆中
    private var isLoggedIn: Boolean = false

    // 眼镜连接状态，默认未连接
    private var state = DeviceInfo.CONNECT_STATE.DISCONNECTED.value
    /**
     * ar1State and state together hold the last connection pair that deviceChangeListener
     * accepted, and it uses them to drop repeated events.
     */
    private var ar1State = state

    private var homeStatusService: HomeStatusService? = null

    /**
     * On login the listener forces both paths to be looked up again, then re-runs the base
     * registrations. On logout it publishes a cancel state with placeholder data before tearing
     * everything down.
     */
    private val accountStateChangedListener = object : AccountStateListener {
        override fun onLoginStateChanged(isLogin: Boolean) {
            isLoggedIn = isLogin
            WowLog.i(TAG, "onAccountStateChanged isLogin: $isLogin")
            if (isLoggedIn) {
                initFilePath(true)
                // initOnCreate unregisters before registering the device observer and the Flutter
                // listener, so a repeated login does not stack duplicate copies of those two.
                initOnCreate()
            } else {
                TransferStateManager.instance.setTransferState(
                    TransferState.TRANSFER_CANCEL, "accountStateChangedListener isLogin: $isLogin",
                    RemoteFileTransferData("", TransferState.TRANSFER_CANCEL.value, "", 0, 0, 0))
                // 注销登录 取消所有正在进行的任务 并注销监听器
                destroy("account logout")
            }
        }
    }

    /**
     * A null device info maps both values to 0. An event is ignored only when both values equal
     * the stored pair. For example, going from (DISCONNECTED, DISCONNECTED) to (CONNECTED,
     * DISCONNECTED) is stored and then takes the error branch.
     */
    private val deviceChangeListener = IDeviceChange {
        postJobIO(block = {
            val newAr1State = it?.ar1State ?: 0
            val newState = it?.state ?: 0
            WowLog.d(TAG, "deviceChangeListener onDeviceChange: ar1State: $newAr1State state: $newState")
            if ((newAr1State == ar1State) && (newState == state)) {
                WowLog.w(TAG, "deviceChangeListener onDeviceChange ignore the same state change!")
                // When the pair is unchanged, the early return skips the connected and error
                // handling entirely.
                return@postJobIO
            } else {
                ar1State = newAr1State
                state = newState
            }

            if ((ar1State == DeviceInfo.CONNECT_STATE.CONNECTED.value) && (state == DeviceInfo.CONNECT_STATE.CONNECTED.value)) {
                WowLog.i(TAG, "deviceChangeListener callback ar1State:$ar1State state:$state try to readThumbnailFile!")
                initAfterGmaConnected()
                // The thumbnail transfer was paused inside initAfterGmaConnected, and 100 ms later
                // this issues the same cancel(reason) call that tryToRefreshThumbnail uses when
                // both sides are connected.
                delay(100)
                ThumbnailTransfer.getInstance().cancel("glass is connected")
            } else if ((ar1State == DeviceInfo.CONNECT_STATE.DISCONNECTED.value) || (state == DeviceInfo.CONNECT_STATE.DISCONNECTED.value)) {
                WowLog.w(TAG, "deviceChangeListener callback ar1State:$ar1State state:$state setTransferEnvError!")
                // Error code 4 is raised with no user-facing message. Both trailing flags are true
                // here, whereas the task-conflict path passes false for both.
                TransferStateManager.instance.setTransferEnvError(
                    errorCode = 4,
                    showErrorMessage = "",
                    errorMsg = "deviceChangeListener ar1State:$ar1State state:$state",
                    true,
                    true
                ) {}
            }
        })
    }

    // 监听任务变化
    private val taskChangeListener = object : ITaskChange {
        // Plain task-name changes are only logged; all of the handling happens in
        // onTaskInfoChange.
        override fun onTaskChange(taskName: String?) {
            super.onTaskChange(taskName)
            WowLog.d(TAG, "onTaskChange taskName: $taskName")
        }

        // The listener reacts only when taskInfo parses with code "FileTransfer" and status
        // "Exited". Any exception thrown while parsing or handling is caught and printed, so a
        // malformed payload just drops the event.
        override fun onTaskInfoChange(taskName: String?, taskInfo: String?) {
            super.onTaskInfoChange(taskName, taskInfo)
            WowLog.d(TAG, "onTaskInfoChange taskName: $taskName taskInfo: $taskInfo")
            postJobIO(block = {
                try {
                    val taskConflictedInfo = JSON.parseObject(taskInfo, TaskConflictedInfo::class.java)
                    if (taskConflictedInfo.code == "FileTransfer" && taskConflictedInfo.status == "Exited") {
                        // The context field carries nested JSON and is parsed a second time; a
                        // null or empty value leaves it null.
                        val context = if (taskConflictedInfo.context.isNullOrEmpty()) {
                            null
                        } else {
                            JSON.parseObject(taskConflictedInfo.context, TaskConflictedContext::class.java)
                        }

                        val currentState = TransferStateManager.instance.transferState
                        WowLog.d(TAG, "onTaskInfoChange context: $context currentState: $currentState")
                        // When canInterrupt is false the event is logged and dropped, so a
                        // transfer in a non-interruptible state keeps running.
                        if (TransferStateManager.instance.canInterrupt()) {
                            // Without a task name the default text comes from the stored context,
                            // which becomes "" if initialize never set it. With a name, the text
                            // is formatted from the application's resources.
                            val errorMessage = if (context == null || context.taskName.isNullOrEmpty()) {
                                this@FileTransferManager.context?.let { context ->
                                    context.getString(R.string.file_transfer_tip_task_conflict_default)
                                }
                            } else {
                                String.format(WowApp.getApplication().getString(R.string.file_transfer_tip_task_conflict), context.taskName)
                            }
                            val errorMsg = errorMessage ?: ""
                            WowLog.i(TAG, "onTaskInfoChange errorMessage: $errorMsg")
                            // The error is reported from the disconnect callback, so the WebFS
                            // link is torn down before error 1100 and its message reach the state
                            // manager.
                            GlassConnection.instance.disconnectWebFS(
                                    callback = {
                                        TransferStateManager.instance.setTransferEnvError(
                                            errorCode = 1100,
                                            showErrorMessage = errorMsg,
                                            errorMsg = "interrupted by glass task: $context",
                                            false,
                                            false
                                        ) {}
                                    },
                                    reason = "interrupted by glass task: $context"
                            )
                        } else {
                            WowLog.w(TAG, "onTaskInfoChange canInterruptByTask false!  ignore this event!")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }

    }

    /**
     * Going to the background only logs. Coming to the foreground refreshes thumbnails without a
     * toast, and only when the state is ERROR or IDLE.
     */
    private val foreBackgroundListener = object : WowApp.ForeBackgroundListener() {
        override fun onBackground() {
            WowLog.d(TAG,"APP onBackground")
        }

        override fun onForeground() {
            postJobIO(block = {
                val currentState = TransferStateManager.instance.transferState
                WowLog.d(TAG,"onForeground currentState: $currentState")
                // 只有从error和IDLE状态切到前台 才刷新缩略图 看看有没有新增的照片视频
                if (currentState == TransferState.TRANSFER_ERROR || currentState == TransferState.TRANSFER_IDLE) {
                    tryToRefreshThumbnail(false, "APP onForeground")
                }
            })

        }
    }

    /**
     * The refresh needs both conditions: the tab must be ALBUM and canRefreshTransferData must
     * allow it. Otherwise the change is only logged.
     */
    private val homeTabListener = HomeStatusService.HomeTabListener { tab ->
        WowLog.i(TAG, "onHomeTabChange: $tab")
        postJobIO(block = {
            if (tab == HomeStatusService.HomeTab.ALBUM && TransferStateManager.instance.canRefreshTransferData()) {
                tryToRefreshThumbnail(false, "homeTab switch to album")
            } else {
                WowLog.w(TAG, "current tab:$tab, skip refresh!")
            }
        })
    }

    /**
     * The action is logged once on the delivering thread and once inside the posted job, which
     * shows the thread hop. IMPORT and RETRY start a new trace id before the action is tracked,
     * and then run identical branches.
     */
    private val transferActionCallback = object : TransferActionCallback {
        override fun onTransferAction(action: FlutterNotifier.TransferAction) {
            WowLog.d(TAG, "onActionReceived: $action currentThread: ${Thread.currentThread().name}")
            postJobIO(block = {
                WowLog.d(TAG, "onActionReceived: $action currentThread: ${Thread.currentThread().name}")
                if (action == FlutterNotifier.TransferAction.ACTION_IMPORT || action == FlutterNotifier.TransferAction.ACTION_RETRY) {
                    TransferTraceId.refreshTraceId()
                }
                SLSTrackUtils.track(action.name)
                when (action) {
                    FlutterNotifier.TransferAction.ACTION_IMPORT -> {
                        // Both import and retry switch the mode to MANUAL and then open the P2P
                        // connection with false.
                        transferMode = TransferMode.MANUAL
                        GlassConnection.instance.connectP2P(false)
                    }
                    FlutterNotifier.TransferAction.ACTION_RETRY -> {
                        transferMode = TransferMode.MANUAL
                        GlassConnection.instance.connectP2P(false)
                    }
                    FlutterNotifier.TransferAction.ACTION_REFRESH -> {
                        val currentState = TransferStateManager.instance.transferState
                        if (TransferStateManager.instance.canRefreshTransferData()) {
                            // This refresh passes true, so pulling to refresh in the album is the
                            // only trigger that toasts a disconnected side.
                            tryToRefreshThumbnail(true, "pull to refresh in album")
                        } else {
                            WowLog.w(TAG, "ACTION_REFRESH current state:$currentState, skip refresh!")
                        }
                    }
                    // The cancel request publishes the same placeholder RemoteFileTransferData
                    // (empty strings, zero numbers) that logout uses.
                    FlutterNotifier.TransferAction.ACTION_CANCEL -> {
                        // 主动取消下载
                        TransferStateManager.instance.setTransferState(TransferState.TRANSFER_CANCEL, "Flutter ACTION_CANCEL",
                            RemoteFileTransferData("", TransferState.TRANSFER_CANCEL.value, "", 0, 0, 0))
                    }
                    else -> {}
                }
            })
        }
    }

    /**
     * The idle-state and task-change listeners are removed before being added, so a reconnect does
     * not stack them. The home service is looked up once and then cached. An exception skips every
     * step after the one that failed.
     */
    private fun initAfterGmaConnected() {
        try {
            GlassIdleFileTransfer.instance.removeIdleStateListener()
            GlassIdleFileTransfer.instance.addIdleStateListener()
            // The pause here pairs with the resume in unregisterListener.
            ThumbnailTransfer.getInstance().pause()

            if (homeStatusService == null) {
                homeStatusService = OService.getService(HomeStatusService::class.java)
            }
            homeStatusService?.addHomeTabListener(homeTabListener)
            WowApp.addForeBackgroundListener(foreBackgroundListener)
            RuntimeAPI.unregisterTaskChange("FileTransfer", taskChangeListener)
            RuntimeAPI.registerTaskChange("FileTransfer", taskChangeListener)
            WowLog.i(TAG, "initAfterGMAConnected success!")
        } catch (e: Exception) {
            e.printStackTrace()
            WowLog.e(TAG, "initAfterGMAConnected error: ${e.message}")
        }
    }

    /**
     * Without force, a path is looked up only while it is null or empty. For example, a cached
     * thumbnail path with an empty file path re-resolves only the file path. With force, both are
     * looked up again. Failure is logged, not thrown.
     */
    private fun initFilePath(isForceRefresh: Boolean) {
        if (thumbnailSavePath.isNullOrEmpty() || isForceRefresh) {
            thumbnailSavePath = FileUtils.getMediaSavePath(MediaType.MEDIA_THUMBNAIL)
        }
        if (fileSavePath.isNullOrEmpty() || isForceRefresh) {
            fileSavePath = FileUtils.getMediaSavePath(MediaType.MEDIA_FILE)
        }
        if (thumbnailSavePath.isNullOrEmpty() || fileSavePath.isNullOrEmpty()) {
            WowLog.e(TAG, "initFilePath thumbnailSavePath:$thumbnailSavePath or fileSavePath:$fileSavePath is null !!!")
        }
        WowLog.d(TAG, "initFilePath isForceRefresh:$isForceRefresh thumbnailSavePath:$thumbnailSavePath fileSavePath:$fileSavePath")
    }

    /**
     * If one registration throws, the ones after it are skipped and the error is logged.
     */
    private fun initOnCreate() {
        try {
            AccountManager.getInstance().registerReceiver(context)
            AccountManager.getInstance().setAccountStateChangeListener(accountStateChangedListener)
            RuntimeAPI.unRegisterDeviceObserve(deviceChangeListener)
            RuntimeAPI.registerDeviceObserve(deviceChangeListener)
            FlutterNotifier.instance.removeEventListener()
            FlutterNotifier.instance.addEventListener(transferActionCallback)
            WowLog.d(TAG, "initOnCreate success!")
        } catch (e: Exception) {
            e.printStackTrace()
            WowLog.e(TAG, "initOnCreate error: ${e.message}")
        }
    }

    /**
     * This reads live device info rather than the cached pair, so it works even when no device
     * event has arrived yet.
     */
    private fun tryToRefreshThumbnail(showToast: Boolean, reason: String) {
        val ar1StateNow = RuntimeAPI.getDeviceInfo().ar1State
        val stateNow = RuntimeAPI.getDeviceInfo().state
        WowLog.d(TAG, "tryToRefreshThumbnail ar1State: $ar1StateNow state: $stateNow")
        if ((ar1StateNow == DeviceInfo.CONNECT_STATE.CONNECTED.value) && (stateNow == DeviceInfo.CONNECT_STATE.CONNECTED.value)) {
            WowLog.i(TAG, "tryToRefreshThumbnail get ar1State:$ar1StateNow state:$stateNow try to readThumbnailFile!")
            ThumbnailTransfer.getInstance().cancel(reason)
        } else if ((ar1StateNow == DeviceInfo.CONNECT_STATE.DISCONNECTED.value) || (stateNow == DeviceInfo.CONNECT_STATE.DISCONNECTED.value)) {
            WowLog.w(TAG, "tryToRefreshThumbnail get state ar1State:$ar1StateNow state:$stateNow NOT handle! showToast:$showToast")
            if (showToast) {
                // 根据未连接的一侧给出不同提示
                var errorMsg = ""
                // The toast names the side that is down. For example, state CONNECTED with
                // ar1State DISCONNECTED selects the slave message, and if both are down the master
                // message wins. A null context leaves the text empty.
                if (stateNow != DeviceInfo.CONNECT_STATE.CONNECTED.value) {
                    context?.let { it ->  errorMsg = it.getString(R.string.file_transfer_glass_master_sys_not_connected) }
                } else {
                    context?.let { it ->  errorMsg = it.getString(R.string.file_transfer_glass_slave_sys_not_connected) }
                }
                ToastUtils.showToast(errorMsg)
            }
        }
    }

    /**
     * This mirrors the two init methods and resumes the thumbnail transfer that was paused on
     * connect. The account listener is not removed here, so a later login still re-runs
     * initOnCreate. An exception skips every step after it.
     */
    private fun unregisterListener() {
        try {
            RuntimeAPI.unRegisterDeviceObserve(deviceChangeListener)
            GlassConnection.instance.disconnectWebFS(reason = "unregisterListener", callback = {})
            homeStatusService?.removeHomeTabListener(homeTabListener)
            WowApp.removeForeBackgroundListener(foreBackgroundListener)
            RuntimeAPI.unregisterTaskChange("FileTransfer", taskChangeListener)
            ThumbnailTransfer.getInstance().resume()
            FlutterNotifier.instance.removeEventListener()
            GlassIdleFileTransfer.instance.removeIdleStateListener()
            WowLog.d(TAG, "unregisterListener success")
        } catch (e: Exception) {
            WowLog.e(TAG, "unregisterListener error: ${e.message}")
        }
    }

    /**
     * Both getters call initFilePath without force, so they fill in a path that is still empty,
     * for example before the background lookup from initialize has finished.
     */
    fun refreshAndGetFileSavePath(): String? {
        initFilePath(false)
        return fileSavePath
    }

    fun refreshAndGetThumbnailSavePath(): String? {
        initFilePath(false)
        return thumbnailSavePath
    }

    /**
     * Path lookup is posted as a job, while listener registration runs on the caller's thread. A
     * getter called in between can still resolve the paths itself.
     */
    fun initialize(context: Application?) {
        this.context = context
        WowLog.i(TAG, "init mContext: $context")
        // 单独在子线程中初始化文件路径
        postJobIO(block = {
            initFilePath(false)
        })
        initOnCreate()
    }

    /**
     * Listeners are unregistered first, and the jobs are cancelled after, each using the same
     * reason string.
     */
    fun destroy(reason: String) {
        WowLog.d(TAG, "destroy, reason: $reason")
        unregisterListener()
        cancelAllJobs(reason = reason)
    }
}

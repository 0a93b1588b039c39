/*
 * Coordinates album backup to cloud storage through an IUploader. It holds the auth info and SDK
 * config, works out what to upload from the album database and the uploader's own records, and
 * then starts the upload. startBackUp runs a fixed sequence on the main thread: auth check,
 * uploader init, record reconciliation, space, battery and network checks, adding tasks, then
 * start. onAuthInfoRefresh and onUserAction feed work in through a private supervisor scope, and
 * the account, network and battery monitors registered just before start call cancelBackUp when
 * conditions fail. initModule must run first to set the context and API environment;
 * onAuthInfoRefresh calls it on first use, and release cancels the scope for good.
 */
package com.alibaba.wow.cloudstorage

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.cloudstorage.data.CloudAuthInfo
import com.alibaba.wow.cloudstorage.data.UploadFileState
import com.alibaba.wow.cloudstorage.data.UploadUIState
import com.alibaba.wow.cloudstorage.data.UploadUIStateData
import com.alibaba.wow.cloudstorage.data.UserActionInfo
import com.alibaba.wow.cloudstorage.uploader.IUploader
import com.alibaba.wow.cloudstorage.uploader.quark.CloudStorageManagerQuarkImpl
import com.alibaba.wow.cloudstorage.utils.AccountManager
import com.alibaba.wow.cloudstorage.utils.AccountStateListener
import com.alibaba.wow.cloudstorage.utils.BatteryReceiver
import com.alibaba.wow.cloudstorage.utils.NetworkManager
import com.alibaba.wow.cloudstorage.utils.TrackUtils
import com.alibaba.wow.cloudstorage.utils.UploadEnvChecker
import com.alibaba.wow.cloudstorage.utils.WowLog
import com.alibaba.wow.cloudstorage.utils.countRecords
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.security.SecuritySDK
import com.alibaba.wow.service.album.AlbumCloudEntity
import com.alibaba.wow.service.album.AlbumProcessService
import com.bririlin.clouddrive.open.QKOPManager
import com.bririlin.clouddrive.open.model.QKOPExtraConfig
import com.bririlin.clouddrive.open.model.QKOPUploadRecord
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloudStorageManager {

    companion object {

        private const val TAG = "CloudStorageManager"
        const val SDK_ENV_KEY = "QuarkCloudStorageSDKEnv"
        /**
         * Starts as PRODUCTION and is overwritten only by initModule. If the stored value cannot
         * be parsed, the previous value stays.
         */
        private var apiEnvironment = QKOPManager.ApiEnvironment.PRODUCTION

        /**
         * These four keys are looked up through SecuritySDK in getInitConfig, and the values found
         * become the four fields of QKOPExtraConfig.
         */
        private const val TRACE_APP_ID_KEY = "QuarkDriveOpenSDKTraceAppId"
        private const val TRACE_SECRET_KEY = "QuarkDriveOpenSDKTraceSecret"
        private const val SDK_USER_ID_KEY = "QuarkDriveOpenSDKCMSUserId"
        private const val SDK_SECRET_KEY = "QuarkDriveOpenSDKCMSSecret"

        /**
         * Three seconds; startBackUp waits this long before resetting to INIT when nothing needs
         * uploading.
         */
        private const val DELAY_MS = 3 * 1000L

        fun getApiEnvironment(): QKOPManager.ApiEnvironment = apiEnvironment

        /**
         * Single shared manager, created on first access under a lock so concurrent first calls
         * still get one instance.
         */
        val instance: CloudStorageManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CloudStorageManager() }
    }

    /**
     * Set only by initModule; getContext falls back to the current activity while this is null.
     */
    private var mContext: Context? = null
    private var batteryReceiver: BatteryReceiver? = null
    /**
     * Set true at the start of initModule, so onAuthInfoRefresh runs the init path at most once.
     */
    private var isInitialized: Boolean = false

    // 账号变更监听器
    private val accountStateChangedListener = object : AccountStateListener {
        // Only a logout reacts, and it cancels with shouldUnregisterSDK true, the only caller in
        // this class that asks for the SDK to be released. Login events are only logged.
        override fun onLoginStateChanged(isLogin: Boolean) {
            WowLog.i(TAG, "onAccountStateChanged: isLogin: $isLogin")
            if (!isLogin) {
                cancelBackUp(true, "user logout")
            }
        }
    }

    /**
     * Guards registerListener and unregisterListener so the account receiver is registered at most
     * once and unregistered only if registered.
     */
    private var isRegisterAccountStateListener = false

    /**
     * Written by onAuthInfoRefresh before the uploader exists; startBackUp refuses to run while
     * isAuthInfoEmpty reports it empty.
     */
    private var mAuthInfo: CloudAuthInfo? = null

    private var extraConfig: QKOPExtraConfig? = null

    /**
     * Written on the main thread by refreshUploadUIState; it is volatile so reads from other
     * threads see the latest time.
     */
    @Volatile
    internal var lastRefreshTime = 0L

    /**
     * 第三方云存储SDK
     */
    internal var uploader: IUploader? = null

    /**
     * 记录用户是否正在上传中
     */
    internal val isBackingUp = AtomicBoolean(false)

    /**
     * Not read or written anywhere in this class; it is only exposed through getIsStartingOf.
     */
    internal val isStarting = AtomicBoolean(false)

    /**
     * Replaced, never mutated, by refreshUploadUIState after its optional delay. It begins as
     * INIT.
     */
    internal var uploadUIState = UploadUIStateData(UploadUIState.INIT)

    /**
     * Internal accessors that expose private state and helpers to refreshAuthInfo and
     * processUserAction, which receive this manager as a parameter.
     */
    internal fun getUploaderOf(): IUploader? = uploader
    internal fun checkAuthInfoEmpty(authInfo: CloudAuthInfo?): Boolean = isAuthInfoEmpty(authInfo)
    internal fun getContextOf(): Context? = getContext()
    internal fun getAuthInfoOf(): CloudAuthInfo? = mAuthInfo
    internal fun getExtraConfigOf(): QKOPExtraConfig? = extraConfig
    internal fun getInitConfigOf(): QKOPExtraConfig? = getInitConfig()
    internal fun setExtraConfig(config: QKOPExtraConfig?) { extraConfig = config }
    internal fun getIsStartingOf(): AtomicBoolean = isStarting
    internal fun getUploadUIStateOf(): UploadUIStateData = uploadUIState

    /**
     * Resolved lazily from OneServiceProvider on first use by updateUploadFileStatus or
     * getBackedUpFileInfos. If resolution yields null, both methods silently do nothing.
     */
    private var albumService: AlbumProcessService? = null

    // 创建异常处理器
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        WowLog.e(TAG, "coroutine exception: ${throwable.stackTraceToString()}")
        // An uncaught failure in any coroutine of this scope clears isBackingUp, so a crash
        // mid-backup does not leave the flag stuck at true.
        isBackingUp.set(false)
    }

    // 创建一个新的Job，作为协程的顶级父Job
    private val job = SupervisorJob()

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings. Dispatchers.Default is
     * only the default; most work here switches to Main explicitly.
     */
    private val scope = CoroutineScope(job + Dispatchers.Default + exceptionHandler)

    /**
     * Returns true for null and true if any one of accessToken, thirdUid, signKey or clientId is
     * null or empty. Only when all four are present does it return false.
     */
    private fun isAuthInfoEmpty(authInfo: CloudAuthInfo?): Boolean {
        return authInfo?.let {
            it.authInfo.accessToken.isNullOrEmpty()
                    || it.authInfo.thirdUid.isNullOrEmpty()
                    || it.authInfo.signKey.isNullOrEmpty()
                    || it.authInfo.clientId.isNullOrEmpty()
        } ?: true
    }

    /**
     * Called by startBackUp only when pending records exist, just before uploader.start, so logout
     * monitoring covers active uploads.
     */
    private fun registerListener() {
        WowLog.i(TAG, "registerListener isRegisterAccountStateListener: $isRegisterAccountStateListener")
        if (!isRegisterAccountStateListener) {
            AccountManager.getInstance().run {
                registerReceiver(getContext())
                setAccountStateChangeListener(accountStateChangedListener)
            }
            isRegisterAccountStateListener = true
        }
    }

    /**
     * Called from release and from cancelBackUp's release path. The flag makes repeated calls
     * harmless.
     */
    private fun unregisterListener() {
        WowLog.i(TAG, "unregisterListener isRegisterAccountStateListener: $isRegisterAccountStateListener")
        if (isRegisterAccountStateListener) {
            AccountManager.getInstance().run {
                unregisterReceiver(getContext())
                setAccountStateChangeListener(null)
            }
            isRegisterAccountStateListener = false
        }
    }

    private fun getContext(): Context? {
        // mContext wins when set; otherwise the current activity is used. Callers must handle
        // null, which is only logged here.
        val context = mContext ?: WowApp.getCurrentActivity()
        if (context == null) {
            WowLog.e(TAG, "getContext: Context is null!")
        }
        return context
    }

    /**
     * Reads the four extra-data values synchronously and times the lookup. extraConfig is replaced
     * only when a context exists and nothing throws; otherwise the previous config, possibly null,
     * is returned.
     */
    private fun getInitConfig(): QKOPExtraConfig? {
        try {
            getContext()?.also {
                val start = System.currentTimeMillis()
                SecuritySDK.initialize()
                val cmsSecret = SecuritySDK.getExtraDataByKey(it, SDK_SECRET_KEY)
                val cmsUserId = SecuritySDK.getExtraDataByKey(it, SDK_USER_ID_KEY)
                val defaultAppId = SecuritySDK.getExtraDataByKey(it, TRACE_APP_ID_KEY)
                val defaultSecret = SecuritySDK.getExtraDataByKey(it, TRACE_SECRET_KEY)
                val costTime = System.currentTimeMillis() - start
                WowLog.i(
                    TAG,
                    "getInitConfig: costTime: $costTime cmsUserId: $cmsUserId defaultAppId: $defaultAppId"
                )
                // The argument order is app id, secret, CMS secret, CMS user id. This differs from
                // the read order above, so keep it matched to the QKOPExtraConfig constructor.
                extraConfig = QKOPExtraConfig(defaultAppId, defaultSecret, cmsSecret, cmsUserId)
            }
        } catch (e: Exception) {
            WowLog.e(TAG, "init module, get extra data error: $e")
        }
        return extraConfig
    }

    /**
     * 获取需要上传的文件记录,判断依据是上传状态
     * 正在准备中、上传中、上传暂停
     * @param record 备份任务信息
     * @return 是否需要上传
     */
    fun isUploadPending(record: QKOPUploadRecord): Boolean {
        val state = record.uploadState
        // For example, a PAUSED record returns true, while SUCCESS, ERROR or CANCELED return false
        // and are left out of the upload set.
        return state == QKOPUploadRecord.STATE_WAITING || state == QKOPUploadRecord.STATE_UPLOADING || state == QKOPUploadRecord.STATE_PAUSED
    }

    /**
     * Must be called on the main thread's side of things only in the sense that initModule and
     * mAuthInfo are set synchronously here. Uploader creation and the refresh itself happen later
     * in the scope.
     */
    fun onAuthInfoRefresh(authInfo: CloudAuthInfo) {
        WowLog.i(TAG, "onAuthInfoRefresh: authInfo: $authInfo")

        // 未初始化时先初始化模块
        if (!isInitialized) {
            // On first call the current activity becomes mContext, and the environment and extra
            // config are loaded before the auth info is stored.
            initModule(WowApp.getCurrentActivity())
        }

        mAuthInfo = authInfo

        // 埋点
        TrackUtils.trackAuthInfoRefresh(authInfo)

        // 放到后台线程中执行，防止阻塞主线程
        scope.launch {
            // The uploader is created only once, here, so startBackUp and cancelBackUp see null
            // until the first auth refresh has run this coroutine.
            if (uploader == null) {
                uploader = CloudStorageManagerQuarkImpl()
            }
            // refreshAuthInfo runs on the main thread with this manager and the new auth info. The
            // launch returns before it finishes.
            withContext(Dispatchers.Main) {
                refreshAuthInfo(this@CloudStorageManager, authInfo)
            }
        }
    }

    fun onUserAction(actionInfo: UserActionInfo) {
        WowLog.i(TAG, "onUserAction: actionInfo: $actionInfo")
        // Handled asynchronously on the default dispatcher, so the caller never waits and actions
        // may finish out of order relative to other scope work.
        scope.launch {
            WowLog.i(TAG, "onUserAction: handle actionInfo: $actionInfo")
            processUserAction(this@CloudStorageManager, actionInfo)
        }
    }

    /**
     * 通过上传记录刷新本地相册的备份状态
     * 主要是刷新正在备份的状态视图
     */
    fun refreshLocalFileByRecords(records: Array<QKOPUploadRecord>, fileInfos: List<AlbumCloudEntity>) {
        val startTime = System.currentTimeMillis()
        WowLog.i(TAG, "refreshLocalFileByRecords START : fileInfos size: ${fileInfos.size}")
        // Local entries are keyed by path. If two entries share a path, associateBy keeps the last
        // one, and records whose filePath matches no entry are skipped.
        val fileInfoMap = fileInfos.associateBy { it.path }
        // 遍历上传记录
        records.forEach { uploadRecord ->
            fileInfoMap[uploadRecord.filePath]?.also {
                // For example, a record in STATE_WAITING stores UPLOAD_PREPARING and
                // STATE_CANCELED stores UPLOAD_SUSPEND. Any unlisted state falls back to
                // UPLOAD_NEVER.
                val status = when (uploadRecord.uploadState) {
                    QKOPUploadRecord.STATE_SUCCESS -> UploadFileState.UPLOAD_SUCCESS.state
                    QKOPUploadRecord.STATE_UPLOADING -> UploadFileState.UPLOAD_IN_PROGRESS.state
                    QKOPUploadRecord.STATE_WAITING -> UploadFileState.UPLOAD_PREPARING.state
                    QKOPUploadRecord.STATE_PAUSED -> UploadFileState.UPLOAD_PAUSED.state
                    QKOPUploadRecord.STATE_ERROR -> UploadFileState.UPLOAD_FAILED.state
                    QKOPUploadRecord.STATE_CANCELED -> UploadFileState.UPLOAD_SUSPEND.state
                    else -> UploadFileState.UPLOAD_NEVER.state
                }
                // Builds a new entity that keeps the local id, path and device name but takes the
                // sizes, status and record id from the uploader record. Each matched record makes
                // one database update.
                updateUploadFileStatus(
                    AlbumCloudEntity(
                        it.localId,
                        it.path,
                        uploadRecord.totalSize,
                        uploadRecord.uploadSize,
                        status,
                        uploadRecord.recordId,
                        it.deviceName
                    ),
                    "refreshLocalFileByRecords"
                )
            }
        }
        val endTime = System.currentTimeMillis()
        WowLog.i(
            TAG,
            "refreshLocalFileByRecords END, fileInfos size: ${fileInfos.size} cost: ${endTime - startTime}ms"
        )
    }

    /**
     * 刷新上传UI状态
     * @param uiStateData 上传UI状态
     * @param desc 刷新原因描述
     * @param delayTimeMs 延迟更新UI状态时间
     */
    fun refreshUploadUIState(uiStateData: UploadUIStateData, desc: String, delayTimeMs: Long = 0L) {
        WowLog.w(TAG, "### refreshUploadUIState: uiStateData: $uiStateData")
        scope.launch(Dispatchers.Main) {
            delay(delayTimeMs)
            uploadUIState = uiStateData
            lastRefreshTime = System.currentTimeMillis()
            WowLog.i(TAG, "refreshUploadUIState: desc: $desc uiStateData: $uiStateData")
        }
    }

    /**
     * 开始备份
     */
    suspend fun startBackUp(availableSpaceInBytes: Long) {
        WowLog.i(TAG, "startBackUp START")
        withContext(Dispatchers.Main) {
            // 1. 检查认证信息
            if (isAuthInfoEmpty(mAuthInfo)) {
                WowLog.e(TAG, "startBackUp: authInfo is empty")
                // Leaves the UI state and isBackingUp untouched; the only feedback is the toast,
                // or an empty toast if no context is available.
                ToastUtils.showToast(getContext()?.getString(R.string.cloud_storage_tip_auth_info_is_empty) ?: "")
                return@withContext
            }

            // 2. 更新UI状态
            refreshUploadUIState(UploadUIStateData(UploadUIState.PREPARING), "startBackUp PREPARING")

            // 3. 初始化上传器
            val isUploaderInited = uploader?.isPaused() ?: false
            WowLog.i(
                TAG,
                "startBackUp: isUploaderInited: $isUploaderInited mAuthInfo: $mAuthInfo mContext: ${getContext()}"
            )
            if (getContext() != null && mAuthInfo != null && !isUploaderInited) {
                // A null uploader counts as a failed init and takes the INIT path below.
                val isInit = uploader?.init(getContext()!!, mAuthInfo!!) ?: false
                WowLog.i(TAG, "startBackUp: try initUploader isUploaderInited: $isInit")

                if (!isInit) {
                    ToastUtils.showToast(getContext()?.getString(R.string.cloud_storage_init_failed) ?: "")
                    refreshUploadUIState(UploadUIStateData(UploadUIState.INIT), "startBackUp initUploader false")
                    return@withContext
                }
            }

            // 4. 检查上传记录
            val records = uploader?.getUploadRecords()
            WowLog.i(TAG, "refreshFileState: records size: ${records?.size}")
            // Fetches every local entry regardless of state so that step 4.1 can compare all
            // uploader records against the database.
            val ALLBackedUpFileInfos = getBackedUpFileInfos(UploadFileState.ALL.state, "startBackUp ALL state ")
            WowLog.i(TAG, "startBackUp: allFileInfos size: ${ALLBackedUpFileInfos?.size}")
            if (!records.isNullOrEmpty() && !ALLBackedUpFileInfos.isNullOrEmpty()) {
                // 4.1 检查数据一致性
                withContext(Dispatchers.IO) {
                    checkRecordsByLocalFile(records, ALLBackedUpFileInfos)
                }
            }

            // 5. 准备上传记录，过滤需要上传的文件记录，包括上传中、上传暂停、准备上传

            val recordsToUpload = records?.filter { isUploadPending(it) }
            // 5.1 获取未上传或上传失败的本地文件
            val fileInfosToUpload =
                getBackedUpFileInfos(
                    UploadFileState.UPLOAD_NEVER.state or UploadFileState.UPLOAD_FAILED.state,
                    "startBackUp UPLOAD_NEVER or UPLOAD_FAILED "
                )
            var needStorageSpaceInLocal = 0L
            fileInfosToUpload?.forEach {
                val file = File(it.path)
                // File.length returns 0 for a missing file, so such entries add nothing to the
                // local space estimate.
                needStorageSpaceInLocal += file.length()
            }
            WowLog.i(
                TAG,
                "startBackUp: fileInfosToUpload size: ${fileInfosToUpload?.size} needStorageSpaceInLocal: $needStorageSpaceInLocal bytes"
            )
            var needStorageSpaceInSDK = 0L
            if (!records.isNullOrEmpty()) {
                recordsToUpload?.forEach {
                    // Only the bytes still missing count. For example, a paused record of 10 MB
                    // with 4 MB uploaded adds 6 MB.
                    needStorageSpaceInSDK += it.totalSize - it.uploadSize
                }
                WowLog.i(TAG, "startBackUp: needStorageSpaceInSDK: $needStorageSpaceInSDK bytes")
                // 5.2 清理已上传完成或上传失败的任务
                val deleteUploadTasks = records.filter {
                    it.uploadState == QKOPUploadRecord.STATE_SUCCESS || it.uploadState == QKOPUploadRecord.STATE_ERROR
                }
                // The ids of records in SUCCESS or ERROR are passed to queryRecords, and the count
                // of what comes back is logged.
                val deletedList = uploader?.queryRecords(deleteUploadTasks.map {
                    WowLog.i(TAG, "startBackUp deleteUploadTasks: recordId: ${it.recordId}")
                    it.recordId
                })
                WowLog.i(
                    TAG,
                    "startBackUp: deletedTasks size: ${deletedList.countRecords()}"
                )
            }

            // 6. 检查是否需要上传
            // 6.1 没有文件需要上传，直接返回
            if (fileInfosToUpload.isNullOrEmpty() && recordsToUpload.isNullOrEmpty()) {
                // After the PREPARING state from step 2, this waits DELAY_MS, about three seconds,
                // before clearing isBackingUp and posting INIT.
                delay(DELAY_MS)
                withContext(Dispatchers.Main) {
                    isBackingUp.set(false)
                }
                refreshUploadUIState(UploadUIStateData(UploadUIState.INIT), "startBackUp NO files need upload")
                return@withContext
            }
            // 6.2 检查电池电量和网络状况
            else {
                // 检查电池电量
                val isBatteryLevelEnough = UploadEnvChecker.isBatteryReady()
                if (!isBatteryLevelEnough) {
                    WowLog.e(TAG, "startBackUp: isBatteryLevelEnough: $isBatteryLevelEnough")
                    withContext(Dispatchers.Main) {
                        isBackingUp.set(false)
                    }
                    refreshUploadUIState(
                        UploadUIStateData(UploadUIState.INIT),
                        "startBackUp isBatteryLevelEnough false"
                    )
                    return@withContext
                }

                // 检查网络是否连接
                val isNetworkAvailable = UploadEnvChecker.checkNetworkAvailable()
                // Unlike the battery path, this path resets only the UI state and leaves
                // isBackingUp as it was.
                if (!isNetworkAvailable) {
                    WowLog.e(TAG, "startBackUp: isNetworkAvailable: $isNetworkAvailable")
                    refreshUploadUIState(
                        UploadUIStateData(UploadUIState.INIT),
                        "startBackUp isNetworkAvailable false"
                    )
                    return@withContext
                }
            }

            // 6.3 检查本地存储空间和云空间是否足够
            val needStorageSpaceInBytes = needStorageSpaceInLocal + needStorageSpaceInSDK
            // For example, local files of 3 MB and 2 MB plus the 6 MB still pending in the SDK
            // need 11 MB. With 10 MB available, this posts ERROR with errorCode 1 and stops.
            val isSpaceEnough = needStorageSpaceInBytes <= availableSpaceInBytes
            WowLog.w(
                TAG,
                "startBackUp: isSpaceEnough: $isSpaceEnough needStorageSize: $needStorageSpaceInBytes availableSpaceInBytes: $availableSpaceInBytes"
            )
            if (!isSpaceEnough) {
                refreshUploadUIState(
                    UploadUIStateData(UploadUIState.ERROR, errorCode = 1),
                    "startBackUp isSpaceEnough false"
                )
                return@withContext
            }

            // 7. 添加上传任务
            fileInfosToUpload?.also {
                if (it.isNotEmpty()) {
                    WowLog.i(TAG, "startBackUp addUploadTask START, fileInfosToUpload size: ${it.size}")
                    // The new records are used right away to stamp each local file with its first
                    // status, such as preparing.
                    val uploadRecordList = uploader?.uploadFiles(it)
                    WowLog.i(TAG, "startBackUp  addUploadTask END: uploadRecordList size: ${uploadRecordList?.size}")

                    // 8. 刷新本地文件状态
                    if (!uploadRecordList.isNullOrEmpty()) {
                        refreshLocalFileByRecords(uploadRecordList, it)
                    }
                }
            }

            // 9. 再次获取上传记录准备上传
            val recordsToUploadFinal =
                uploader?.getUploadRecords()?.filter { isUploadPending(it) }

            // 10. 开始上传
            if (recordsToUploadFinal.isNullOrEmpty()) {
                WowLog.e(TAG, "startBackUp: recordsToUploadFinal is empty, just return!")
                withContext(Dispatchers.Main) {
                    isBackingUp.set(false)
                }
                refreshUploadUIState(
                    UploadUIStateData(UploadUIState.INIT),
                    "startBackUp recordsToUploadFinal is empty"
                )
            } else {
                // 10.1 注册账号变更监听器
                registerListener()
                // 10.2 开启网络监听，当网络状态变化时，会回调
                startMonitorNetwork()
                // 10.3 添加电池状态变更监听，当电池状态变化时，会回调
                startMonitorBatteryStateChange()
                WowLog.i(TAG, "startBackUp startUploadTask START, recordsToUploadFinal size: ${recordsToUploadFinal.size}")
                uploader?.start()
            }
        }
    }

    /**
     * 开启监听电池状态变更，当电池状态变化时，会回调
     */
    fun startMonitorBatteryStateChange() {
        WowLog.i(TAG, "startMonitorBatteryStateChange")
        // Any earlier receiver is unregistered first, so repeated calls leave exactly one receiver
        // registered.
        stopMonitorBatteryStateChange()
        batteryReceiver = BatteryReceiver()
        batteryReceiver?.setBatteryStateChangeListener(object : BatteryReceiver.BatteryStateChangeListener {
            override fun onBatteryStateChanged(batteryLevel: Int, isCharging: Boolean) {
                WowLog.i(TAG, "onBatteryStateChanged level:$batteryLevel isCharging: $isCharging")
                // 如果电池电量不足，取消备份
                if (!UploadEnvChecker.isBatteryReady()) {
                    scope.launch {
                        refreshUploadUIState(
                            UploadUIStateData(UploadUIState.INIT),
                            "onBatteryStateChanged battery not ready"
                        )
                    }
                    cancelBackUp(false, "battery changed level:$batteryLevel isCharging: $isCharging")
                }
            }
        })
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state soon after registering, and the check above can run almost at once.
        getContext()?.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    fun startMonitorNetwork() {
        WowLog.i(TAG, "startMonitorNetwork")
        // Monitoring is restarted rather than stacked, so only the latest listener is active.
        NetworkManager.stopMonitoring()
        NetworkManager.startMonitoring(object : NetworkManager.NetworkListener {
            override fun onNetworkTypeChanged(
                lastNetWork: NetworkManager.NetWorkType,
                currentNetworkType: NetworkManager.NetWorkType
            ) {
                WowLog.i(TAG, "onNetworkChanged: lastNetWork: $lastNetWork currentNetworkType: $currentNetworkType")
                // The availability check runs in the scope instead of the callback thread.
                // Cancelling does not release the SDK.
                scope.launch {
                    // 网络不可用时取消备份
                    if (!UploadEnvChecker.checkNetworkAvailable()) {
                        cancelBackUp(false, "network changed: $lastNetWork -> $currentNetworkType")
                    }
                }
            }
        })
    }

    fun stopMonitorBatteryStateChange() {
        WowLog.i(TAG, "stopMonitorBatteryStateChange batteryReceiver: $batteryReceiver")
        batteryReceiver?.also {
            try {
                // The listener is detached before unregistering, so a broadcast that arrives
                // during teardown has nothing to call.
                batteryReceiver?.setBatteryStateChangeListener(null)
                getContext()?.unregisterReceiver(batteryReceiver)
                batteryReceiver = null
            } catch (e: Exception) {
                // An unregister failure, for example for a receiver that is not registered, is
                // logged and swallowed. The field is then not cleared, because the assignment
                // comes after the call.
                WowLog.e(TAG, "stopMonitorBatteryStateChange unregisterReceiver error: ${e.stackTraceToString()}")
            }
        }
    }

    /**
     * 更新数据库中保存的备份状态
     * @param info 需要更新状态的文件信息
     * @param reason 方法调用原因
     */
    fun updateUploadFileStatus(info: AlbumCloudEntity, reason: String) {
        WowLog.i(TAG, "updateUploadFileStatus reason: $reason info: $info")
        // The album service is resolved on first use and then cached. If none is available, the
        // update is dropped without error.
        if (albumService == null) {
            albumService = OneServiceProvider.getService(AlbumProcessService::class.java)
        }
        albumService?.updateBackUpStatus(info)
    }

    fun cancelBackUp(shouldUnregisterSDK: Boolean, reason: String) {
        WowLog.w(TAG, "cancelBackUp: reason: $reason")
        // Every cancel runs on the main thread in the scope, so it is ordered with startBackUp's
        // main-thread steps but runs only after the caller returns.
        scope.launch(Dispatchers.Main) {
            // 取消所有上传任务
            if (uploader?.isPaused() == true) {
                uploader?.cancelAll()
            }
            // 释放SDK实例
            if (shouldUnregisterSDK) {
                if (uploader?.isUploading() == true) {
                    uploader?.release()
                    unregisterListener()
                }
            }
            // 取消网络监控
            NetworkManager.stopMonitoring()
            // 取消电池状态监控
            stopMonitorBatteryStateChange()
        }
    }

    /**
     * 检查上传记录和本地扫描的文件是否一致，避免数据不一致的问题
     */
    suspend fun checkRecordsByLocalFile(records: Array<QKOPUploadRecord>, fileInfos: List<AlbumCloudEntity>) {
        // The refresh is forced onto the main thread, so callers on IO, like startBackUp, block
        // until every record has been written back.
        withContext(Dispatchers.Main) {
            refreshLocalFileByRecords(records, fileInfos)
        }
    }

    fun release() {
        // Cancelling the job ends all running scope coroutines, and any later launch on this scope
        // never runs, so the manager is unusable for async work after this.
        job.cancel()
        unregisterListener()
        stopMonitorBatteryStateChange()
        NetworkManager.stopMonitoring()
    }

    /**
     * 获取已备份的文件信息
     * @param stateFilter 文件状态过滤器
     * @param reason 方法调用原因
     */
    fun getBackedUpFileInfos(
        stateFilter: Int,
        reason: String
    ): List<AlbumCloudEntity>? {
        WowLog.i(
            TAG,
            "getBackedUpFileInfos: stateFilter: $stateFilter reason: $reason"
        )
        // Returns null when the album service cannot be resolved; startBackUp treats that the same
        // as an empty list.
        if (albumService == null) {
            albumService = OneServiceProvider.getService(AlbumProcessService::class.java)
        }
        return albumService?.getBackUpFileInfos(stateFilter)
    }

    /**
     * 初始化模块
     */
    fun initModule(app: Context?) {
        WowLog.i(TAG, "init module, app: $app")
        // The flag is set before any work, so a failure below still stops onAuthInfoRefresh from
        // calling this again.
        isInitialized = true
        mContext = app
        try {
            val env =
                SharedPreferencesUtils.get(SDK_ENV_KEY, QKOPManager.ApiEnvironment.PRODUCTION.getValue())
            apiEnvironment = QKOPManager.ApiEnvironment.fromValue(env)
        } catch (e: Exception) {
            WowLog.e(TAG, "init module, init env error: $e")
        }

        // 获取配置
        getInitConfig()
    }
}

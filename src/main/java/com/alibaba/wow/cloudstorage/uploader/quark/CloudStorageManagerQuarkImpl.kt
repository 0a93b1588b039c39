/*
 * Wraps a cloud-drive upload SDK behind IUploader and turns its callback APIs into suspend
 * functions with suspendCancellableCoroutine. Calls must come in order: initWithConfig starts the
 * SDK and sets the sdkInited flag, then init waits for that flag and starts the uploader with a
 * QuarkUploadStateManager, and only then do uploadFiles, start and the record calls use the upload
 * manager. The two volatile flags are written from SDK callbacks and also refreshed by isUploading
 * and isPaused, which read the SDK's own state.
 */
package com.alibaba.wow.cloudstorage.uploader.quark

import android.content.Context
import android.webkit.MimeTypeMap
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.cloudstorage.data.CloudAuthInfo
import com.alibaba.wow.cloudstorage.uploader.IUploader
import com.alibaba.wow.cloudstorage.utils.WowLog
import com.alibaba.wow.cloudstorage.utils.countRecords
import com.alibaba.wow.service.album.AlbumCloudEntity
import com.bririlin.clouddrive.open.QKOPManager
import com.bririlin.clouddrive.open.QKOPUploadManager
import com.bririlin.clouddrive.open.model.IQKOPCommonUploadCallback
import com.bririlin.clouddrive.open.model.IQKOPUploadCallback
import com.bririlin.clouddrive.open.model.QKOPClientInfo
import com.bririlin.clouddrive.open.model.QKOPExtraConfig
import com.bririlin.clouddrive.open.model.QKOPUploadConfig
import com.bririlin.clouddrive.open.model.QKOPUploadRecord
import com.uc.clouddrive.common.QKOPOpenSignUserInfo
import com.uc.clouddrive.common.QKOPUploadItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.Locale
import kotlin.coroutines.resume

internal class CloudStorageManagerQuarkImpl : IUploader {
    companion object {
        private const val TAG = "CloudStorageManagerQuarkImpl"
        /**
         * 60 * 1000 = 60000 ms, the limit in waitSDKInit; at one check per 100 ms that is about
         * 600 checks before giving up.
         */
        private const val sdkInitTimeoutMs = 60 * 1000L

    }

    /**
     * Set by initWithConfig; init only logs it and reads its credentials from its own
     * cloudAuthInfo argument.
     */
    private var authInfo: CloudAuthInfo? = null
    /**
     * Replaced with a new instance on each init call and handed to the SDK; start calls initData
     * on it only if init has already run.
     */
    private var uploadStateManager: QuarkUploadStateManager? = null

    /**
     * Volatile because the SDK callback writes it while the polling loop in waitSDKInit reads it
     * from a coroutine.
     */
    @Volatile
    private var sdkInited = false

    @Volatile
    private var uploaderInited = false

    /**
     * Maps the SDK level to a WowLog method: 0 verbose, 2 debug, 3 info, 4 warn. Any other code,
     * such as 1, goes to WowLog.log.
     */
    private fun logSdkMessage(code: Int, tag: String?, message: String) {
        when (code) {
            0 -> WowLog.v("SDKLog $tag", message)
            2 -> WowLog.d("SDKLog $tag", message)
            3 -> WowLog.i("SDKLog $tag", message)
            4 -> WowLog.w("SDKLog $tag", message)
            else -> WowLog.log("SDKLog $tag", message)
        }
    }

    /**
     * Resumes at once with true when the SDK is already initialized. Otherwise it stays suspended
     * until onInitializeFinish fires or the caller is cancelled.
     */
    override suspend fun initWithConfig(context: Context, cloudAuthInfo: CloudAuthInfo, initConfig: QKOPExtraConfig?): Boolean = suspendCancellableCoroutine { cont ->
        WowLog.log(TAG, "initSDK start, context:$context authInfo: $cloudAuthInfo initConfig: $initConfig")
        this.authInfo = cloudAuthInfo
        // Client info comes from the auth's clientId and signKey, the app version name, the device
        // utdid and the fixed platform string "android".
        val clientInfo = QKOPClientInfo(cloudAuthInfo.authInfo.clientId, WowApp.getVersionName(), WowApp.getUtdid(), "android", cloudAuthInfo.authInfo.signKey)
        val startTime = System.currentTimeMillis()

        // Log forwarding is registered before the initialized check, so it runs on every call,
        // even when the SDK is already up.
        configBizLog()

        this.sdkInited = QKOPManager.getInstance().isInitialized
        if (!this.sdkInited) {
            val res = QKOPManager.getInstance().initializeSDK(
                context, clientInfo,
                object : QKOPManager.IQKOPManagerDelegate {
                override fun onInitializeFinish(code: Int, message: String?) {
                    // Only code 0 counts as success. This write is also what lets a waiting
                    // waitSDKInit in init return true.
                    sdkInited = (code == 0)
                    WowLog.log(TAG, "onInitializeSuccess: code: $code, message: $message , isSDKInited: $sdkInited , initSDK cost: ${System.currentTimeMillis() - startTime} ms")
                    cont.resume(sdkInited)
                }
            }, initConfig
            )
            WowLog.log(TAG, "initSDK end, res: $res  current isSDKInited: $sdkInited waitSDKInit...")
        } else {
            WowLog.d(TAG, "initSDK end, current isSDKInited: $sdkInited ")
            cont.resume(sdkInited)
        }
    }

    override suspend fun init(context: Context, cloudAuthInfo: CloudAuthInfo) :Boolean {
        // If initWithConfig never succeeds and isUploading never sees the SDK initialized, this
        // returns false after about 60 s without touching the uploader.
        val success = waitSDKInit()
        if (!success) {
            WowLog.w(TAG, "initUploader: sdk init timeout, just return!")
            return false
        }

        WowLog.log(TAG, "initUploader START, mAuthInfo: $authInfo")
        val startTime = System.currentTimeMillis()
        // The uploader is configured with thirdUid and accessToken from the cloudAuthInfo passed
        // here.
        val uploadConfig = QKOPUploadConfig(cloudAuthInfo.authInfo.thirdUid, cloudAuthInfo.authInfo.accessToken)
        uploadStateManager = QuarkUploadStateManager(this)
        // Suspends until the SDK calls onFail or onSuccess, then returns the flag set by that
        // callback.
        return suspendCancellableCoroutine { cont ->
            QKOPUploadManager.getInstance().initUploadAsync(context, uploadConfig, uploadStateManager, object : IQKOPCommonUploadCallback {
                override fun onFail(code: Int, message: String?) {
                    WowLog.log(TAG, "initUploadAsync onFail: code: $code, message: $message  initUploader cost: ${System.currentTimeMillis() - startTime} ms")
                    uploaderInited = false
                    cont.resume(uploaderInited)
                }

                override fun onSuccess() {
                    WowLog.log(TAG, "initUploadAsync onSuccess! initUploader cost: ${System.currentTimeMillis() - startTime} ms")
                    uploaderInited = true
                    cont.resume(uploaderInited)
                }

            })
        }
    }

    /**
     * Only unregisters the upload manager. The cached flags are left as they are, and isPaused
     * later reads the true state from the SDK.
     */
    override fun release() {
        WowLog.log(TAG, "unRegister START")
        QKOPUploadManager.getInstance().unRegister()
    }

    // Forwards the SDK's log levels 2, 3 and 4 to WowLog
    fun configBizLog() {
        val logLevel = intArrayOf(2, 3, 4)
        QKOPManager.getInstance().setBizLogConfig(logLevel) { code, tag, message -> logSdkMessage(code, tag, message) }
    }

    /**
     * Pushes the new uid and token to the SDK user info. The token is masked in the log.
     */
    override fun setCredentials(
        uid: String, accessToken: String
    ) {
        val userInfo = QKOPOpenSignUserInfo()
        userInfo.setAccessToken(accessToken)
        userInfo.setUid(uid)
        WowLog.log(TAG, "updateAccessToken: uid: $uid, accessToken: *** userInfo: $userInfo")
        QKOPManager.getInstance().updateUserInfo(userInfo)
    }

    /**
     * Updates sdkInited from the SDK's isInitialized and returns it, so the result shows whether
     * the SDK is initialized.
     */
    override fun isUploading(): Boolean {
        sdkInited = QKOPManager.getInstance().isInitialized
        WowLog.log(TAG, "isSDKInited: $sdkInited")
        return sdkInited
    }

    /**
     * Updates uploaderInited from the upload manager's isInitialized and returns it. cancelAll
     * uses this as its guard.
     */
    override fun isPaused(): Boolean {
        uploaderInited = QKOPUploadManager.getInstance().isInitialized()
        WowLog.log(TAG, "isUploaderInited: $uploaderInited")
        return uploaderInited
    }

    /**
     * Entities whose file is missing are dropped. If none remain, it resumes with an empty array
     * and never calls the SDK. Otherwise it resumes with whatever records the callback gives, and
     * the code is only logged.
     */
    override suspend fun uploadFiles(fileInfos: List<AlbumCloudEntity>) : Array<QKOPUploadRecord> = suspendCancellableCoroutine { cont->
        WowLog.log(TAG, "addUploadTask: fileInfos size:" + fileInfos.size + " fileInfos: " + fileInfos)
        val uploadItems = genUploadItems(fileInfos)
        WowLog.log(TAG, "addUploadTask: uploadItems size: " + uploadItems.size + " fileInfos size: " + fileInfos.size)
        if (uploadItems.isEmpty()) {
            WowLog.w(TAG, "addUploadTask internal error : uploadItems is empty, just return!")
            cont.resume(emptyArray())
        } else {
            QKOPUploadManager.getInstance().addUploadTaskAsync(uploadItems, IQKOPUploadCallback { code, records ->
                WowLog.log(TAG, "addUploadTaskAsync onUploadCallback: code:$code records size: ${records.countRecords()}")
                for (record in records) {
                    WowLog.log(TAG, "addUploadTaskAsync onUploadCallback: record: $record")
                }
                cont.resume(records)
            })
        }
    }



    /**
     * Passes the ids to deleteSelectedTaskAsync and resumes with the records its callback returns.
     * The callback code is only logged.
     */
    override suspend fun queryRecords(recordIds: List<String>) : Array<QKOPUploadRecord> = suspendCancellableCoroutine { cont->
        WowLog.log(TAG, "deleteUploadTask START: recordIds: $recordIds")
        QKOPUploadManager.getInstance().deleteSelectedTaskAsync(recordIds, IQKOPUploadCallback { code, records ->
            WowLog.log(TAG, "deleteAllTaskAsync onUploadCallback: code:$code records size: ${records.countRecords()}")
            cont.resume(records)
        })

    }

    /**
     * Calls initData on the state manager before telling the SDK to start its upload tasks. If
     * init never ran, only the SDK call happens.
     */
    override suspend fun start() {
        WowLog.log(TAG, "startUploadTask START")
        uploadStateManager?.initData()
        QKOPUploadManager.getInstance().startUploadTask()
    }

    /**
     * Pauses all tasks only when the upload manager says it is initialized. Otherwise it logs a
     * warning and does nothing.
     */
    override fun cancelAll() {
        WowLog.log(TAG, "pauseAllUploadTask START")
        if (isPaused()) {
            QKOPUploadManager.getInstance().pauseAllTaskAsync()
        } else {
            WowLog.w(TAG, "pauseAllUploadTask: uploader is not inited!")
        }
    }

    /**
     * Resumes with every record the SDK returns. The callback code is only logged.
     */
    override suspend fun getUploadRecords() : Array<QKOPUploadRecord> = suspendCancellableCoroutine  { cont ->
        WowLog.log(TAG, "getAllUploadRecords START")
        QKOPUploadManager.getInstance().getAllUploadRecordsAsync(IQKOPUploadCallback { code, records ->
            WowLog.log(TAG, "getAllUploadRecordsAsync END onUploadCallback: code:$code records size: ${records.countRecords()}")
            cont.resume(records)
        })
    }

    /**
     * Returns null when the path does not exist on disk. Name, size and modification time come
     * from the file, while device name and path come from the entity.
     */
    fun convertToUploadItem(fileInfo: AlbumCloudEntity): QKOPUploadItem? {
        val path = fileInfo.path
        val file = File(path)
        if (file.exists()) {
            val extensionName = file.extension
            // The extension is lowercased before lookup, so "IMG.JPG" looks up "jpg". An unknown
            // extension gives a null content type.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionName.lowercase(Locale.getDefault()))
            // Takes the text before the first underscore: localId "abc_123" gives deviceId "abc".
            // A localId with no underscore is used whole.
            val deviceId = fileInfo.localId.split("_")[0]
            val fileSize = file.length()
            val fileName = file.name
            WowLog.log(TAG, "convertToUploadItem: fileName:$fileName mimeType: $mimeType deviceId: $deviceId fileSize: $fileSize")
            val uploadItem = QKOPUploadItem()
            uploadItem.setDeviceName(fileInfo.deviceName)
            uploadItem.setDeviceId(deviceId)
            uploadItem.setFilePath(fileInfo.path)
            uploadItem.setContentType(mimeType)
            uploadItem.setFileName(fileName)
            uploadItem.setFileSize(fileSize)
            // File.lastModified is in milliseconds since the epoch, and it is 0 if the time cannot
            // be read.
            uploadItem.setlUpdatedAt(file.lastModified())
            uploadItem.setSamePathReuse(true)
            WowLog.log(TAG, "convertToUploadItem:" + uploadItem.toJson())
            return uploadItem
        } else {
            WowLog.w(TAG, "convertToUploadItem error: file not exist: $path")
        }
        return null
    }

    /**
     * Keeps the input order and skips entities that could not be converted. For example, three
     * entities with one missing file give two items.
     */
    private fun genUploadItems(fileInfos: List<AlbumCloudEntity>): List<QKOPUploadItem> {
        val res = mutableListOf<QKOPUploadItem>()
        for (fileInfo in fileInfos) {
            val uploadItem = convertToUploadItem(fileInfo)
            if (uploadItem == null) {
                WowLog.w(TAG, "genUploadItems: uploadItem is null, ignore it: $fileInfo")
            } else {
                res.add(uploadItem)
                WowLog.log(TAG, "genUploadItems: fileInfo: $fileInfo \n uploadItem: ${uploadItem.toJson()}")
            }
        }
        return res
    }

    // Polls every 100 ms until the SDK is initialized or the timeout elapses
    private suspend fun waitSDKInit(): Boolean {
        // Fast path: when the flag is already set, it returns without reading the clock.
        if (sdkInited) return true
        val startTime = System.currentTimeMillis()
        while (!sdkInited) {
            // The elapsed time is checked before each delay, so a failed wait can run up to one
            // 100 ms step past the 60 s limit.
            if (System.currentTimeMillis() - startTime > sdkInitTimeoutMs) {
                return false
            }
            delay(100)
        }
        return true
    }
}

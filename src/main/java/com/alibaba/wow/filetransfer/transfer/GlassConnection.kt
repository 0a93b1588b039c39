/*
 * Drives the phone side of a two-step link to the glasses: first a Wi-Fi peer connection through
 * gmaClient, then a webfs session to the peer's address, after which FileTransfer starts the
 * transfer. connectP2P checks the environment and runtime permissions, then connectWifi asks
 * gmaClient to connect. The Wi-Fi callback stores the group and peer, and handleWifiPeerChanged
 * validates them before calling webFSTransferConnect. The webfs callback either starts the
 * transfer or, on failure, retries the whole chain once or reports a fatal error, while each stage
 * reports progress through TransferStateManager and callback work moves onto IO jobs via
 * postJobIO.
 */
package com.alibaba.wow.filetransfer.transfer

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonservice.gma.WebfsConnectCallback
import com.alibaba.wow.commonservice.gma.WifiCallback
import com.alibaba.wow.commonservice.gma.WifiGroup
import com.alibaba.wow.commonservice.gma.WifiPeer
import com.alibaba.wow.file_transfer.R
import com.alibaba.wow.filetransfer.TransferStateManager
import com.alibaba.wow.filetransfer.data.RemoteFileTransferData
import com.alibaba.wow.filetransfer.data.TransferState
import com.alibaba.wow.filetransfer.dialog.DialogManager
import com.alibaba.wow.filetransfer.utils.SLSTrackUtils
import com.alibaba.wow.filetransfer.utils.TransferEnvChecker
import com.alibaba.wow.filetransfer.utils.TransferTraceId
import com.alibaba.wow.filetransfer.utils.UserGuideHelper
import com.alibaba.wow.filetransfer.utils.WowLog
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.permission.XXPermissions.OnPermissionPageCallback
import com.alibaba.wow.permission.api.PermissionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Process-wide singleton reached through instance, so all connection attempts share the same
 * group, peer and retry state.
 */
class GlassConnection private constructor() : BaseTransfer() {
    /**
     * Last group reported by onGroupChanged; volatile because callbacks write it and IO jobs read
     * it.
     */
    @Volatile
    private var wifiGroup: WifiGroup? = null

    /**
     * Last peer reported by onPeerChanged; its IP is also what disconnectWebFS passes when closing
     * the webfs session.
     */
    @Volatile
    private var wifiPeer: WifiPeer? = null

    /**
     * Number of automatic webfs retries made in the current user-started attempt; reset only when
     * connectP2P runs with isAutoRetry false.
     */
    @Volatile
    private var retryCount = 0

    /**
     * Reset by connectWifi, so costTime in the Wi-Fi callbacks measures time since the latest
     * Wi-Fi connect request.
     */
    @Volatile
    private var wifiStartTime: Long = System.currentTimeMillis()

    /**
     * Reset by webFSTransferConnect and used the same way for the webfs callback timings.
     */
    @Volatile
    private var webfsStartTime: Long = System.currentTimeMillis()

    /**
     * One callback object is reused for every wifiConnect call, so all Wi-Fi events land in the
     * shared fields above.
     */
    private val wifiConnectCallback: WifiCallback = object : WifiCallback {
        override fun onException(stage: Int, reason: Int, message: String?) {
            val costTime = System.currentTimeMillis() - wifiStartTime
            WowLog.error(
                TAG,
                "wifiConnectCallback onException: stage${stage} reason${reason} message:${message} costTime: ${costTime} ms"
            )
            handleWifiException(stage, reason, message)
        }

        override fun onGroupChanged(wifiGroup: WifiGroup?) {
            WowLog.debug(TAG, "wifiConnectCallback onGroupChanged: $wifiGroup")
            // Only stored here; the group is validated later, together with the peer, when a peer
            // change arrives.
            this@GlassConnection.wifiGroup = wifiGroup
        }

        override fun onPeerChanged(wifiPeer: WifiPeer?) {
            this@GlassConnection.wifiPeer = wifiPeer
            val costTime = System.currentTimeMillis() - wifiStartTime
            WowLog.debug(
                TAG,
                "wifiConnectCallback onPeerChanged wifiPeer: $wifiPeer " + " mWifiGroup: $wifiGroup costTime: $costTime ms"
            )

            // The peer change triggers the next stage; if no usable group has been stored by then,
            // checkWifiParams fails.
            handleWifiPeerChanged()
        }
    }

    private val webFSConnectCallback: WebfsConnectCallback = object : WebfsConnectCallback {
        override fun onConnectFailed(errorCode: Int) {
            val costTime = System.currentTimeMillis() - webfsStartTime
            WowLog.error(
                TAG,
                "webFSTransferCallback onConnectFailed: $errorCode retryCount: $retryCount costTime: $costTime ms"
            )
            // handleWebfsConnectFailed suspends, so it runs inside an IO job rather than on the
            // callback's thread.
            postJobIO {
                handleWebfsConnectFailed(errorCode)
            }
        }

        override fun onConnected() {
            val costTime = System.currentTimeMillis() - webfsStartTime
            WowLog.debug(
                TAG,
                "webFSTransferCallback onConnected costTime: $costTime ms"
            )
            postJobIO {
                // A successful webfs connection hands control to FileTransfer; this class does
                // nothing further on success.
                FileTransfer.getInstance().startTransfer()
            }
        }

    }

    /**
     * 检查wifi连接相关参数
     */
    private fun checkWifiParams(wifiGroup: WifiGroup?, wifiPeer: WifiPeer?): Boolean {
        // Every listed field must be non-null, non-empty or non-zero; a single missing value, such
        // as port 0, makes the whole check false and handleWifiPeerChanged then reports a fatal
        // error.
        return (wifiGroup != null
                && !wifiGroup.randomA.isNullOrEmpty()
                && !wifiGroup.ssid.isNullOrEmpty()
                && !wifiGroup.password.isNullOrEmpty()
                && wifiGroup.frequency != 0
                && wifiGroup.businessID != 0
                && wifiPeer != null
                && !wifiPeer.IP.isNullOrEmpty()
                && !wifiPeer.randomB.isNullOrEmpty()
                && wifiPeer.port != 0
                && wifiPeer.succeed != 0
                && wifiPeer.businessID != 0)

    }

    private fun disconnectWifi() {
        WowLog.debug(TAG, "disconnectWifi wifiDisconnect called, traceId: ${TransferTraceId.getTraceId()}")
        // Called only from the disconnectWebFS callback, so the Wi-Fi link is torn down after the
        // webfs session that runs over it.
        gmaClient.wifiDisconnect(1, TransferTraceId.getTraceId())
    }

    private suspend fun handleWebfsConnectFailed(errorCode: Int) {

        // Only error code 7 is retried, and only while retryCount is below DEFAULT_RETRY_COUNT:
        // with the limit 1, the first code-7 failure raises retryCount from 0 to 1 and retries, a
        // second one falls to the error branch, and any other code fails at once.
        if (retryCount < DEFAULT_RETRY_COUNT && errorCode == 7) {
            // 尝试重连
            retryCount++
            WowLog.warn(
                TAG,
                "webFSTransferCallback onConnectFailed: $errorCode retryCount: $retryCount retryConnect START!!!"
            )
            // The retry closes webfs and Wi-Fi first, then reruns the whole chain from connectP2P
            // with isAutoRetry true so retryCount is kept; connectP2P suspends, hence the IO job
            // inside the disconnect callback.
            disconnectWebFS({ postJobIO { connectP2P(true) } }, "errorCode == 7,retryConnect")
        } else {
            // Unretried failures are fatal: a toast is built from a localized format string that
            // takes the error code, then the state becomes TRANSFER_ERROR.
            val string = WowApp.getApplication().getString(R.string.file_transfer_webfs_connect_failed)
            val errorMsg = String.format(string, errorCode)
            ToastUtils.showToast(errorMsg)
            TransferStateManager.instance.setTransferState(
                TransferState.TRANSFER_ERROR,
                "connect webfs onConnectFailed:$errorCode",
                RemoteFileTransferData(
                    "", TransferState.TRANSFER_ERROR.value, "", 0, 0, 1
                ),
                isFatal = true
            )
            // Marks the idle transfer as finished with false once the fatal error state has been
            // set.
            GlassIdleFileTransfer.instance.setIdleFileTransferFinished(false)
        }
    }

    private fun handleWifiException(stage: Int, reason: Int, message: String?) {

        postJobIO {
            // Starts as true and is cleared for the cases below; it is passed as the last argument
            // of setTransferState, the position other calls name isFatal.
            var isWifiException = true
            val isWifiApEnabled: Boolean = TransferEnvChecker.getInstance().isSystemWifiApEnabled()
            WowLog.debug(TAG, "isWifiApEnabled: $isWifiApEnabled")
            SLSTrackUtils.trackEvent(
                "isWifiApEnabled", isWifiApEnabled,
                "p2p connect Failed reason:${reason} isWifiApEnabled:$isWifiApEnabled"
            )
            if (reason == 2) {
                // Reason 2 always shows the Wi-Fi AP guide dialog but counts as a Wi-Fi exception
                // only when the system hotspot is off; for example, reason 2 with the hotspot on
                // gives false.
                isWifiException = !isWifiApEnabled
                // Dialogs are shown on the main thread, and the IO job waits for that before going
                // on.
                withContext(Dispatchers.Main) {
                    DialogManager.instance.showGuideDialog(
                        R.string.file_transfer_guide_dialog_title_wireless_connection_failed,
                        R.string.file_transfer_guide_dialog_tip_close_wifi_ap_switch,
                        R.drawable.guide_content_switch_wifi_ap,
                        "",
                        false
                    ) {

                    }
                }
            }
            // Reason 12 shows the P2P-occupied guide with an image address instead of a drawable
            // resource and is never counted as a Wi-Fi exception.
            if (reason == 12) {
                withContext(Dispatchers.Main) {
                    DialogManager.instance.showGuideDialog(
                        R.string.file_transfer_guide_dialog_title_wireless_connection_failed,
                        R.string.file_transfer_guide_dialog_tip_p2p_occupy,
                        0,
                        "https://images.example/guide/p2p_occupy.webp",
                        false
                    ) {

                    }
                }
                isWifiException = false
            }
            // Stage 4 with reason -5 also clears the flag, without showing any dialog.
            if (stage == 4 && reason == -5) {
                isWifiException = false
            }
            // Every Wi-Fi exception ends in TRANSFER_ERROR; the checks above only decide the flag
            // and which dialog appears.
            TransferStateManager.instance.setTransferState(
                TransferState.TRANSFER_ERROR,
                "connectP2P onException:stage:$stage reason:$reason $message",
                RemoteFileTransferData(
                    "", TransferState.TRANSFER_ERROR.value, "", 0, 0, 1
                ),
                isWifiException
            )
        }
    }

    /**
     * wifi对等连接 信息已经下发
     */
    private fun handleWifiPeerChanged() {
        postJobIO {
            // The shared fields are read inside the IO job, so the check sees the group and peer
            // as they are when the job runs.
            if (checkWifiParams(wifiGroup, wifiPeer)) {
                WowLog.debug(TAG, "wifiConnectCallback checkWifiParams OK, try to connect webfs")
                // haveCheckEnv is true because connectP2P already ran checkEnvironment for this
                // attempt.
                webFSTransferConnect(
                    wifiPeer?.IP,
                    wifiPeer?.port,
                    wifiGroup?.randomA,
                    wifiPeer?.randomB,
                    true
                )
            } else {
                WowLog.error(TAG, "wifiConnectCallback checkWifiParams ERROR!")
                TransferStateManager.instance.setTransferState(
                    TransferState.TRANSFER_ERROR,
                    "connectP2P checkWifiParams ERROR, ip:" + wifiPeer?.IP + " port:" + wifiPeer?.port + " randomA:" + wifiGroup?.randomA + " randomB:" + wifiPeer?.randomB,
                    RemoteFileTransferData(
                        "", TransferState.TRANSFER_ERROR.value, "", 0, 0, 1
                    ),
                    isFatal = true
                )
                GlassIdleFileTransfer.instance.setIdleFileTransferFinished(false)
            }
        }
    }

    /**
     * wifi直连
     *
     * @param frequency 前置检查得到的频段
     */
    private fun connectWifi(frequency: Int, reason: String) {
        // State moves to TRANSFER_CONNECTING_WIFI before the connect request, recording the
        // caller's reason.
        TransferStateManager.instance.setTransferState(
            TransferState.TRANSFER_CONNECTING_WIFI,
            reason,
            RemoteFileTransferData(
                "", TransferState.TRANSFER_CONNECTING_WIFI.value, "", 0, 0, 0
            )
        )
        WowLog.debug(TAG, "wifiConnect start")
        wifiStartTime = System.currentTimeMillis()
        // The outcome arrives later through wifiConnectCallback, not as a return value.
        gmaClient.wifiConnect(1, frequency, TransferTraceId.getTraceId(), wifiConnectCallback)
    }

    @MainThread
    private fun requestLocationPermission(permissions: List<String>?) {
        // A null list means there is nothing to ask for, so no dialog is shown.
        if (permissions == null) {
            return
        }
        SLSTrackUtils.trackEvent("LocationPermission", false, "guide to request permission start : $permissions")
        DialogManager.instance.showGuideDialog(
            R.string.file_transfer_guide_dialog_title_open_location_permission,
            R.string.file_transfer_guide_dialog_tip_open_location_switch,
            R.drawable.guide_content_permission_location,
            "",
            true
        ) {
            // If no activity is current when the dialog is confirmed, no permission page is
            // opened.
            val activity = WowApp.getCurrentActivity() ?: return@showGuideDialog
            // The permission-page callbacks only log and track; neither calls connectWifi, so
            // after granting, the connection has to be started again through connectP2P.
            UserGuideHelper.openPermissionPage(activity, permissions.toMutableList(), object : OnPermissionPageCallback {
                override fun onGranted() {
                    WowLog.debug(TAG, "requestLocationPermission onGranted")
                    SLSTrackUtils.trackEvent(
                        "LocationPermission", true,
                        "guide to request permission onGranted: $permissions"
                    )
                }

                override fun onDenied() {
                    super.onDenied()
                    WowLog.debug(TAG, "requestLocationPermission onDenied")
                    SLSTrackUtils.trackEvent(
                        "LocationPermission", false,
                        "guide to request permission onDenied: $permissions"
                    )
                }

            })
        }

    }

    /**
     * Closes the webfs session for the current peer IP, then disconnects Wi-Fi, then passes the
     * disconnect result code to callback; the retry path uses it and outside callers can too.
     */
    fun disconnectWebFS(callback: (Int) -> Unit, reason: String) {
        WowLog.debug(TAG, "disconnectWebFS p2pTransferDisconnect called, reason:$reason mWifiPeer: $wifiPeer")
        gmaClient.webfsTransferDisconnect(wifiPeer?.IP) {
            WowLog.info(TAG, "disconnectWebFS onDisconnected: $it")
            disconnectWifi()
            callback(it)
        }
    }

    @WorkerThread
    suspend fun connectP2P(isAutoRetry: Boolean) {
        // A user-started call gets a fresh retry budget; an automatic retry keeps the count so the
        // retry limit still holds.
        if (!isAutoRetry) {
            retryCount = 0
        }
        // A failed environment check ends the attempt here without setting any transfer state.
        if (!checkEnvironment()) {
            WowLog.error(TAG, "connectP2P checkTransferEnv is false !!!")
            return
        }

        val frequency = TransferEnvChecker.getInstance().getWifiFrequency()
        val permissionsList = ArrayList<String>()

        //尝试获取定位权限进行前置检查
        // Android 13 及以上不在此处请求定位权限
        if (!isVersionAtLeast(33)) {
            val isGrantFineLocationPermission =
                Permission.isGrant(WowApp.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            if (!isGrantFineLocationPermission) {
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
        // NEARBY_WIFI_DEVICES is checked only on API 33 and above; a missing grant joins the same
        // request list as location.
        if (Build.VERSION.SDK_INT >= 33){
            val isGrantFindNearbyWifi =
                Permission.isGrant(WowApp.getCurrentActivity(), Manifest.permission.NEARBY_WIFI_DEVICES)
            if (!isGrantFindNearbyWifi) {
                permissionsList.add(Manifest.permission.NEARBY_WIFI_DEVICES)
            }
        }

        WowLog.info(TAG, "request permissions: $permissionsList")

        // With anything missing, the Wi-Fi connect waits for the permission result: only onSuccess
        // goes on to connectWifi, and every failure path shows the guide dialog instead.
        if (permissionsList.isNotEmpty()) {
            Permission.with(WowApp.getCurrentActivity())
                .request(permissionsList.toTypedArray())
                .setListener(object : PermissionCallback {

                    override fun onSuccess() {
                        WowLog.info(
                            TAG, "request permissions: $permissionsList  onSuccess"
                        )
                        SLSTrackUtils.trackEvent(
                            "LocationPermission", true,
                            "request permission: $permissionsList"
                        )
                        connectWifi(frequency, "connectP2P permission granted")
                    }

                    override fun onFailure(permissions: List<String>?, context: Context?) {
                        WowLog.error(
                            TAG,
                            "request permissions: $permissions  onFailure"
                        )
                        requestLocationPermission(permissions)
                    }

                    override fun onFailureForever(permissions: List<String>?, context: Context?) {
                        WowLog.error(
                            TAG,
                            "request permissions: $permissions  onFailureForever"
                        )
                        requestLocationPermission(permissions)
                    }

                    override fun onError(errorCode: Int) {
                        WowLog.error(
                            TAG,
                            "request permissions: $permissionsList  onError: $errorCode"
                        )
                        // onError gives no permission list, so the list that was requested is
                        // passed to the guide instead.
                        requestLocationPermission(permissionsList)
                    }
                }).start()
        } else {
            // Nothing is missing, so the check is tracked as granted and Wi-Fi connects
            // immediately.
            SLSTrackUtils.trackEvent(
                "LocationPermission", true,
                "check permission: $permissionsList"
            )
            //已获取定位权限
            connectWifi(frequency, "connectP2P")
        }

    }

    suspend fun webFSTransferConnect(
        ip: String?, port: Int?,
        randomA: String?,
        randomB: String?,
        haveCheckEnv: Boolean
    ) {
        WowLog.debug(
            TAG,
            "webFSTransferConnect start: ip:$ip port:$port randomA:$randomA randomB:$randomB"
        )

        // Callers that have not checked the environment yet get it checked here; the Wi-Fi path
        // passes true to skip a second check.
        if (!haveCheckEnv) {
            if (!checkEnvironment()) {
                WowLog.error(TAG, "webFSTransferConnect checkTransferEnv is false !!!")
                return
            }
        }
        webfsStartTime = System.currentTimeMillis()
        val traceId = TransferTraceId.getTraceId()
        // A null port is sent as 0; the outcome arrives through webFSConnectCallback.
        gmaClient.webfsTransferConnect(ip, port ?: 0, randomA, randomB, traceId, webFSConnectCallback)
        // The connecting-remote-FS state is set only after the connect request has been issued.
        TransferStateManager.instance.setTransferState(
            TransferState.TRANSFER_CONNECTING_REMOTE_FS,
            "start connect webfs",
            RemoteFileTransferData(
                "", TransferState.TRANSFER_CONNECTING_REMOTE_FS.value, "", 0, 0, 0
            )
        )
    }

    companion object {
        private const val TAG = "GlassConnection"
        /**
         * Number of automatic reconnects allowed per user-started attempt.
         */
        private const val DEFAULT_RETRY_COUNT = 1
        /**
         * SYNCHRONIZED lazy creation builds only one instance even when several threads first read
         * instance at the same time.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlassConnection() }
        val instance: GlassConnection by instanceLazy
    }
}

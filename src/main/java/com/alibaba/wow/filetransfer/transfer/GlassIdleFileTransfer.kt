/*
 * Runs an idle-time media transfer from the glasses. A gallery-namespace GMA command with action
 * "start" or "cancel" triggers it, through an observer that addIdleStateListener registers. On
 * start, the code checks the device mirror flag and the environment, then asks the glasses for
 * their wifi history over GMA. It compares the reply with the phone's current wifi: a matching
 * last connection goes straight to LAN transfer, and a match in the saved list makes it ask the
 * glasses to join that network first. Otherwise it falls back to P2P. All the callbacks share
 * inIdleFileTransferProcess, which rejects a second start while one is running, and randomA, which
 * is regenerated per request and later paired with the glasses' randomB.
 */
package com.alibaba.wow.filetransfer.transfer

import android.content.Context
import android.net.wifi.WifiManager
import com.alibaba.fastjson2.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.gma.GMAMessageData
import com.alibaba.wow.filetransfer.TransferMode
import com.alibaba.wow.filetransfer.data.IdleBackupData
import com.alibaba.wow.filetransfer.data.IdleTransferData
import com.alibaba.wow.filetransfer.data.SavedWifiParams
import com.alibaba.wow.filetransfer.data.WifiConnectRequest
import com.alibaba.wow.filetransfer.data.WifiConnectResponse
import com.alibaba.wow.filetransfer.data.WifiRequest
import com.alibaba.wow.filetransfer.data.WifiResponse
import com.alibaba.wow.filetransfer.transferMode
import com.alibaba.wow.filetransfer.utils.CommonUtils
import com.alibaba.wow.filetransfer.utils.SLSTrackUtils
import com.alibaba.wow.filetransfer.utils.TransferTraceId
import com.alibaba.wow.filetransfer.utils.WowLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.LazyThreadSafetyMode

/**
 * The constructor is private, so the shared object is reached only through instance.
 */
class GlassIdleFileTransfer private constructor() : BaseTransfer() {

    /**
     * The flag is set once the history request has been sent or a LAN transfer starts. It is
     * cleared on each P2P fallback, on caught exceptions, on cancel, on
     * setIdleFileTransferFinished and on addIdleStateListener.
     */
    private var inIdleFileTransferProcess = false //空闲传输进行中，处理互斥

    /**
     * Set just before the history request is sent; used only to log how long the reply took.
     */
    private var pullWifiStartTime = System.currentTimeMillis()

    /**
     * Set just before the connect request is sent; used only for cost logging in
     * wifiConnectCallback.
     */
    private var connectWifiStartTime = System.currentTimeMillis()

    /**
     * Empty until the first request. Both sendPullWifiHistoryRequest and connectGlassWifi replace
     * it, so startLANTransfer receives the value from the most recent request.
     */
    private var randomA = ""

    companion object {
        private val TAG = "GlassIdleFileTransfer"
        private val PROTOCOL_VERSION = 3

        /**
         * Lazy with SYNCHRONIZED mode, so concurrent first accesses still create a single
         * instance.
         */
        val instance: GlassIdleFileTransfer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlassIdleFileTransfer() }
    }

    /**
     * Handles the glasses' reply to the history command. Failure clears the flag and goes to P2P
     * directly, while success parses the reply inside an IO job.
     */
    private val pullWifiHistoryCallback: IResponseCallback<Byte> = object : IResponseCallback<Byte> {
        override fun onFail() {
            val costTime = System.currentTimeMillis() - pullWifiStartTime
            WowLog.e(TAG, "pullWifiHistoryList responseCallback onFail, costTime: $costTime ms")
            inIdleFileTransferProcess = false
            SLSTrackUtils.track("pullWifiHistory", "onFail, startP2PTransfer")
            startP2PTransfer()
        }

        override fun onSuccess(data: CommandInfo<Byte>?) {
            val costTime = System.currentTimeMillis() - pullWifiStartTime
            WowLog.i(TAG, "pullWifiHistoryList responseCallback onSuccess: $data  costTime: $costTime ms")
            postJobIO {
                SLSTrackUtils.track("pullWifiHistory", "onSuccess, try to connect same wifi with phone, response: $data")
                handlePullWifiHistoryListSuccess(data)
            }
        }
    }

    /**
     * Handles the reply to the wifi connect command. It mirrors pullWifiHistoryCallback: failure
     * falls back to P2P, and success is handled in an IO job.
     */
    private val wifiConnectCallback: IResponseCallback<Byte> = object : IResponseCallback<Byte> {
        override fun onSuccess(data: CommandInfo<Byte>?) {
            val costTime = System.currentTimeMillis() - connectWifiStartTime
            WowLog.i(TAG, "connectGlassWifi responseCallback onSuccess: $data , costTime: $costTime ms")
            postJobIO { handleWifiConnect(data) }
        }

        override fun onFail() {
            val costTime = System.currentTimeMillis() - connectWifiStartTime
            WowLog.e(TAG, "connectGlassWifi responseCallback onFail, costTime: $costTime ms")
            SLSTrackUtils.track("connectGlassWifi", "onFail, startP2PTransfer")
            inIdleFileTransferProcess = false
            startP2PTransfer()
        }
    }

    /**
     * 非阻塞子线程内处理
     */
    private suspend fun handleIdleAction(data: String) {
        // The command payload is a JSON string; its action field selects the branch below.
        val idleTransferData = JSON.parseObject(data, IdleTransferData::class.java)
        WowLog.d(TAG, "commandObserver idleTransferData: $idleTransferData")
        val logContent = "idleAction: " + idleTransferData.action + " isInIdleFileTransferProcess: $inIdleFileTransferProcess"
        SLSTrackUtils.track("glassCommand received", logContent)
        when (idleTransferData.action) {
            "start" -> {
                val isIdleBackupEnable = isIdleBackupEnabled()
                // A start that arrives while a transfer is running, or while idle backup is
                // disabled in the device mirror, is dropped without touching the flag.
                if (inIdleFileTransferProcess || !isIdleBackupEnable) {
                    WowLog.e(TAG, "isInIdleFileTransferProcess: $inIdleFileTransferProcess  isIdleBackupEnable: $isIdleBackupEnable ignore IdleMediaSync message!")
                    SLSTrackUtils.track("glassCommand received", "isIdleBackupEnable: $isIdleBackupEnable")
                    return
                }
                // The mode is assigned before checkEnvironment, so it stays AUTO_GLASS_IDLE even
                // when the check fails and the method returns.
                transferMode = TransferMode.AUTO_GLASS_IDLE
                val isEnvOk = checkEnvironment()
                if (!isEnvOk) {
                    WowLog.e(TAG, "commandObserver checkTransferEnv is false !!!")
                    return
                }
                // The trace id is refreshed before the request is built, so the history request
                // and any later connect request carry the new id.
                TransferTraceId.refreshTraceId()
                sendPullWifiHistoryRequest()
                inIdleFileTransferProcess = true
            }

            "cancel" -> {
                WowLog.d(TAG, "commandObserver idleTransferData.action: $idleTransferData isInIdleFileTransferProcess: $inIdleFileTransferProcess")
                // Cancel only disconnects WebFS when a transfer is flagged; otherwise it does
                // nothing.
                if (inIdleFileTransferProcess) {
                    GlassConnection.instance.disconnectWebFS({}, "receive action: IDLE_TRANSFER_ACTION_CANCEL")
                    inIdleFileTransferProcess = false
                }
                return
            }

            else ->  {
                WowLog.e(TAG, "commandObserver idleTransferData.action: $idleTransferData is not support!")
                return
            }
        }
    }

    private suspend fun handlePullWifiHistoryListSuccess(data: CommandInfo<Byte>?) {
        // step0 校验
        data ?: return
        try {
            val wifiHistoryJson = data.data ?: return
            // A parse failure throws into the catch below, which clears the flag without any
            // fallback.
            val wifiResponse = wifiHistoryJson.let { JSON.parseObject(it, WifiResponse::class.java) }

            // step1 获取手机wifi，校验
            WowLog.i(TAG, "pullWifiHistoryList responseCallback onSuccess wifiResponse: $wifiResponse")
            wifiResponse ?: return
            val currentWifi = getCurrentPhoneWifi()

            // step2检查lastConnect
            val lastConnect = wifiResponse.lastConnect
            // Only lastConnect states 0 and 2 are considered. For example, a state of 1 with the
            // same SSID skips to the saved list.
            if (lastConnect?.state == 0 || lastConnect?.state == 2) {
                // currentWifi is null when phone wifi is off, so the direct LAN path is skipped in
                // that case.
                if (currentWifi != null && lastConnect?.ssid == currentWifi.ssid) {
                    WowLog.i(TAG, "pullWifiHistoryList responseCallback onSuccess same wifi, start LAN transfer")
                    inIdleFileTransferProcess = true
                    SLSTrackUtils.track("pullWifiHistory", "onSuccess, glass wifi is same with phone , wifi: ${lastConnect?.ssid}, startLANTransfer")
                    // Pairs this session's randomA with the randomB the glasses returned for their
                    // last connection.
                    startLANTransfer(lastConnect?.ip, lastConnect?.port, randomA, lastConnect?.randomB)
                    return
                }
            }

            //step3 检查保存的wifi列表
            val saved = wifiResponse.saved
            if (saved != null && saved.isNotEmpty()) {
                // The first saved entry whose SSID equals the phone's wins, and only one connect
                // request is sent.
                for (wifi in saved) {
                    if (wifi.ssid == currentWifi?.ssid) {
                        WowLog.i(TAG, "pullWifiHistoryList responseCallback onSuccess same wifi in history, try to connect same wifi with phone")
                        SLSTrackUtils.track("pullWifiHistory", "onSuccess, same wifi in history, try to connect same wifi with phone, wifi: ${wifi.ssid}")
                        connectGlassWifi(wifi)
                        return
                    }
                }
            }

            //step4 最后兜底
            WowLog.w(TAG, "pullWifiHistoryList responseCallback onSuccess no suitable wifi, try to start P2P transfer")
            SLSTrackUtils.track("pullWifiHistory","onSuccess, no suitable wifi, try to start P2P transfer, startLANTransfer")
            // Reached when neither the last connection nor any saved network matches the phone's
            // wifi.
            inIdleFileTransferProcess = false
            startP2PTransfer()
        } catch (e: Exception) {
            WowLog.e(TAG, "pullWifiHistoryList responseCallback onSuccess, exception occur! e: $e")
            SLSTrackUtils.track("pullWifiHistoryList", "abort: e: ${e.message}")
            inIdleFileTransferProcess = false
        }
    }

    private suspend fun handleWifiConnect(data: CommandInfo<Byte>?) {
        // step1 校验
        data ?: return
        try {
            val connectResponseJson = data.data ?: return
            val wifiConnectResponse = connectResponseJson.let { JSON.parseObject(it, WifiConnectResponse::class.java) }
            val errorCode = wifiConnectResponse?.errorCode
            // Only errorCode 0 leads to LAN transfer; any other code goes to P2P.
            if (errorCode != null && errorCode == 0) {
                SLSTrackUtils.track("connectGlassWifi", "onSuccess errorCode: ${wifiConnectResponse.errorCode}, startLANTransfer")
                inIdleFileTransferProcess = true
                // The glasses' address, port and randomB come from the connect reply, and randomA
                // from connectGlassWifi.
                startLANTransfer(wifiConnectResponse.IP, wifiConnectResponse.port, randomA, wifiConnectResponse.randomB)
            } else {
                val actualErrorCode = wifiConnectResponse.errorCode
                val actualSsid = wifiConnectResponse.wifi?.ssid
                SLSTrackUtils.track("connectGlassWifi", "onSuccess errorCode: $actualErrorCode ssid:$actualSsid, startP2PTransfer")
                inIdleFileTransferProcess = false
                startP2PTransfer()
            }
        } catch (e: Exception) {
            WowLog.e(TAG, "connectGlassWifi responseCallback onSuccess, exception occur! e: $e")
            SLSTrackUtils.track("connectGlassWifi", "abort: e: ${e.message}")
            inIdleFileTransferProcess = false
        }
    }

    /**
     * Reads the "idleBackup" entry of the device mirror. A missing object or a null enable field
     * counts as disabled.
     */
    private fun isIdleBackupEnabled(): Boolean {
        val jsonObjectStr = RuntimeAPI.getDeviceMirror("idleBackup")
        val idleBackupData = JSON.parseObject(jsonObjectStr, IdleBackupData::class.java)
        WowLog.i(TAG, "isIdleTransferEnabled idleBackupData: $idleBackupData")
        return idleBackupData?.enable ?: false
    }

    /**
     * 状态：获取历史保存的WiFi请求
     */
    private fun sendPullWifiHistoryRequest() {
        pullWifiStartTime = System.currentTimeMillis()
        randomA = CommonUtils.randomHexString()
        // The request carries the protocol version, the fresh randomA, 0 and the current trace id.
        // The reply arrives in pullWifiHistoryCallback.
        val pullWifiRequest = WifiRequest(PROTOCOL_VERSION, randomA, 0, TransferTraceId.getTraceId())
        val commandInfo = CommandInfo<Byte>()
        commandInfo.dataType = CommandInfo.GMA_DATA_TYPE.CBOR_DATA
        commandInfo.commandType = CommandInfo.COMMAND_TYPE.GMA_TYPE
        commandInfo.requestType = 0
        commandInfo.namespace = 6.toByte()
        // wifi history list command
        commandInfo.command = 7.toByte()
        commandInfo.data = JSON.toJSONString(pullWifiRequest)
        WowLog.i(TAG, "pullWifiHistoryList commandInfo: $commandInfo")
        RuntimeAPI.sendGMACommand(commandInfo, pullWifiHistoryCallback)
    }

    private suspend fun startLANTransfer(ip: String?, port: Int?, randomA: String?, randomB: String?) {
        WowLog.i(TAG, "startLANTransfer ip: $ip, port: $port, randomA: $randomA, randomB: $randomB")
        // If any of the address, port or either random value is missing, or the port is 0, the
        // method returns without connecting and without falling back to P2P.
        if (ip.isNullOrEmpty() || port == null || port == 0 || randomA.isNullOrEmpty() || randomB.isNullOrEmpty()) {
            WowLog.e(TAG, "startLANTransfer params is null! just return!")
            return
        }
        GlassConnection.instance.webFSTransferConnect(ip, port, randomA, randomB, haveCheckEnv = false)
    }

    private fun startP2PTransfer() {
        WowLog.w(TAG, "startP2PTransfer, fallback to P2P transfer!!!")
        // connectP2P runs in an IO job, so the GMA callbacks that call this return at once.
        postJobIO {
            GlassConnection.instance.connectP2P(false)
        }
    }

    /**
     * Kept as a single field so that removeIdleStateListener unregisters the same object that
     * addIdleStateListener registered.
     */
    private val commandObserver = IGMACommandObserve { commandInfo ->
        onReceiveCommand(commandInfo)
    }

    private fun onReceiveCommand(commandInfo: CommandInfo<Byte>) {
        WowLog.d(TAG, "onReceiveCommand: $commandInfo  isInIdleFileTransferProcess: $inIdleFileTransferProcess")
        // idle transfer command in the gallery namespace
        if (commandInfo.namespace != null && commandInfo.namespace == GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE.value()
            && commandInfo.command != null && commandInfo.command == 3.toByte()
        ) {
            // Parsing and handling happen in an IO job, away from the observer's calling thread.
            postJobIO { handleIdleAction(commandInfo.data) }
        }
    }

    private fun connectGlassWifi(wifiParams : SavedWifiParams){
        connectWifiStartTime = System.currentTimeMillis()
        randomA = CommonUtils.randomHexString()
        // The request is built from the matched saved entry plus the new randomA and the trace id.
        // The reply arrives in wifiConnectCallback.
        val wifiConnectRequest = WifiConnectRequest(
            wifiParams.ssid,
            "",
            wifiParams.frequency,
            wifiParams.rssi,
            wifiParams.isEncrypted,
            3,
            1,
            randomA,
            TransferTraceId.getTraceId()
        )
        val commandInfo = CommandInfo<Byte>()
        commandInfo.dataType = CommandInfo.GMA_DATA_TYPE.CBOR_DATA
        commandInfo.commandType = CommandInfo.COMMAND_TYPE.GMA_TYPE
        commandInfo.requestType = 0
        commandInfo.namespace = 6.toByte()
        // wifi connect command
        commandInfo.command = 2.toByte()
        commandInfo.data = JSON.toJSONString(wifiConnectRequest)
        WowLog.i(TAG, "connectGlassWifi commandInfo: $commandInfo")
        RuntimeAPI.sendGMACommand(commandInfo, wifiConnectCallback)
    }

    /**
     * Runs on Dispatchers.IO and returns null when wifi is disabled on the phone.
     */
    private suspend fun getCurrentPhoneWifi() : SavedWifiParams? = withContext(Dispatchers.IO) {
        val wifiManager =
            WowApp.getApplication()
                .applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val isWifiEnabled = wifiManager.isWifiEnabled
        WowLog.i(TAG, "getCurrentPhoneWifi isWifiEnabled: $isWifiEnabled")
        if (!isWifiEnabled) return@withContext null
        val wifiInfo = wifiManager.connectionInfo
        val currentWifi = SavedWifiParams(
            wifiInfo.ssid.substring(1, wifiInfo.ssid.length - 1) ,
            wifiInfo.frequency, wifiInfo.rssi, if (wifiInfo.hiddenSSID) 1 else 0
        )
        WowLog.i(TAG, "getCurrentPhoneWifi currentWifi: $currentWifi")
        return@withContext currentWifi
    }

    fun removeIdleStateListener() {
        WowLog.i(TAG, "removeIdleStateListener")
        RuntimeAPI.unregisterGMACommandObserve(GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE.value(), commandObserver)
    }

    /**
     * isSuccess is only logged; either outcome clears the flag so that the next start is accepted.
     */
    fun setIdleFileTransferFinished(isSuccess: Boolean) {
        WowLog.i(TAG, "setIdleFileTransferFinished isSuccess: $isSuccess")
        inIdleFileTransferProcess = false
    }

    fun addIdleStateListener() {
        WowLog.i(TAG, "addIdleStateListener")
        // The flag is reset before registering, so a stale in-progress state cannot block the
        // first start after re-registration.
        inIdleFileTransferProcess = false
        RuntimeAPI.registerGMACommandObserve(GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE.value(), commandObserver)
    }
}

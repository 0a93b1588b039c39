/*
 * Tracks the device's network type and notifies registered callbacks when it changes. A
 * NetworkCallback built in initWithAppContext, or a background check started by getCurrentNetBean,
 * passes a NetworkBean to netStateChanged. That method stores the bean and, only when the type
 * differs, alerts full-interface callbacks at once and posts a sequence-numbered message to the
 * main thread. The main-thread handler acts only on the newest message, so a burst of changes
 * collapses into one net id reset and one delivery. A debug override bean takes precedence in the
 * getters, and initWithAppContext must run before fetchNetBean can report anything but TYPE_NONE.
 */
package com.tencent.qqmusic.module.common.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.WorkerThread
import com.tencent.qqmusic.module.common.CMLog
import com.tencent.qqmusic.module.common.Global
import com.tencent.qqmusic.module.common.deviceinfo.NetworkIdHelper
import com.tencent.qqmusic.module.common.network.NetworkUtil.NetworkBean
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

/**
 *
 * 检测网络变化，并且发出消息通知
 *
 * 有以下几个功能
 * 1. 检测网络类型变化（连接/断开）
 * 2. 获取网络类型（可能被用于其他业务相关逻辑）
 * 3. 获取用户网络id（用于歌单等id隔离）
 * 4. 提供网络状态变化的回调
 */
class NetworkObserver {

    companion object {
        private const val TAG = "NetworkObserver"

        /**
         * 防抖的间隔
         */
        private const val DEBOUNCE_DELAY_MS = 1000L

        /**
         * 检测网络状态的最小间隔
         */
        private const val CHECK_INTERVAL_MS = 5000L
    }

    private var appContext: Context? = null

    /**
     * When non-null, getCurrentNetBean returns this instead of the observed bean, and
     * netStateValue reports its type.
     */
    @Volatile
    var overrideNetBean: NetworkBean? = null

    private var networkCheck: INetworkCheckInterface? = null

    @Volatile
    private var netId: String? = null

    /**
     * Copy-on-write lets the main-thread delivery loops iterate while other threads add or remove
     * callbacks, without a ConcurrentModificationException.
     */
    private val callbacks: MutableSet<NetworkChangeInterface> = CopyOnWriteArraySet()

    /**
     * Each change increments this counter and uses the new value as the message's what, so only
     * the message posted last is acted on.
     */
    private val messageSeq = AtomicInteger(0)

    /**
     * Starts as TYPE_INVALID, which getCurrentNetBean treats as never fetched and fills
     * synchronously.
     */
    @Volatile
    private var currentNetBean: NetworkBean = NetworkBean.create(NetworkUtil.TYPE_INVALID)

    @Volatile
    private var firstConnect = true

    @Volatile
    private var lastCheckTime = 0L

    @Volatile
    private var netObserverInterface: NetworkObserverInterface? = null

    /**
     * 是否启用新的网络检测，默认true
     */
    var enableNewNetCheck = true
        set(value) {
            CMLog.instance.info(TAG, "enableNewNetCheck set to $value")
            field = value
        }

    /**
     * 主动检查网络状态的Runnable
     * 这里要检测是否连接上，需要在后台线程执行
     */
    private val checkRunnable = Runnable {
        val now = System.currentTimeMillis()
        // Throttles background checks: with lastCheckTime 10000, a call at 13000 is skipped and
        // one at 15000 runs, unless no connection has been seen yet.
        if (firstConnect || now - lastCheckTime >= CHECK_INTERVAL_MS) {
            lastCheckTime = now
            netStateChanged(fetchNetBean())
        }
    }

    /**
     * 消息处理的Handler
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Example: three changes within one second post what 1, 2 and 3; when 1 and 2 fire the
            // counter is already 3, so they are only logged and message 3 alone delivers.
            if (messageSeq.get() == msg.what) {
                // The net id is cleared before callbacks run, so a callback calling getNetId
                // fetches an id for the new network.
                resetNetId()
                deliverNetChangedEvent()
            } else {
                CMLog.instance.info(TAG, "[handleMessage] mesNum:$messageSeq send:${msg.what}")
            }
        }
    }

    /**
     * 通知网络状态变化
     * 根据当前网络类型，通知不同的回调
     */
    private fun deliverNetChangedEvent() {
        // 1000: 未连接, 1030: WiFi, 1020~1025: 移动网络
        when (val netState = currentNetBean.networkType) {
            NetworkUtil.TYPE_NONE -> eventDisconnect()
            NetworkUtil.TYPE_WIFI -> eventConnectWifi()
            NetworkUtil.TYPE_UNKNOWN_MOBILE,
            NetworkUtil.TYPE_2G,
            NetworkUtil.TYPE_3G,
            NetworkUtil.TYPE_4G,
            NetworkUtil.TYPE_5G,
            NetworkUtil.TYPE_5G_NSA -> eventConnectMobileNet()

            else -> {
                // Reached for TYPE_INVALID or any unlisted type; no callback is called.
                CMLog.instance.info(TAG, "[deliverNetChangedEvent] error netState:$netState")
            }
        }
    }

    private fun eventConnectMobileNet() {
        CMLog.instance.info(TAG, "[eventConnectMobileNet]")
        for (nci in callbacks) {
            // Each callback is guarded separately, so one that throws does not stop the rest from
            // being notified.
            try {
                nci.onNetworkConnected()
            } catch (e: Exception) {
                CMLog.instance.error(TAG, e.message)
            }
        }
    }

    private fun eventConnectWifi() {
        CMLog.instance.info(TAG, "[eventConnectWifi]")
        for (nci in callbacks) {
            try {
                nci.onNetworkDisconnected()
            } catch (e: Exception) {
                CMLog.instance.error(TAG, e.message)
            }
        }
    }

    private fun eventDisconnect() {
        CMLog.instance.info(TAG, "DisConnect")
        for (nci in callbacks) {
            try {
                nci.onNetworkChanged()
            } catch (e: Exception) {
                CMLog.instance.error(TAG, e.message)
            }
        }
    }

    private fun eventNetworkWillChange() {
        CMLog.instance.info(TAG, "NetworkWillChange")
        for (nci in callbacks) {
            // Only callbacks that also implement NetworkChangeFullInterface get this immediate,
            // undebounced notice; the safe cast skips the others.
            try {
                (nci as? NetworkChangeFullInterface)?.refreshNetwork()
            } catch (e: Exception) {
                CMLog.instance.error(TAG, e.message)
            }
        }
    }


    private fun netStateChanged(netBean: NetworkBean) {
        val oldFlag = currentNetBean.networkType
        // The bean is replaced even when the type is unchanged, so the newest bean's other fields
        // are kept.
        currentNetBean = netBean
        val newStatus = netBean.networkType
        // 获取网络类型如果和之前一样就不通知
        if (newStatus == oldFlag) {
            return
        }
        CMLog.instance.info(TAG, "[netStateChanged] from $oldFlag to $newStatus")
        eventNetworkWillChange()
        val mesNum = messageSeq.incrementAndGet()
        // Before any connection has been seen, the change is posted at once; later ones wait
        // DEBOUNCE_DELAY_MS so rapid flapping is merged.
        if (firstConnect) {
            mainHandler.sendEmptyMessage(mesNum)
        } else {
            mainHandler.sendEmptyMessageDelayed(mesNum, DEBOUNCE_DELAY_MS)
        }
    }

    /**
     * 网络状态有改变时，清空NetId
     * 下次调用getNetId时重新获取
     *
     */
    private fun resetNetId() {
        netId = null
    }

    @WorkerThread
    fun fetchNetBean(): NetworkBean {
        // 1000: 未连接
        val netBean = netObserverInterface?.getCurrentNetwork() ?: NetworkBean.create(NetworkUtil.TYPE_NONE)
        // Once a non-none type is seen, firstConnect is cleared for good, which enables the
        // debounce and the check throttle.
        if (firstConnect) {
            if (netBean.networkType != NetworkUtil.TYPE_NONE) {
                CMLog.instance.info(TAG, "connected first time")
                firstConnect = false
            }
        }
        return netBean
    }

    val netStateValue: Int?
        get() {
            val netBean = overrideNetBean
            return netBean?.networkType
        }

    fun getCurrentNetBean(): NetworkBean {
        val netBean = overrideNetBean
        if (netBean != null) {
            return netBean
        }
        val oldFlag = currentNetBean.networkType
        // Only before the first fetch does this call block on fetchNetBean on the calling thread;
        // afterwards the cached bean is returned at once and a background refresh reports through
        // netStateChanged.
        if (oldFlag == NetworkUtil.TYPE_INVALID) {
            currentNetBean = fetchNetBean()
            return currentNetBean
        }
        Global.runInBackground(checkRunnable)
        return currentNetBean
    }

    fun getNetState(): Int {
        try {
            val networkInfo = networkCheck
            // With a check proxy set, only availability is known, so any available network is
            // reported as TYPE_UNKNOWN_MOBILE rather than its real type.
            if (networkInfo != null) {
                // 1020: 移动网络, 1000: 未连接
                return if (networkInfo.isNetworkAvailable) {
                    NetworkUtil.TYPE_UNKNOWN_MOBILE
                } else {
                    NetworkUtil.TYPE_NONE
                }
            }
        } catch (ignore: Exception) {
            return getCurrentNetBean().networkType
        }
        return getCurrentNetBean().networkType
    }

    fun getNetId(): String? {
        // Fetched lazily and cached until resetNetId clears it when a change is delivered.
        if (netId == null) {
            netId = NetworkIdHelper.getNetworkId()
        }
        return netId
    }

    /**
     * 设置网络检测接口
     */
    fun setNetworkCheckProxy(networkCheckProxy: INetworkCheckInterface?) {
        networkCheck = networkCheckProxy
    }

    /**
     * 添加回调
     */
    fun addNetChangeCallback(callback: NetworkChangeInterface?) {
        if (callback != null) {
            callbacks.add(callback)
        }
    }

    /**
     * 移除回调
     */
    fun removeNetChangeCallback(callback: NetworkChangeInterface?) {
        if (null != callback) {
            callbacks.remove(callback)
        }
    }

    fun unregisterReceiver(context: Context?) {
        CMLog.instance.info(TAG, "[unregisterReceiver]")
        netObserverInterface?.unregister()
    }

    fun registerReceiver(context: Context?) {
        CMLog.instance.info(TAG, "[registerReceiver]")
        netObserverInterface?.register()
    }

    fun initWithAppContext(context: Context) {
        CMLog.instance.info(TAG, "init by app context")
        appContext = context
        // enableNewNetCheck is read only here, so changing it later has no effect until this
        // method runs again.
        netObserverInterface = NetworkCallback(context, enableNewNetCheck) {
            netStateChanged(it)
        }
    }

    fun setDebugNetState(debugNetState: Int?) {
        // Null clears the override; otherwise the current bean is copied with only its type
        // replaced.
        overrideNetBean = debugNetState?.let {
            currentNetBean.copy().setNetworkType(debugNetState)
        }
        // Sends the effective bean through the normal change path, so callbacks see the debug type
        // with the usual debounce; after clearing, currentNetBean keeps the debug bean until an
        // observed change or an unthrottled check replaces it.
        netStateChanged(getCurrentNetBean())
    }

}

/*
 * Manages one binding to the music app's API service and sends commands through it. ensureBound
 * queues the caller's callback, calls CommonCmd.o with the package, app id and SDK key, then
 * starts retryBind. retryBind binds every 500 ms until onServiceConnected stores the interface and
 * drains the queue, or the attempt limit drains it with false. execute either waits for that
 * binding and calls the service asynchronously, or calls it at once. Results pass through
 * handleResult, which may start login. qqMusicApi, connectionState, bindTimes and pendingTasks are
 * shared state, reset by the connection callbacks and the death recipient.
 */
package com.tencent.qqmusic.qplayer.core.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.third.api.contract.CommonCmd
import com.tencent.qqmusic.third.api.contract.IQQMusicApi
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object QQMusicBindHelper {
    /**
     * Counts attempts since the last reset, including ones that threw; only clearBindTimes resets
     * it, on connect, disconnect or by a caller.
     */
    private var bindTimes = 0

    private const val STATE_DISCONNECTED = 0
    private const val STATE_CONNECTING = 1
    private const val STATE_CONNECTED = 2

    private const val TAG = "QQMusicBindHelper"
    private const val MAX_TRY_TIMES = 20
    private const val SERVICE_CLASS_NAME = "com.tencent.qqmusic.third.api.QQMusicApiService"
    private const val PACKAGE_NAME = "com.tencent.qqmusic"

    /**
     * Chooses the ensureBound branch; isBound checks qqMusicApi instead, so the two are kept in
     * step wherever either is set.
     */
    private var connectionState = STATE_DISCONNECTED

    private var qqMusicApi: IQQMusicApi? = null

    /**
     * Lazy, so every link uses the same instance. On binder death both fields are cleared, so the
     * next ensureBound takes the disconnected branch and binds again; bindTimes is not reset here.
     */
    private val deathRecipient by lazy {
        IBinder.DeathRecipient {
            QLog.b(TAG, "[binderDied] ")
            qqMusicApi = null
            connectionState = STATE_DISCONNECTED
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            qqMusicApi = IQQMusicApi.Stub.asInterface(service)
            connectionState = STATE_CONNECTED
            try {
                service?.linkToDeath(deathRecipient, 0)
            } catch (e: Exception) {
                QLog.warn(TAG, "[onServiceConnected] link to death exception ", e)
            }

            MLog.r(TAG, "onServiceConnected")
            clearBindTimes()
            // Tasks run only after qqMusicApi and the state are set, so each queued callback sees
            // isBound() as true. Each task is taken off the queue before it runs, so it runs once.
            runPendingTasks()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            qqMusicApi = null
            connectionState = STATE_DISCONNECTED
            MLog.r(TAG, "onServiceDisconnected")
            clearBindTimes()
        }
    }

    /**
     * The counter rises before the attempt, so a throwing bindService still uses up one of the
     * MAX_TRY_TIMES tries. The Boolean is only logged; whether to retry depends on isBound.
     */
    private fun bindQQMusicService(): Boolean {
        bindTimes++
        val intent = Intent(SERVICE_CLASS_NAME).apply {
            setPackage(PACKAGE_NAME)
            component = ComponentName(PACKAGE_NAME, SERVICE_CLASS_NAME)
        }
        return try {
            UtilContext.e().bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: Throwable) {
            QLog.warn(TAG, "bindQQMusicApiService failed", e)
            false
        }
    }

    /**
     * When the limit is reached, the queued callbacks run with isBound() false. bindTimes stays at
     * 20, so later ensureBound calls get false at once without binding, until clearBindTimes runs.
     */
    private fun retryBind() {
        if (isBound()) {
            runPendingTasks()
            return
        }
        if (bindTimes < MAX_TRY_TIMES) {
            val success = bindQQMusicService()
            MLog.r(TAG, "tryBindQQMusicApiService:$success")
            if (!isBound()) {
                // Retries come every 500 ms until the connection arrives. At 20
                // attempts that is about 10 s in total.
                Handler(Looper.getMainLooper()).postDelayed({ retryBind() }, 500)
            }
        } else {
            MLog.i(TAG, "tryBindQQMusicApiService max retry times!!")
            runPendingTasks()
        }
    }

    /**
     * Failures such as unbinding a connection that was never registered are logged rather than
     * thrown.
     */
    fun unbind() {
        try {
            UtilContext.e().unbindService(connection)
        } catch (e: Exception) {
            QLog.warn(TAG, "unBindQQMusic failed", e)
        }
    }

    /**
     * Does nothing when not bound; every Throwable from the remote call is ignored.
     */
    fun unregisterListener(event: List<String>, listener: IQQMusicApiEventListener) {
        try {
            qqMusicApi?.unregisterEventListener(event, listener)
        } catch (e: Throwable) {
        }
    }

    /**
     * Public, so a caller can allow a fresh round of 20 attempts after the limit was hit.
     */
    fun clearBindTimes() {
        bindTimes = 0
        MLog.r(TAG, "clearBindTimes")
    }

    /**
     * Guarded by its own monitor because callers on any thread may add tasks while a drain is in
     * progress.
     */
    private var pendingTasks = mutableListOf<Runnable>()

    /**
     * The queue is copied and cleared under the lock, and the tasks run outside it. A task queued
     * during the run waits for the next drain instead of being lost or run twice.
     */
    private fun runPendingTasks() {
        val tasks = synchronized(pendingTasks) { pendingTasks.toList().also { pendingTasks.clear() } }
        tasks.forEach { it.run() }
    }

    fun getApiInstance() = qqMusicApi

    /**
     * 确保与QQ音乐服务绑定，绑定结果通过 callback 返回
     */
    fun ensureBound(callback: ((Boolean) -> Unit)? = null) {
        // In the disconnected case, a non-zero result from CommonCmd.o is only logged, and binding
        // goes ahead anyway.
        when (connectionState) {
            STATE_DISCONNECTED -> {
                // The task is queued before binding starts. It fires when onServiceConnected runs
                // or the tries run out, not when bindService returns.
                synchronized(pendingTasks) {
                    pendingTasks.add {
                        notifyBoundCallback(callback)
                    }
                }
                UtilContext.e().apply {
                    if (CommonCmd.o(
                            this,
                            packageName,
                            Global.opiAppId,
                            getSdkKey()
                        ) != 0
                    ) {
                        MLog.i(TAG, "startQQMusicProcess failed:$packageName")
                    }
                }
                retryBind()
            }

            // Only queues; the callback fires on the next drain, from a connection or from the
            // retry limit.
            STATE_CONNECTING -> {
                synchronized(pendingTasks) { pendingTasks.add { notifyPendingCallback(callback) } }
            }

            // Runs at once on the caller's thread, with no queueing.
            STATE_CONNECTED -> {
                callback?.invoke(true)
            }
        }

    }

    private fun notifyBoundCallback(callback: ((Boolean) -> Unit)?) {
        callback?.invoke(isBound())
    }

    private fun notifyPendingCallback(callback: ((Boolean) -> Unit)?) {
        callback?.invoke(isBound())
    }

    /**
     * execute操作，自动保证bind
     *
     * @param bundle 参数
     * @param cb     回调。注意：不保证在主线程！
     * @param bind   是否预先绑定
     */
    fun execute(
        action: String,
        bundle: Bundle?,
        bind: Boolean,
        cb: ((Bundle) -> Unit)? = null
    ): Bundle {
        MLog.f(TAG, "executing [$action]")
        if (bind) {
            // This lambda may run much later; the method returns code 0 without waiting for it.
            ensureBound {
                if (it) {
                    // Takes the synchronous path with bind=false, so cb gets the direct result,
                    // once.
                    if (action == "hi") {
                        // 存在HI时就尝试同步执行
                        val result = execute(action, bundle, false, cb)
                        cb?.invoke(result)
                        return@ensureBound
                    }
                    try {
                        qqMusicApi?.executeAsync(action, bundle, object :
                            IQQMusicApiCallback.Stub() {
                            override fun onReturn(result: Bundle) {
                                MLog.r(TAG, "executing res:${result.toPrintableString()}")
                                result.handleResult()
                                cb?.invoke(result)
                            }
                        })
                    } catch (e: Exception) {
                        QLog.warn(TAG, "executing [$action] failed", e)
                        // A remote failure is reported with the same 228 code as an unbound
                        // service.
                        cb?.invoke(Bundle().apply { putInt("code", 228) })
                    }
                } else {
                    // 228: 未绑定
                    Bundle().apply {
                        putInt("code", 228)
                    }.also { cb?.invoke(it) }
                }

            }
            // 即使cb非空也返回成功
            return Bundle().apply { putInt("code", 0) }
        } else {
            // cb is used only when not bound; a bound call's result is returned, not passed to cb.
            if (isBound()) {
                val result = try {
                    qqMusicApi?.execute(action, bundle)
                } catch (e: Exception) {
                    QLog.warn(TAG, "executing [$action] failed", e)
                    null
                }
                MLog.r(TAG, "executing res:${result?.toPrintableString()}")
                // The result is null when the interface is missing or the call threw; both map to
                // code 228.
                result ?: return Bundle().apply { putInt("code", 228) }
                result.handleResult()
                return result
            } else {
                // 228: 未绑定
                return Bundle().apply {
                    putInt("code", 228)
                }.also {
                    cb?.invoke(it)
                    MLog.f(TAG, "executing [$action] not bind")
                }
            }
        }
    }

    /**
     * 注册事件监听，未绑定时返回 null
     *
     * @param event    事件类型列表
     * @param listener 回调。注意：不保证在主线程！
     */
    fun registerAsync(
        event: List<String>,
        listener: IQQMusicApiEventListener
    ): Bundle? {
        return qqMusicApi?.registerEventListener(event, listener)
    }

    /**
     * Sets both fields together, so a non-null API makes ensureBound take the connected branch.
     */
    @VisibleForTesting
    fun setApiForTest(qqMusicApi: IQQMusicApi?) {
        this.qqMusicApi = qqMusicApi
        this.connectionState = if (qqMusicApi != null) {
            STATE_CONNECTED
        } else {
            STATE_DISCONNECTED
        }
    }

    /**
     * Writes one key=value pair per line, using Bundle.get for each key.
     */
    fun Bundle.toPrintableString(): String = keySet().joinToString("\n") { "$it=${get(it)}" }

    private fun Bundle?.handleResult() {
        this ?: return
        commonCmd()
    }

    private fun Bundle.commonCmd() {
        // getInt returns 0 when "code" is absent, so such results match no branch.
        when (getInt("code")) {
            // CommonCmd.loginQQMusic
            7 -> {
                MLog.f(TAG, "commonOpen: CommonCmd.loginQQMusic")
            }

            // CommonCmd.verifyCallerIdentity
            5 -> {
                MLog.f(TAG, "commonOpen: CommonCmd.verifyCallerIdentity")
                val context = UtilContext.e()
                // Throws if the context is null.
                Global.getLoginModuleApi().initLogin(context!!)
            }
        }
    }

    /**
     * Binds when needed and waits for the connection, at most 3 s, off the main thread; on the main
     * thread it does not wait, since the connection arrives there.
     */
    fun ensureBoundSync(): Boolean {
        // The callback only counts down the latch. For example, if the service connects on the
        // fourth retry (about 2 s), this returns true. If retries run past 3 s, it returns false
        // while binding goes on in the background.
        if (isBound()) return true
        val latch = CountDownLatch(1)
        ensureBound { latch.countDown() }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            latch.await(3, TimeUnit.SECONDS)
        }
        return isBound()
    }

    /**
     * With opiAppId 1001 this gives "hz_app_sdk1001", which is passed to CommonCmd.o.
     */
    fun getSdkKey() = "hz_app_sdk" + Global.opiAppId
    /**
     * Bound means the interface is non-null, whatever connectionState holds.
     */
    fun isBound() = qqMusicApi != null
}

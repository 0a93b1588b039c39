/*
 * Keeps one shared screen-recording state, updated from pushed device commands caught by an
 * observer and from status and stop replies sent through DeviceCommander. Each update replaces or
 * edits recordState, cancels the pending tick, notifies weakly held listeners and, while
 * isRecording is 1, restarts a main-looper tick that adds one second to duration. init must run
 * first so the handler and observer exist; release undoes both, after which handler calls do
 * nothing.
 */
package com.alibaba.wow.wowmaintab

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.LifecycleCoroutineScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.wowmaintab.business.DeviceCommander
import com.alibaba.wow.wowmaintab.business.event.command.ScreenCaptureCmd
import com.alibaba.wow.wowmaintab.data.WowRecordState
import com.alibaba.wow.wowmaintab.utils.HomeLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

object ScreenRecordManager {

    private const val TAG = "ScreenRecordManager"

    /**
     * Created by init on the main looper; null before init and after release, so every handler?.
     * call is then a no-op.
     */
    private var handler: Handler? = null

    private var commandObserver: IGMACommandObserve? = null

    const val RECORD_TICK_WHAT = 1001

    var recordState: WowRecordState? = null

    /**
     * Weak references let a listener be collected without removal; cleared entries are skipped
     * when notifying but stay in the list.
     */
    private val listeners = mutableListOf<WeakReference<OnScreenRecordListener>>()

    interface OnScreenRecordListener {
        fun onRecordTick()

        fun onRecordDataUpdate(needRefresh: Boolean = true)
    }

    fun addOnScreenRecordListener(listener: OnScreenRecordListener) {
        listeners.add(WeakReference(listener))
    }

    fun removeOnScreenRecordListener(listener: OnScreenRecordListener) {
        listeners.removeIf { it.get() == listener }
    }

    fun release() {
        commandObserver?.let {
            // Uses the same channel byte 34 as registerCommandObserve, so this removes the
            // observer registered there.
            RuntimeAPI.unregisterGMACommandObserve(34.toByte(), it)
        }
        commandObserver = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    fun init() {
        initHandler()
        registerCommandObserve()
    }

    private fun initHandler() {
        val mainLooper = Looper.getMainLooper()
        handler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                if (msg.what != RECORD_TICK_WHAT) {
                    return
                }
                // Clears any queued tick so at most one stays pending, even when an update has
                // just scheduled one.
                handler?.removeMessages(RECORD_TICK_WHAT)
                listeners.forEach { item ->
                    item.get()?.onRecordTick()
                }
                recordState?.let { item ->
                    if (item.isRecording != 1) {
                        return
                    }
                    val doubleDuration = item.duration ?: 0
                    val max = item.maxDuration ?: 600
                    // With no maxDuration the cap is 600: a duration of 600 still becomes 601 and
                    // schedules another tick, which then sees 601 > 600 and stops; a null duration
                    // starts at 0.
                    if (doubleDuration <= max) {
                        item.duration = doubleDuration + 1
                        handler?.sendEmptyMessageDelayed(RECORD_TICK_WHAT, 1000)
                    }
                }
            }
        }
    }

    private fun registerCommandObserve() {
        commandObserver = IGMACommandObserve { info ->
            HomeLog.d(TAG, "register GMA record command: info = $info")
            when (info.command) {
                // Only command 5 carries record state; any other command is ignored.
                5.toByte() -> {
                    try {
                        // If parsing throws, the catch below logs it and the previous recordState
                        // is kept.
                        recordState = JSON.parseObject(info.data, WowRecordState::class.java)
                        handler?.removeMessages(RECORD_TICK_WHAT)
                        listeners.forEach { item ->
                            item.get()?.onRecordDataUpdate()
                        }
                        if (recordState != null && recordState?.isRecording == 1) { // 正在录屏，启动计时
                            // Sent without delay, so the first tick runs at once, calls
                            // onRecordTick and adds a second before the 1000 ms cadence starts.
                            handler?.sendEmptyMessage(RECORD_TICK_WHAT)
                        } else {
                            if (recordState != null && recordState?.isRecording == 0) { // 录屏完成
                                // A stop with code 0 shows the success toast; any other code,
                                // including null, shows the failure toast.
                                if (recordState != null && recordState?.code == 0) {
                                    ToastUtils.showToast(WowApp.getApplication().getString(R.string.main_tab_capture_screen_success_tip))
                                } else {
                                    ToastUtils.showToast(WowApp.getApplication().getString(R.string.main_tab_record_screen_fail_tip))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        HomeLog.e(TAG, "receive GMA record command update fail，e = $e")
                    }
                }
                else -> {
                    // nothing to do
                }
            }
        }
        RuntimeAPI.registerGMACommandObserve(34.toByte(), commandObserver)
    }

    fun queryRecordState(lifecycleScope: LifecycleCoroutineScope, needRefresh: Boolean) {
        lifecycleScope.launch {
            try {
                // A reply that is not a JSONObject throws ClassCastException here, which the catch
                // logs, leaving state and listeners untouched.
                val status = DeviceCommander.sendToDevice(ScreenCaptureCmd.statusCmd, false) as JSONObject
                HomeLog.d(TAG, "queryRecordState result = $status")
                // Serialized and parsed again to map the reply onto WowRecordState; unlike the
                // pushed update, no toast is shown here.
                recordState = JSON.parseObject(status.toJSONString(), WowRecordState::class.java)
                handler?.removeMessages(RECORD_TICK_WHAT)
                listeners.forEach { item ->
                    item.get()?.onRecordDataUpdate(needRefresh)
                }
                if (recordState?.isRecording == 1) { // 正在录屏，启动计时
                    handler?.sendEmptyMessage(RECORD_TICK_WHAT)
                }
            } catch (t: Throwable) {
                HomeLog.e(TAG, "queryRecordState error $t")
            }
        }
    }

    fun stopRecord(lifecycleScope: LifecycleCoroutineScope) {
        // Read before launching, so the stop request carries the trace of the state current at
        // call time.
        val traceId = recordState?.traceId
        lifecycleScope.launch {
            try {
                val result = DeviceCommander.sendToDevice(ScreenCaptureCmd.pauseCmd, true, traceId) as JSONObject
                HomeLog.d(TAG, "stopRecord result = $result")
                // Compares with an Int 0, so only a code equal to that value counts as success.
                val succeeded = result.get("code") == 0
                handler?.removeMessages(RECORD_TICK_WHAT)
                // Edits the existing state in place; if recordState is null, listeners are still
                // notified with nothing changed.
                recordState?.let { state ->
                    state.isRecording = 0
                    state.code = if (succeeded) 0 else -1
                }
                listeners.forEach { item ->
                    item.get()?.onRecordDataUpdate(true)
                }
            } catch (t: Throwable) {
                HomeLog.e(TAG, "stopRecord error $t")
                // Any thrown error, including a failed cast, counts as a failed stop: toast, state
                // marked stopped with code -1, and listeners refreshed.
                ToastUtils.showToast(WowApp.getApplication().getString(R.string.main_tab_record_screen_fail_tip))
                handler?.removeMessages(RECORD_TICK_WHAT)
                recordState?.let { state ->
                    state.isRecording = 0
                    state.code = -1
                }
                listeners.forEach { item ->
                    item.get()?.onRecordDataUpdate(true)
                }
            }
        }
    }
}

/*
 * Turns command messages from the glasses into one observable broadcast state.
 * registerCommandReceiver adds a single observer that keeps only namespace-33 messages. It sends
 * command 51 payloads to handleStateCommand, and command 50 payloads, after a two-second duplicate
 * filter, to handleCloseCommand. Any non-null result is written to mutableStateFlow, which
 * collectors read through stateFlow. stopListening resets the state to null and removes the
 * observer, after which registerCommandReceiver can register again.
 */
package com.alibaba.wow.broadcast.repository

import android.os.SystemClock
import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener
import com.alibaba.wow.commonservice.gma.GMAMessageData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * 直播端 眼镜状态管理
 */
class BroadcastRepository {

    /**
     * Holds the latest state; null means nothing has been received yet or listening was stopped.
     * Because it is a StateFlow, assigning a value equal to the current one (same state and
     * message) does not notify collectors again.
     */
    private val mutableStateFlow = MutableStateFlow<BroadcastStateInfo?>(null)
    val stateFlow: StateFlow<BroadcastStateInfo?> = mutableStateFlow.asStateFlow()

    /**
     * elapsedRealtime of the last close command that was processed. Skipped duplicates do not move
     * it, so the window always counts from the last handled message.
     */
    private var lastHandledTime = 0L
    /**
     * Set when an observer is registered and cleared on unregister. The stored instance is the one
     * passed to remove, and a non-null value blocks a second registration.
     */
    private var listener: GMACommandDataReceiverListener? = null

    companion object {
        private const val TAG = "PublisherBroadcastRepository"
        /**
         * Example: close commands at 10000 ms and 11500 ms differ by 1500, so the second is
         * skipped; one at 12100 ms differs by 2100 from the handled one and passes.
         */
        private const val DUPLICATE_WINDOW_MS = 2000L
    }




    /**
     * Never yields null. A reason containing the case-sensitive text "WiFi disconnected" maps to
     * P2P_DISCONNECTED; any other reason, a missing reason, or an unparsable payload maps to
     * STOPPED_CLOSE.
     */
    private fun handleCloseCommand(data: ByteArray): BroadcastStateInfo {
        return try {
            val jsonObject = JSONObject(String(data, Charsets.UTF_8))
            LogUtils.d(TAG, "handleCommandCloseData: params = $jsonObject")
            if (jsonObject.has("reason") && jsonObject.getString("reason").contains("WiFi disconnected")) {
                BroadcastStateInfo(
                    state = BroadcastState.P2P_DISCONNECTED,
                    message = "p2p连接已断开"
                )
            } else {
                BroadcastStateInfo(
                    state = BroadcastState.STOPPED_CLOSE,
                    message = "眼镜直播关闭"
                )
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "handleCommandData error: ${e.message}")
            BroadcastStateInfo(
                state = BroadcastState.STOPPED_CLOSE,
                message = "眼镜直播关闭"
            )
        }

    }

    /**
     * Accepts only the stopped, paused, ready and resumed states, each with a fixed message. Any
     * other value (including unReady), a missing "state" key or an unparsable payload returns
     * null, so the caller keeps the current state.
     */
    private fun handleStateCommand(data: ByteArray): BroadcastStateInfo? {
        return try {
            val jsonObject = JSONObject(String(data, Charsets.UTF_8))
            if (jsonObject.has("state")) {
                val state = jsonObject.getString("state")
                LogUtils.d(TAG, "handleCommandData: state = $state")
                when (state) {
                    BroadcastState.STOPPED -> {
                        LogUtils.i(TAG, "glass直播已停止")
                        BroadcastStateInfo(
                            state = state,
                            message = "glass直播已停止"
                        )
                    }
                    BroadcastState.PAUSED -> {
                        LogUtils.i(TAG, "glass直播已暂停")
                        BroadcastStateInfo(
                            state = state,
                            message = "glass直播已暂停"
                        )
                    }
                    BroadcastState.READY -> {
                        LogUtils.i(TAG, "glass直播已就绪")
                        BroadcastStateInfo(
                            state = state,
                            message = "glass直播已就绪"
                        )
                    }
                    BroadcastState.RESUMED -> {
                        LogUtils.i(TAG, "glass直播已恢复")
                        BroadcastStateInfo(
                            state = state,
                            message = "glass直播已恢复"
                        )
                    }

                    else -> {
                        null
                    }
                }
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "handleCommandData error: ${e.message}")
            null
        }
    }

    /**
     * 注册命令接收器
     */
    fun registerCommandReceiver() {
        // Makes repeated calls harmless, since no second observer is added until
        // unregisterCommandReceiver clears the field.
        if (listener != null) {
            LogUtils.d(TAG, "直播状态监听器已存在，跳过重复注册")
            return
        }
        val receiver = GMACommandDataReceiverListener { messageData ->
            try {
                if (messageData.nameSpace.value().toInt() != 33) {
                    return@GMACommandDataReceiverListener
                }
                LogUtils.d(TAG, "commandDataReceiverListener messageData = $messageData, commandId = ${messageData.commandId.toInt()}")
                // Each command has its own try/catch, so a bad payload is only logged. The outer
                // catch covers failures reading the namespace or command id, and other command ids
                // are ignored.
                when (messageData.commandId.toInt()) {
                    51 -> {
                        try {
                            LogUtils.d(TAG, "收到眼镜端直播状态命令: ${String(messageData.commandData, Charsets.UTF_8)}")
                            val newStateInfo = handleStateCommand(messageData.commandData)
                            if (newStateInfo != null) {
                                mutableStateFlow.value = newStateInfo
                            }
                        } catch (e: Exception) {
                            LogUtils.d(TAG, "直播glass 数据异常 e= ${e.message}")
                        }
                    }
                    50 -> {
                        try {
                            LogUtils.d(TAG, "收到眼镜端直播状态命令: ${String(messageData.commandData, Charsets.UTF_8)}")

                            // 防抖处理：2秒内重复消息直接返回
                            val now = SystemClock.elapsedRealtime()
                            // Only command 50 is debounced; command 51 state updates are applied
                            // every time they arrive.
                            if (now - lastHandledTime < DUPLICATE_WINDOW_MS) {
                                LogUtils.d(TAG, "2秒内重复消息，跳过处理")
                                return@GMACommandDataReceiverListener
                            }
                            lastHandledTime = now
                            val newStateInfo = handleCloseCommand(messageData.commandData)
                            if (newStateInfo != null) {
                                mutableStateFlow.value = newStateInfo
                            }
                        } catch (e: Exception) {
                            LogUtils.d(TAG, "直播glass 数据异常 e= ${e.message}")
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.d(TAG, "直播glass 数据异常 e= ${e.message}")
            }
        }
        // Stored before the observer is added, so the instance removed later is the one registered
        // here.
        listener = receiver
        RuntimeContext.getInstance().commandManager.gmaService.addGMACommandDataReceiverObserver(
            GMAMessageData.GMAPDUNameSpace.values()[33], receiver
        )
        LogUtils.d(TAG, "直播glass状态监听已注册")
    }

    /**
     * 停止监听直播状态
     */
    fun stopListening(){
        LogUtils.d(TAG, "停止监听直播状态")
        // Resetting to null first lets collectors see that listening ended before the observer is
        // removed.
        mutableStateFlow.value = null
        unregisterCommandReceiver()
    }

    /**
     * 取消命令接收器
     */
    private fun unregisterCommandReceiver() {
        try {
            listener?.let { l ->
                RuntimeContext.getInstance().commandManager.gmaService.removeGMACommandDataReceiverObserver(
                    GMAMessageData.GMAPDUNameSpace.values()[33], l
                )
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "unregisterCommandReceiver error: ${e.message}")
        } finally {
            // Cleared even if removal throws, so a later registerCommandReceiver call is not
            // blocked by the guard.
            listener = null
        }
    }



}

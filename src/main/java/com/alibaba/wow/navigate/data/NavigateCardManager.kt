/*
 * Decides which navigate card to show or remove. It listens to navigation-state changes, device
 * connect and disconnect, the navigate switch, and home resume, and re-runs one decision for each
 * of them. The decision combines the last navigation state, AMap authorization, and a persisted
 * flag set when the user cancels the auth card. `init` must run before any callbacks arrive. The
 * state is a plain field touched from those callbacks, and a card-close event on the EventBus
 * updates the cancel flag.
 */
package com.alibaba.wow.navigate.data

import android.app.Activity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.commonservice.location.NaviModuleState
import com.alibaba.wow.commonservice.location.OnNaviStateListener
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.NavigateSwitch
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.IDeviceConnectStateChangeCallback
import com.alibaba.wow.navigate.data.NavigateCardState.GAODE_AUTH
import com.alibaba.wow.navigate.data.NavigateCardState.GAODE_NAVI
import com.alibaba.wow.navigate.data.NavigateCardState.GAODE_NAVI_AND_PROJECTION
import com.alibaba.wow.navigate.data.NavigateCardState.NAVI
import com.alibaba.wow.navigate.data.NavigateCardState.NOTHING
import com.alibaba.wow.router.OService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object NavigateCardManager : OnNaviStateListener, IDeviceConnectStateChangeCallback,
    NavigateSwitch.OnNavigateSwitchChangedListener, HomeStatusService.HomeStatusListener {
    const val TAG = "NavigateCard.Manager"
    const val KEY_THROUGH_AUTH_PROCESS = "through_auth_process"
    const val KEY_USER_CLICK_CANCEL_AUTH = "user_click_cancel_auth"
    /**
     * The last state from `onStateChanged`, with null mapped to 0. Values 0 to 3 each select a
     * different card branch in `addStateCardIfNeeded`.
     */
    private var mCurrentState: Int = 0

    fun init() {
        AgentManager.instance.registerNaviState(this)
        AgentManager.instance.registerDeviceConnectStateChange(this)
        NavigateSwitch.addOnNavigateSwitchChangedListener(this)
        OService.getService(HomeStatusService::class.java)?.addHomeStatusListener(this)
        // Registers with EventBus only when not already registered, so a second `init` does not
        // subscribe twice.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
    }

    fun onStartAMapAuth() {
        // Persists a flag of 1 under this key so that it survives restarts.
        SharedPreferencesUtils.putInt(KEY_THROUGH_AUTH_PROCESS, 1)
    }

    /**
     * Removes the auth card after success unless the state is 1, where the navigation card is
     * shown instead.
     */
    fun onAMapAuthSuccess() {
        if (mCurrentState != 1) {
            GAODE_AUTH.delete()
        }
    }

    private fun isThroughAuthProcess(): Boolean {
        return SharedPreferencesUtils.getInt(KEY_THROUGH_AUTH_PROCESS, 0) == 1
    }

    private fun isUserClickCancelAuth(): Boolean {
        return SharedPreferencesUtils.getInt(KEY_USER_CLICK_CANCEL_AUTH, 0) == 1
    }

    private fun addStateCardIfNeeded() {
        LogUtils.d(
            TAG,
            "addStateCardIfNeeded >>> mCurrentState: $mCurrentState isEnabled: ${NavigateSwitch.isEnabled()} isConnected: ${NavigateManager.instance.isDeviceConnect()}"
        )
        // This gate wins over every state. For example, with the switch on but no device
        // connected, any state ends in `NOTHING.delete()`.
        if (!NavigateSwitch.isEnabled() || !NavigateManager.instance.isDeviceConnect()) {
            NOTHING.delete()
            return
        }
        // Traced example: state 3 with AMap authorized adds `GAODE_NAVI_AND_PROJECTION`, while
        // state 3 without authorization adds `GAODE_AUTH`.
        when (mCurrentState) {
            0 -> {
                if (AgentManager.instance.isAMapAuth()) {
                    // 不再提示授权信息
                    NOTHING.delete()
                } else {
                    // Only state 0 honours the user's cancel choice. States 2 and 3 still show the
                    // auth card when unauthorized.
                    if (!isUserClickCancelAuth()) {
                        // 未授权，引导用户授权
                        GAODE_AUTH.add()
                    } else {
                        // 用户曾决定不再授权
                        NOTHING.delete()
                    }
                }
            }
            2 -> {
                if (AgentManager.instance.isAMapAuth()) {
                    // 授权成功
                    GAODE_NAVI.add()
                } else {
                    // 未授权，引导用户授权
                    GAODE_AUTH.add()
                }
            }
            3 -> {
                if (AgentManager.instance.isAMapAuth()) {
                    // 授权成功，添加导航卡片
                    GAODE_NAVI_AND_PROJECTION.add()
                } else {
                    GAODE_AUTH.add()
                }
            }
            1 -> {
                NAVI.add()
            }
            else -> {
                // 其它状态无需处理
            }
        }
    }

    @Subscribe(tags = ["EVENT_BUS_TAG_EVENT_CARD_CLOSE"], threadMode = ThreadMode.MAIN)
    fun onCardClickEvent(event: MessageEvent<Int>) {
        // A value of 1 sets the cancel flag permanently; nothing shown here ever resets it to 0.
        if (event.a() == 1) {
            // 当前点击的是[取消]按钮
            SharedPreferencesUtils.putInt(KEY_USER_CLICK_CANCEL_AUTH, 1)
            LogUtils.d(TAG, "onCardClickEvent >>> $event")
        }
    }

    override fun onEnabled() {
        addStateCardIfNeeded()
    }

    override fun onDisabled() {
        addStateCardIfNeeded()
    }

    override fun onStateChanged(state: NaviModuleState?) {
        // The state is stored before the card is recomputed, so the decision always sees the new
        // value.
        mCurrentState = state?.state ?: 0
        addStateCardIfNeeded()
    }

    override fun onDeviceConnect() {
        addStateCardIfNeeded()
    }

    override fun onDeviceDisconnect() {
        addStateCardIfNeeded()
    }

    override fun onHomeResume(activity: Activity?) {
        super.onHomeResume(activity)
        // Re-evaluates on every home resume, so the auth state is picked up after returning from
        // another screen.
        addStateCardIfNeeded()
    }

    fun release() {
        NavigateSwitch.removeOnNavigateSwitchChangedListener(this)
        // Unregisters from EventBus only if currently registered, which avoids an exception on a
        // repeated `release`.
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
    }
}

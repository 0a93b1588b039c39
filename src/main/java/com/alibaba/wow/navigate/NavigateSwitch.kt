/*
 * Holds a process-wide navigation on/off flag and a list of listeners, and notifies every listener
 * each time enable or disable runs. Listeners are notified even when the flag already had that
 * value. currentDeviceUUID is a separate, freely writable field.
 */
package com.alibaba.wow.navigate

import com.alibaba.wow.baseutil.utils.LogUtils

object NavigateSwitch {
    private val TAG = "NavigateSwitch"

    /**
     * Starts disabled. Reads go through isEnabled(), which logs every read.
     */
    private var isEnabled: Boolean = false

    private val mSwitchChangedListeners: MutableList<OnNavigateSwitchChangedListener> = mutableListOf()
    var currentDeviceUUID: String? = null

    fun addOnNavigateSwitchChangedListener(listener: OnNavigateSwitchChangedListener) {
        // The contains check keeps at most one entry per listener, so each listener gets one
        // callback per enable or disable.
        if (!mSwitchChangedListeners.contains(listener)) {
            mSwitchChangedListeners.add(listener)
        }
    }

    fun removeOnNavigateSwitchChangedListener(listener: OnNavigateSwitchChangedListener) {
        mSwitchChangedListeners.remove(listener)
    }

    fun disable() {
        isEnabled = false
        mSwitchChangedListeners.forEach { it.onDisabled() }
        LogUtils.d(TAG, "disable >>>>>>>>>>>>>")
    }

    fun enable() {
        isEnabled = true
        mSwitchChangedListeners.forEach { it.onEnabled() }
        LogUtils.d(TAG, "enable >>>>>>>>>>>>>")
    }

    fun isEnabled(): Boolean{
        LogUtils.d(TAG, "isEnabled: $isEnabled")
        return isEnabled
    }


    interface OnNavigateSwitchChangedListener {
        fun onEnabled()
        fun onDisabled()
    }
}

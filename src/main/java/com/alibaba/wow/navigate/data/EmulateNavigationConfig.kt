/*
 * Keeps emulator navigation settings in shared preferences, storing each flag as the int 1 or 0.
 * Every getter reads storage, so the backing field is written but never read. Defaults are:
 * emulator off, agent env on, speed 50, force on, wear on.
 */
package com.alibaba.wow.navigate.data

import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils

object EmulateNavigationConfig {
    const val KEY_ENABLED_EMULATOR = "KEY_ENABLED_EMULATOR"
    const val KEY_CUR_SPEED = "KEY_CUR_SPEED"
    const val KEY_ENABLED_FORCE = "KEY_ENABLED_FORCE"
    const val KEY_ENABLED_WEAR = "KEY_ENABLED_WEAR"
    const val KEY_AGENT_ENV = "KEY_AGENT_ENV"

    /**
     * A plain in-memory value that is separate from the stored mAgentEnv.
     */
    var agentEnv = 1

    var mEnabledEmulator: Boolean = false
        get() = SharedPreferencesUtils.getInt(KEY_ENABLED_EMULATOR, 0) == 1
        set(value) {
            field = value
            SharedPreferencesUtils.putInt(KEY_ENABLED_EMULATOR, if (value) 1 else 0)
        }

    var mAgentEnv: Boolean = true
        get() = SharedPreferencesUtils.getInt(KEY_AGENT_ENV, 1) == 1
        set(value) {
            field = value
            SharedPreferencesUtils.putInt(KEY_AGENT_ENV, if (value) 1 else 0)
        }

    var mCurSpeed: Int = 50
        get() = SharedPreferencesUtils.getInt(KEY_CUR_SPEED, 50)
        set(value) {
            field = value
            SharedPreferencesUtils.putInt(KEY_CUR_SPEED, value)
        }

    var mEnabledForce: Boolean = true
        get() = SharedPreferencesUtils.getInt(KEY_ENABLED_FORCE, 1) == 1
        set(value) {
            field = value
            SharedPreferencesUtils.putInt(KEY_ENABLED_FORCE, if (value) 1 else 0)
        }

    var mEnabledWear: Boolean = true
        get() = SharedPreferencesUtils.getInt(KEY_ENABLED_WEAR, 1) == 1
        set(value) {
            field = value
            SharedPreferencesUtils.putInt(KEY_ENABLED_WEAR, if (value) 1 else 0)
        }

}

/*
 * Launches the voice-command intent at a fixed vendor resolver component, built lazily on first
 * use, and reports the device as supported only below API level 31.
 */
package com.alibaba.wow.keepalive.voice

import android.content.ComponentName

/**
 * 荣耀设备的语音激活实现
 */
class VoiceActivateHonor() : VoiceActivate() {
    private val honorComponent: ComponentName by lazy {
        ComponentName(
            "com.hihonor.android.internal.app",
            "com.hihonor.android.internal.app.HwResolverActivity"
        )
    }


    override fun activateVoiceRecognition(): Boolean {
        startVoiceResolve(component = honorComponent)
        return true
    }

    override fun isDeviceSupport(): Boolean {
        return !isApi31OrLater()
    }
}

/*
 * Launches ACTION_VOICE_COMMAND at the framework's own resolver component in package "android".
 * Support is claimed only on API 31 or later. The class is open so a subclass can reuse the
 * launch.
 */
package com.alibaba.wow.keepalive.voice

import android.content.ComponentName

/**
 * Oppo 设备的语音激活实现
 */
open class VoiceActivateOppo() : VoiceActivate() {
    private val oppoComponent: ComponentName by lazy {
        ComponentName(
            "android",
            "com.android.internal.app.ResolverActivity"
        )
    }

    override fun activateVoiceRecognition(): Boolean {
        startVoiceResolve(component = oppoComponent)
        return true
    }

    override fun isDeviceSupport(): Boolean {
        return isApi31OrLater()
    }
}

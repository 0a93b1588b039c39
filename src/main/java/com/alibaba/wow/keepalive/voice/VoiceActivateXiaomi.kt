/*
 * Activates voice commands only when no single assistant app is the resolved default. If an app is
 * set, it shows a toast naming that assistant and returns false. Otherwise it starts the intent
 * with no fixed component and returns whether the launch succeeded.
 */
package com.alibaba.wow.keepalive.voice

import android.annotation.SuppressLint
import android.os.Build
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.keepalive.component.KeepLog

/**
 * 小米设备的语音激活实现
 */
class VoiceActivateXiaomi() : VoiceActivate() {


    override fun activateVoiceRecognition(): Boolean {
        val ctx = WowApp.getApplication()
        val voiceAppPkg = resolveVoiceApp(ctx)

        // Only the framework's own resolver package passes; an empty result, meaning nothing
        // resolved, also takes the toast path.
        if ("android" != voiceAppPkg) {
            val name = resolveVoiceAppName(ctx,voiceAppPkg)
            ToastUtils.showToast("当前语音助手为$name, 请移除后重试")
            KeepLog.logDebug("WowVoice", "activateVoiceRecognition: 当前语音助手为$name, 请移除后重试")

            return false
        }

        return startVoiceResolve(ctx, null)
    }

    @SuppressLint("AnnotateVersionCheck")
    override fun isDeviceSupport(): Boolean {
        // Q is API 29, so support starts at API 30.
        return Build.VERSION.SDK_INT >  Build.VERSION_CODES.Q
    }
}

/*
 * Handles a keep-alive launch request. It records the launch with KeepAliveCenter before the
 * normal activity setup, shows a toast only in debug builds, logs a timestamped warning, and then
 * finishes at once without showing any content.
 */
package com.alibaba.wow.keepalive.voice

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.keepalive.KeepAliveCenter
import com.alibaba.wow.keepalive.component.KeepLog

class WowVoiceLauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        KeepAliveCenter.markHfpActivityLaunch()
        super.onCreate(savedInstanceState)
        if (WowApp.isDebug) {
            Toast.makeText(this, "收到HFP拉活指令", Toast.LENGTH_LONG).show()
        }
        KeepLog.logWarn("WowVoice", "WowVoiceLauncherActivity onCreate ${System.currentTimeMillis()}")
        finish()
    }
}

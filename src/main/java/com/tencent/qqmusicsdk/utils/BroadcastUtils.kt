/*
 * Sends every broadcast register, send and unregister call down one of two paths, chosen by
 * isRealtimeP2p() at the moment of the call. When it is true, the call goes to the in-process
 * LocalBroadcastManager. Otherwise it goes to the Context's system broadcast methods. A null
 * context is first replaced by the application context.
 */
package com.tencent.qqmusicsdk.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

/**
 * 封装广播的注册、发送和取消注册；配置开启时改走LocalBroadcastManager
 */
@Suppress("unused")
object BroadcastUtils {

    /**
     * Receivers registered while isRealtimeP2p() is true live in LocalBroadcastManager, so
     * unregisterReceiver must run while the config reports the same mode, or it removes from the
     * wrong registry.
     */
    private const val TAG = "BroadcastUtils"

    /**
     * 与Context.RECEIVER_NOT_EXPORTED取值相同
     */
    const val RECEIVER_NOT_EXPORTED = 4

    /**
     * 与Context.RECEIVER_EXPORTED取值相同
     */
    const val RECEIVER_EXPORTED = 2

    /**
     * context为null时使用全局context
     */
    fun registerReceiver(
        context: Context?,
        receiver: BroadcastReceiver,
        intentFilter: IntentFilter,
        flags: Int
    ) {
        val c = context ?: UtilContext.getApplicationContext()
        // In local mode the flags argument is not used, because LocalBroadcastManager registration
        // takes no export flags.
        if (QQMusicConfigNew.isRealtimeP2p()) {
            LocalBroadcastManager.getInstance(c).registerReceiver(receiver, intentFilter)
        } else {
            // Passes the original, possibly null context on, and registerSystemReceiver resolves
            // the fallback again by itself.
            registerSystemReceiver(context, receiver, intentFilter, flags)
        }
    }

    fun registerSystemReceiver(
        context: Context?,
        receiver: BroadcastReceiver,
        intentFilter: IntentFilter,
        flags: Int
    ) {
        val c = context ?: UtilContext.getApplicationContext()
        // Flags reach the system only on API 33 (TIRAMISU) and above. On older versions they are
        // dropped and the two-argument overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            c.registerReceiver(receiver, intentFilter, flags)
        } else {
            c.registerReceiver(receiver, intentFilter)
        }
    }

    fun sendBroadcast(context: Context?, intent: Intent) {
        val c = context ?: UtilContext.getApplicationContext()
        // A local broadcast reaches only receivers registered through LocalBroadcastManager in
        // this process. It does not reach receivers registered with the system.
        if (QQMusicConfigNew.isRealtimeP2p()) {
            LocalBroadcastManager.getInstance(c).sendBroadcast(intent)
        } else {
            c.sendBroadcast(intent)
        }
    }

    /**
     * 系统广播时限定为本应用的包名
     */
    fun sendPackageBroadcast(context: Context?, intent: Intent) {
        val c = context ?: UtilContext.getApplicationContext()
        // In local mode the intent's package is left unchanged, since the broadcast never leaves
        // the process.
        if (QQMusicConfigNew.isRealtimeP2p()) {
            LocalBroadcastManager.getInstance(c).sendBroadcast(intent)
        } else {
            intent.setPackage(c.packageName)
            c.sendBroadcast(intent)
        }
    }

    fun unregisterReceiver(context: Context?, receiver: BroadcastReceiver) {
        val c = context ?: UtilContext.getApplicationContext()
        if (QQMusicConfigNew.isRealtimeP2p()) {
            LocalBroadcastManager.getInstance(c).unregisterReceiver(receiver)
        } else {
            c.unregisterReceiver(receiver)
        }
    }

}

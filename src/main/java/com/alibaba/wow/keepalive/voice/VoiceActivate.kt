/*
 * Base for voice-command activation handlers. getInstance picks a subclass from the detected
 * device type, and each subclass decides whether the device is supported and how to fire the
 * voice-command intent. Shared helpers query which apps handle ACTION_VOICE_COMMAND, resolve the
 * default handler and its label, and start the intent, optionally pinned to one component. Lookup
 * and launch failures are logged and turned into empty or false results instead of being thrown.
 */
package com.alibaba.wow.keepalive.voice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.keepalive.component.KeepDevice
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.data.DeviceType

/**
 * 语音激活功能
 */
abstract class VoiceActivate() {


    abstract fun isDeviceSupport(): Boolean

    /**
     * 激活语音识别功能
     */
    abstract fun activateVoiceRecognition(): Boolean

    /**
     * Default rule: settings count as correct only when the given package equals this app's own
     * package name.
     */
    open fun checkVoiceSettings(voiceAppPkg: String): Boolean {
        val result = voiceAppPkg == WowApp.getApplication().packageName
        KeepLog.logDebug("WowVoice", "checkVoiceSettings: 结果=$result")
        return result
    }

    /**
     * Collects the package of every activity that handles ACTION_VOICE_COMMAND. distinct keeps
     * first-seen order, so an app with two matching activities appears once. Any exception yields
     * an empty list.
     */
    protected fun getAllVoiceCommandApps(context: Context): List<String> {
        val intent = Intent(Intent.ACTION_VOICE_COMMAND)
        val pm: PackageManager = context.packageManager
        return try {
            val flags = 0x0002_0000 // == PackageManager.MATCH_ALL
            val resolveInfos: List<ResolveInfo> = pm.queryIntentActivities(intent, flags)
            val packages = mutableListOf<String>()
            for (ri: ResolveInfo in resolveInfos) {
                val pkg: String? = ri.activityInfo?.packageName
                if (pkg != null) packages.add(pkg)
            }
            val distinct = packages.distinct()
            KeepLog.logDebug("WowVoice", "getAllVoiceCommandApps: 支持 VOICE_COMMAND 的应用: ${distinct.joinToString(", ")}")

            return distinct
        } catch (e: Exception) {
            KeepLog.logError("WowVoice", "getAllVoiceCommandApps: 查询语音应用失败: ${e.message}")
            emptyList()
        }
    }

    protected fun isApi31OrLater(): Boolean {
        return android.os.Build.VERSION.SDK_INT >= 31
    }

    /**
     * NEW_TASK is added because the default context is the application, not an activity. With a
     * null component the system chooses the handler. The result is true when startActivity did not
     * throw.
     */
    protected fun startVoiceResolve(context: Context = WowApp.getApplication(), component: ComponentName?): Boolean {
        val intent = Intent(Intent.ACTION_VOICE_COMMAND)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (component != null) {
            KeepLog.logDebug("WowVoice", "startVoiceResolve: 设置组件为 ${component.flattenToString()}")
            intent.component = component
        }

        try {
            context.startActivity(intent)
            KeepLog.logDebug("WowVoice", "startVoiceResolve: 成功启动语音解析活动")
            return true;
        } catch (e: Exception) {
            KeepLog.logError("WowVoice", "startVoiceResolve: 启动语音解析时发生异常: ${e.message}")
            return false
        }


    }


    /**
     * 获取系统设置的语音 App
     */
    fun resolveVoiceApp(context: Context): String {
        // An empty string means no activity resolved for the intent.
        val intent = Intent(Intent.ACTION_VOICE_COMMAND)
        val componentName = intent.resolveActivity(context.packageManager)
        val result = componentName?.packageName ?: ""
        KeepLog.logDebug("WowVoice", "resolveVoiceApp: 系统配置的语音应用包名: $result")
        return result
    }

    /**
     * 获取应用名称
     */
    fun resolveVoiceAppName(context: Context,pkg:String): String {
        // Returns an empty string when the package is unknown or the lookup fails.
        return try {
            val pm = context.packageManager
            val info = pm.getApplicationInfo(pkg, 0)
            val result = pm.getApplicationLabel(info).toString()
            KeepLog.logDebug("WowVoice", "resolveVoiceAppName: 解析的应用名称: $result")
            result
        } catch (e: Exception) {
            KeepLog.logError("WowVoice", "resolveVoiceAppName: 解析语音应用名称失败: ${e.message}")
            ""
        }
    }

    companion object {
        /**
         * 创建对应的语音激活处理器
         */
        @JvmStatic
        fun getInstance(): VoiceActivate {
            // Only one device type maps to a working handler, and every other type falls back to
            // VoiceActivateNotSupport. A new instance is built on each call.
            val instance = when (KeepDevice.detectDeviceType()) {
                DeviceType.HUAWEI -> VoiceActivateHuawei()
                else -> VoiceActivateNotSupport()
            }
            KeepLog.logDebug("WowVoice", "getInstance: 成功创建实例: ${instance.javaClass.simpleName}")
            return instance
        }
    }


}

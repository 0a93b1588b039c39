/*
 * Immutable bundle of the Android context and app identity values. When omitted, traceIdPrefix
 * defaults to 11 and isWnsProcess to false.
 */
package com.lordaren.cyclone.builder

import android.content.Context

data class CycloneEnvironment(
    @JvmField val context: Context,
    @JvmField val ct: Int,
    @JvmField val appVersion: Int,
    @JvmField val appVersionName: String,
    @JvmField val channelId: String,
    @JvmField val userAgent: String,
    @JvmField val isDebug: Boolean,
    @JvmField val processName: String,
    @JvmField val logPath: String,
    val traceIdPrefix: Int = 11,
    val isWnsProcess: Boolean = false
)

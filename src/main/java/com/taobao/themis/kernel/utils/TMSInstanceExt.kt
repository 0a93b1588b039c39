@file:JvmName("TMSInstanceExt")

package com.taobao.themis.kernel.utils

import android.os.Handler
import android.os.Looper
import com.alibaba.ability.env.IAbilityContext
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.page.ITMSPage

fun TMSInstance.getAppName(): String? = getMetaInfo().manifest?.appName

fun TMSInstance.getAppLogo(): String? = getMetaInfo().manifest?.logo

fun TMSInstance.getAppDesc(): String? = getMetaInfo().manifest?.desc

/** The page an ability call came from, as the page put it into the call's context. */
fun IAbilityContext.getTMSPage(): ITMSPage? = payload as? ITMSPage ?: getUserData<ITMSPage>("tmsPage")

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs block at once on the main thread, else posts it there. */
fun runOnUiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

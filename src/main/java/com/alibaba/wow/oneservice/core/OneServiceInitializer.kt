/*
 * Static entry point, callable from Java, that passes plugin auto-registration and its success or
 * failure status through to OneServiceAutoRegister.
 */
package com.alibaba.wow.oneservice.core

import android.app.Application

@Suppress("unused")
object OneServiceInitializer {

    @JvmStatic
    fun autoRegister(application: Application?) {
        OneServiceAutoRegister.autoRegisterPlugins(application)
    }

    /**
     * 是否自动注册插件失败
     */
    @JvmStatic
    fun isAutoRegisterFailed() = OneServiceAutoRegister.isAutoRegisterFailed()

    /**
     * 是否自动注册插件成功
     */
    @JvmStatic
    fun isAutoRegisterSuccess() = OneServiceAutoRegister.isAutoRegisterSuccess()

}

/*
 * Base for startup tasks: forwards the name, thread flag, process and priority to Task, sets the
 * same weight on every task, and gives subclasses SDK config and context that are read lazily.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import android.content.Context
import com.tencent.bootloader.Task
import com.tencent.qqmusic.openapisdk.core.InitConfig
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK

/**
 * 所有 Boot 任务的基类，添加 InitConfig 支持
 */
abstract class BaseBootTask constructor(
    name: String,
    inUiThread: Boolean = false,
    process: String = "ALL_PROCESS",
    priority: Int = 0
) : Task(name, inUiThread, process, priority) {

    companion object {
        private const val DEFAULT_TIMEOUT = 2000
    }

    /**
     * OpenApiSDK.initConfig is read on first access, not when the task is built, and is cached
     * after that.
     */
    private val initConfigLazy = lazy { OpenApiSDK.initConfig }

    /**
     * 获取 InitConfig的代理
     */
    val initConfig: InitConfig by initConfigLazy


    /**
     * The first use of context also triggers the lazy read of initConfig.
     */
    private val contextLazy = lazy { initConfig.context }

    /**
     * 获取context
     */
    open val context: Context by contextLazy

    init {
        setWeight(DEFAULT_TIMEOUT)
    }

}

/*
 * Base for tasks flagged to run immediately, on the UI thread unless a subclass passes false.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

/**
 * 需UI线程中同步执行的阻塞型 Boot 任务基类
 */
abstract class BaseSyncTask constructor(
    name: String,
    inUiThread: Boolean = true,
) : BaseBootTask(name, inUiThread) {

    init {
        setRunImmediately(true)
    }

}

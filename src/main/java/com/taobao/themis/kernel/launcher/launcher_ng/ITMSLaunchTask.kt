package com.taobao.themis.kernel.launcher.launcher_ng

/**
 * Builds a log tag; a task named Load gives "Themis/Launch/Load".
 */
fun ITMSLaunchTask.toLaunchTag(): String = "Themis/Launch/$name"

/** One step of launching an instance. */
interface ITMSLaunchTask {
    val name: String
}

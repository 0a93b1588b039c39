// Stand-in for the task scheduling utility library: runs a task on an executor.
package com.alibaba.android.schedule

import java.util.concurrent.Executor

/**
 * Runs task on this executor.
 */
fun Executor.schedule(task: () -> Unit) {
    execute(task)
}

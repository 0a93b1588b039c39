/*
 * Contract for submitting task models and cancelling them by string ID.
 */
package com.alibaba.wow.keepalive.abs

import com.alibaba.wow.keepalive.data.model.TaskModel

interface ITaskRunner {

    fun submit(task: TaskModel)

    fun cancel(taskId: String)
}

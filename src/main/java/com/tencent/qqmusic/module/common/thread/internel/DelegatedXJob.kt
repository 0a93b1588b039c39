/*
 * Wraps another PriorityThreadPool job and runs it by handing the job context straight through,
 * returning that job's result.
 */
package com.tencent.qqmusic.module.common.thread.internel

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool

internal class DelegatedXJob<T>(
    private val job: PriorityThreadPool.Job<T>,
) : PriorityThreadPool.Job<T> {
    override fun run(jc: PriorityThreadPool.JobContext?): T {
        return job.run(jc)
    }
}

/*
 * Holds one executor for request work, built on the first read of reqThreadPool and shared
 * afterwards; Kotlin's default lazy synchronizes that first build.
 */
package com.tencent.qqmusic.openapisdk.business_common.network

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object NetworkThreadPool {
    /**
     * Used only as the pool's maximum size, which never limits how many threads it creates.
     */
    private const val maxPoolSize = Int.MAX_VALUE

    val reqThreadPool: ThreadPoolExecutor by lazy {
        ThreadPoolExecutor(
            4,  //核心线程数，保持的线程数。并不随着请求的个数减少而减少。
            maxPoolSize,  //最大线程数量，必须>= corePoolSize
            60,
            //当线程数大于corePoolSize时， 这个参数控制线程的保持时间。 或者设置了(allowCoreThreadTimeOut(boolean)) 线程的活动时间
            TimeUnit.SECONDS,  //单位
            SynchronousQueue(),
            //直接传递给工作线程的任务队列。
            //不保持那些等待执行的任务队列。新任务直接提交线程执行，若都在使用，会开启新的线程来执行。
            ThreadFactory { r -> //重写创建线程方法。默认的实现是 Executors.defaultThreadFactory
                val t =
                    Thread(r)
                // Thread ids are unique among live threads, so concurrent workers get distinct
                // names such as OpenApi-thread-42.
                t.name = "OpenApi-thread-" + t.id
                t
            },
        )
    }
}

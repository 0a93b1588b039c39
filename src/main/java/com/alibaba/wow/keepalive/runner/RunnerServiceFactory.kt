/*
 * Maps a RunnerType to an ITaskRunner. FOREGROUND and BACKGROUND both get DefaultServiceRunner and
 * differ only in its Boolean argument, while DEFAULT gets DefaultTaskRunner.
 */
package com.alibaba.wow.keepalive.runner

import com.alibaba.wow.keepalive.abs.ITaskRunner
import com.alibaba.wow.keepalive.runner.impl.DefaultServiceRunner
import com.alibaba.wow.keepalive.runner.impl.DefaultTaskRunner

object RunnerServiceFactory {
    /**
     * A new instance is built on every call, and nothing is cached.
     */
    fun createRunner(type: RunnerType): ITaskRunner {
        // The when has no else branch, so a new RunnerType needs a branch here to compile.
        return when (type) {
            RunnerType.FOREGROUND -> DefaultServiceRunner(true)
            RunnerType.BACKGROUND -> DefaultServiceRunner(false)
            RunnerType.DEFAULT -> DefaultTaskRunner()
        }
    }

    enum class RunnerType {
        FOREGROUND, BACKGROUND, DEFAULT
    }
}

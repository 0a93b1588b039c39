/*
 * Common contract for command handlers: a log tag taken from the runtime class, and an execute
 * step.
 */
package com.alibaba.wow.navigate.business

import com.alibaba.wow.agentRuntime.command.CommandInfo

/**
 * 执行业务逻辑基类
 */
abstract class BaseBusinessLogic {

    val TAG = this::class.java.simpleName

    /**
     * 执行业务逻辑
     */
    abstract fun execute(bytePayload: CommandInfo<Byte>?)
}

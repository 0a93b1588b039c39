/*
 * Abstract command that holds an optional CommandInfo, requires subclasses to implement run, and
 * whose getData always returns an empty string.
 */
package com.alibaba.wow.navigate.agent.gma.command

import com.alibaba.wow.agentRuntime.command.CommandInfo

abstract class BaseGmaCommand(val info: CommandInfo<Byte>?) {
    abstract fun run()
    fun getData():String?{
        return ""
    }
}

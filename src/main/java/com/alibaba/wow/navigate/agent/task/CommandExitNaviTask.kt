/*
 * Task that createAgentTask builds for the COMMAND_EXIT_NAVI action type.
 */
package com.alibaba.wow.navigate.agent.task

class CommandExitNaviTask : AgentTask<Any?>() {
    override fun start() {
        mResult?.run {

        }
    }
}

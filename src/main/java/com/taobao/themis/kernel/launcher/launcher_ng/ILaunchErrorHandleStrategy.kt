/*
 * Defines one way of handling a launch error: a caller can check shouldHandle, which is true
 * unless overridden, and then call handle with the current launch runtime.
 */
package com.taobao.themis.kernel.launcher.launcher_ng

interface ILaunchErrorHandleStrategy {

    /**
     * 该handler是否需要执行
     * @return true 执行，false 不执行
     */
    fun shouldHandle(): Boolean {
        return true
    }

    /**
     * 执行该策略具体处理方式
     * @param runtime 当前启动运行时
     */
    fun handle(runtime: TMSLaunchRuntime)

    @JvmInline
    value class HandleStrategy(val strategy: Int) {
        companion object {
            val IGNORE = HandleStrategy(0)
            val RETRY = HandleStrategy(1)
            val FALLBACK = HandleStrategy(2)
            val TERMINATE = HandleStrategy(3)
        }
    }
}

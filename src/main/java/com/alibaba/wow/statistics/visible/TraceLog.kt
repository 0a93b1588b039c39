/*
 * Starts tracing spans through the global tracer for a module and scene, optionally attaching a
 * parent span; the constants name modules that callers can pass.
 */
package com.alibaba.wow.statistics.visible

import com.taobao.analysis.v3.FalcoAbilitySpan
import com.taobao.analysis.v3.FalcoGlobalTracer

class TraceLog {
    companion object {
        const val FRAMEWORK: String = "Framework"
        const val LAUNCH: String = "Launch"
        const val DOMAIN: String = "Domain"
        const val GMA: String = "GMA"

        @JvmStatic
        fun startSpan(module: String, scene: String) = startSpanWithParent(module, scene)

        @JvmStatic
        @JvmOverloads
        fun startSpanWithParent(module: String, scene: String, parent: FalcoAbilitySpan? = null): FalcoAbilitySpan? {
            // Returns null whenever FalcoGlobalTracer.get() or any chained call yields null; the
            // parent is applied only when one is given.
            return FalcoGlobalTracer.get()?.r(module, scene)?.apply {
                if (parent != null) {
                    e(parent)
                }
            }?.n()
        }
    }
}

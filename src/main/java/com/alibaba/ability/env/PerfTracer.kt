/*
 * Keeps one timestamp per stage in first-mark order. Marking a stage again overwrites its time but
 * keeps its position.
 */
package com.alibaba.ability.env

/**
 * 性能trace链路信息: 记录一次Ability调用各阶段的耗时;
 */
class PerfTracer {
    private val stages = LinkedHashMap<String, Long>()

    /**
     * 记录阶段发生的时间点;
     */
    @Synchronized
    fun mark(stage: String) {
        stages[stage] = System.currentTimeMillis()
    }

    @Synchronized
    fun getStages(): Map<String, Long> = LinkedHashMap(stages)
}

package com.alibaba.wow.record.domain.task

/**
 * Task 状态
 */
enum class TaskState {
    /**
     * Forward path is CREATED, RECORDING, STOPPING, COMPLETED. COMPLETED and FAILED are end
     * states.
     */
    CREATED,      // 已创建
    RECORDING,    // 录音中
    STOPPING,     // 停止中
    COMPLETED,    // 已完成
    FAILED        // 失败
}

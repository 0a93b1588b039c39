package com.alibaba.wow.record.domain.guard

/**
 * 检查所处阶段
 */
enum class CheckPhase { PRE_START, RECORDING, WRITE_ERROR }

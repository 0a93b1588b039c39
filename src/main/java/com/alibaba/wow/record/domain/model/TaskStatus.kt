/*
 * Lifecycle states of an interaction task, from Idle through exiting to Error.
 */
package com.alibaba.wow.record.domain.model

import androidx.annotation.Keep

/**
 * WOW 录音任务状态
 */
@Keep
enum class TaskStatus {
    Idle,
    Entering,
    Running,
    TryExit,
    Exiting,
    Exited,
    Error,
}

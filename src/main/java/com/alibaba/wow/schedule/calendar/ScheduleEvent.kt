package com.alibaba.wow.schedule.calendar

import androidx.annotation.Keep

/**
 * 日程实体
 *
 */
@Keep
data class ScheduleEvent(
    val title: String, // 日程标题
    val startDate: String, // 开始时间
    val endDate: String, // 结束时间
    val cloudId: String? = null, // 云端对应ID
    val scheduleType: ScheduleType, // 日程类型
    val daysOfMonth: List<Int>? = emptyList(), // 每月中的重复日期
    val daysOfWeek: List<Int>? = emptyList(), // 每周中的重复日期
    val recurrenceEndDate: String? = "0",  // 重复结束时间
    val reminderOffsets: List<Int>? = emptyList(),// 提醒时间
    val eventIdentify: String? = ""
) {
    /**
     * scheduleType has no default value, so every event must be built with one of these constants.
     * ONCE is the only one without a label.
     */
    enum class ScheduleType {
        ONCE,
        DAILY, // 每日
        WEEKLY, // 每周
        MONTHLY, // 每月
        YEARLY,  // 每年
        OTHER, // 其他
    }
}

/*
 * Converts between a recurrence model and RRULE text, where the model holds a schedule type,
 * weekdays, month days and an end time. toRrule builds the rule string from a CustomRecurrence,
 * and parseRrule reads one back. Both use 1=Monday through 7=Sunday for weekdays and the UTC form
 * yyyyMMdd'T'HHmmss'Z' for UNTIL. withDefaultDays fills an empty day list from a start time, and
 * fromScheduleEvent lifts a ScheduleEvent into the model. The object keeps no state between calls.
 */
package com.alibaba.wow.schedule.calendar

import com.alibaba.wow.baseutil.utils.LogUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object RecurrenceConverter {

    /**
     * Weekdays run 1=Monday to 7=Sunday, and daysOfMonth is written to the rule as given.
     * recurrenceEndDate is in epoch millis, and null or 0 both mean no end.
     */
    data class CustomRecurrence(
        val scheduleType: ScheduleEvent.ScheduleType,
        val daysOfMonth: List<Int> = emptyList(),
        val daysOfWeek: List<Int> = emptyList(),
        val recurrenceEndDate: Long? = null // 结束日期（毫秒时间戳）
    )

    // 从自定义 Recurrence 转换为 RRULE
    fun toRrule(custom: CustomRecurrence): String {
        /**
         * A one-off event has no rule, so the result is an empty string rather than a FREQ part.
         */
        if (custom.scheduleType == ScheduleEvent.ScheduleType.ONCE) return ""

        val parts = mutableListOf<String>()

        // 事件类型
        when (custom.scheduleType) {
            ScheduleEvent.ScheduleType.DAILY -> parts += "FREQ=DAILY"
            ScheduleEvent.ScheduleType.WEEKLY -> parts += "FREQ=WEEKLY"
            ScheduleEvent.ScheduleType.MONTHLY -> parts += "FREQ=MONTHLY"
            ScheduleEvent.ScheduleType.YEARLY -> parts += "FREQ=YEARLY"
            else -> {
                // 对于OTHER等其他类型，返回空字符串
                LogUtils.w("Unknown schedule type: ${custom.scheduleType}")
                // Types other than the four frequencies also give an empty string, so the result
                // alone does not tell them apart from ONCE.
                return ""
            }
        }

        // 添加周几或月份的规则
        when (custom.scheduleType) {
            ScheduleEvent.ScheduleType.WEEKLY -> {
                if (custom.daysOfWeek.isNotEmpty()) {
                    // Numbers outside 1..7 map to "" and are dropped, so [1, 3, 9] yields
                    // BYDAY=MO,WE.
                    val dayMap = custom.daysOfWeek.map { day -> toDayCode(day) }
                        .filter { it.isNotEmpty() }
                    parts += "BYDAY=${dayMap.joinToString(",")}"
                }
            }

            ScheduleEvent.ScheduleType.MONTHLY -> {
                if (custom.daysOfMonth.isNotEmpty()) {
                    parts += "BYMONTHDAY=${custom.daysOfMonth.joinToString(",")}"
                }
            }

            else -> Unit
        }

        // 添加结束日期（最多十年之内）
        custom.recurrenceEndDate?.let { end ->
            if (end != 0L) {
                // Caps the end at now plus 3650 days, with leap days not counted. A later end is
                // replaced by the cap, and an earlier one is kept as is.
                val maxEndDate = System.currentTimeMillis() + 10L * 365 * 24 * 60 * 60 * 1000 // 十年后
                val finalEndDate = if (end > maxEndDate) maxEndDate else end
                val yyyymmdd = formatUtcTimestamp(finalEndDate)
                parts += "UNTIL=$yyyymmdd"
            }
        }

        /**
         * FREQ always comes first, then BYDAY or BYMONTHDAY, then UNTIL.
         */
        return parts.joinToString(";")
    }

    // 当切换循环规则时，如果当前没有选择天数，则默认使用当前天
    fun CustomRecurrence.withDefaultDays(startTime: Long): CustomRecurrence {
        return when (scheduleType) {
            ScheduleEvent.ScheduleType.WEEKLY -> {
                if (daysOfWeek.isEmpty()) {
                    // The start time is read in the default time zone, so the chosen day follows
                    // local time, not UTC.
                    val cal = Calendar.getInstance().apply { timeInMillis = startTime }
                    val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) // 1 = 周日, 2 = 周一, etc.
                    // Calendar numbers Sunday 1 and Monday 2, so Sunday (1) becomes 7 and Monday
                    // (2) becomes 1, matching toDayCode.
                    val defaultDay = if (dayOfWeek == 1) 7 else dayOfWeek - 1 // 转换为 1=周一 ~ 7=周日
                    copy(daysOfWeek = listOf(defaultDay))
                } else this
            }

            ScheduleEvent.ScheduleType.MONTHLY -> {
                if (daysOfMonth.isEmpty()) {
                    val cal = Calendar.getInstance().apply { timeInMillis = startTime }
                    val currentDay = cal.get(Calendar.DAY_OF_MONTH)
                    copy(daysOfMonth = listOf(currentDay))
                } else this
            }

            else -> this
        }
    }


    // 从RRULE解析出自定义 Recurrence
    fun parseRrule(rrule: String?): CustomRecurrence {
        if (rrule.isNullOrEmpty()) return CustomRecurrence(ScheduleEvent.ScheduleType.ONCE)

        val tokens = rrule.split(";").associate {
            // A token with no "=" gets a null value, and a repeated key keeps only its last value.
            val parts = it.split("=")
            parts[0] to parts.getOrNull(1)
        }

        // Without FREQ the rule is kept only as OTHER, with no days or end date.
        val freq = tokens["FREQ"] ?: return CustomRecurrence(ScheduleEvent.ScheduleType.OTHER)
        val until = tokens["UNTIL"]

        // 解析结束日期
        val endDate = when {
            // An UNTIL that does not parse leaves the end date null instead of failing the whole
            // rule.
            until != null -> parseUntilDate(until)
            else -> null
        }
        val endMillis = endDate?.time

        return when (freq) {
            "DAILY" -> {
                CustomRecurrence(ScheduleEvent.ScheduleType.DAILY, recurrenceEndDate = endMillis)
            }

            "WEEKLY" -> {
                // Unknown day codes become 0, so "MO,XX" gives [1, 0].
                val weekDays = tokens["BYDAY"]?.split(",")?.map { parseDayOfWeek(it) } ?: emptyList()
                CustomRecurrence(
                    ScheduleEvent.ScheduleType.WEEKLY,
                    daysOfWeek = weekDays,
                    recurrenceEndDate = endMillis
                )
            }

            "MONTHLY" -> {
                // Non-numeric month days become 0, so "1,x,15" gives [1, 0, 15].
                val monthDays = tokens["BYMONTHDAY"]?.split(",")?.map { it.toIntOrNull() ?: 0 } ?: emptyList()
                CustomRecurrence(
                    ScheduleEvent.ScheduleType.MONTHLY,
                    daysOfMonth = monthDays,
                    recurrenceEndDate = endMillis
                )
            }

            "YEARLY" -> {
                CustomRecurrence(ScheduleEvent.ScheduleType.YEARLY, recurrenceEndDate = endMillis)
            }

            else -> CustomRecurrence(ScheduleEvent.ScheduleType.OTHER)
        }
    }

    // 从ScheduleEvent解析
    fun ScheduleEvent.fromScheduleEvent(): CustomRecurrence {
        return CustomRecurrence(
            scheduleType = this.scheduleType,
            daysOfMonth = this.daysOfMonth ?: emptyList(),
            daysOfWeek = this.daysOfWeek ?: emptyList(),
            recurrenceEndDate = this.recurrenceEndDate?.toLong() ?: 0L
        )
    }

    private fun toDayCode(day: Int): String {
        return when (day) {
            1 -> "MO"
            2 -> "TU"
            3 -> "WE"
            4 -> "TH"
            5 -> "FR"
            6 -> "SA"
            7 -> "SU"
            else -> ""
        }
    }

    // 解析星期格式
    private fun parseDayOfWeek(dayString: String): Int {
        return when (dayString) {
            "MO" -> 1
            "TU" -> 2
            "WE" -> 3
            "TH" -> 4
            "FR" -> 5
            "SA" -> 6
            "SU" -> 7
            else -> 0
        }
    }

    // 时间格式化工具方法
    private fun formatUtcTimestamp(timestamp: Long): String {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = timestamp
        }
        // Formats in UTC, so the text matches the pattern parseUntilDate reads back.
        return SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).format(cal.time)
    }

    private fun parseUntilDate(dateStr: String): Date? {
        return try {
            // Only the full date-time form ending in Z parses. A date-only UNTIL throws here, is
            // logged, and gives null.
            SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.parse(dateStr)
        } catch (e: Exception) {
            LogUtils.w("Failed to parse date: $dateStr")
            null
        }
    }
}

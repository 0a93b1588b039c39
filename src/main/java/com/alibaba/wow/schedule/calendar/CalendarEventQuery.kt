/*
 * Reads calendar events through the Android calendar provider and turns each row into a
 * ScheduleEvent. There are two kinds of query. Range and id queries read the Events table.
 * queryEvents reads Instances, which expands recurring events into separate occurrences. Both
 * paths end in buildEvent, which parses the recurrence rule and runs one more query for that
 * event's reminders. Provider errors are logged, and whatever rows were read before the error are
 * returned.
 */
package com.alibaba.wow.schedule.calendar

import android.content.ContentResolver
import android.database.Cursor
import android.provider.CalendarContract
import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * 日历事件查询：读取事件、重复规则和提醒，转换为 ScheduleEvent。
 * eventIdentify holds the calendar event id; times are epoch milliseconds as strings.
 */
class CalendarEventQuery(private val contentResolver: ContentResolver) {

    /**
     * Column order matters: readEventRow reads _ID, TITLE, DTSTART, DTEND, DURATION and RRULE as
     * indices 0 to 5.
     */
    private val eventProjection = arrayOf(
        CalendarContract.Events._ID,
        CalendarContract.Events.TITLE,
        CalendarContract.Events.DTSTART,
        CalendarContract.Events.DTEND,
        CalendarContract.Events.DURATION,
        CalendarContract.Events.RRULE
    )

    /**
     * True when the account of the default calendar has a calendar sync adapter on this device.
     */
    fun isSyncAdapterAvailable(): Boolean {
        val calendarId = CalendarServiceImpl.getDefaultCalendarId()
        // A negative id means there is no default calendar, so the answer is false.
        if (calendarId < 0) return false
        // A missing cursor, no matching row or a null account type all end in false.
        val accountType = contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars.ACCOUNT_TYPE),
            "${CalendarContract.Calendars._ID} = ?",
            arrayOf(calendarId.toString()),
            null
        )?.use { if (it.moveToFirst()) it.getString(0) else null } ?: return false
        // Matches a sync adapter registered for the calendar authority and this account type.
        return ContentResolver.getSyncAdapterTypes().any {
            it.authority == CalendarContract.AUTHORITY && it.accountType == accountType
        }
    }

    /**
     * Events whose first start lies in [startDate, endDate].
     */
    fun queryEventsInRange(startDate: Long, endDate: Long): List<ScheduleEvent> {
        // Filters on DTSTART only, so a recurring event is found only if its first start falls in
        // the range. Rows flagged DELETED are excluded.
        val selection = "${CalendarContract.Events.DTSTART} >= ? AND ${CalendarContract.Events.DTSTART} <= ? AND ${CalendarContract.Events.DELETED} = 0"
        return queryEventTable(selection, arrayOf(startDate.toString(), endDate.toString()))
    }

    /**
     * Every occurrence in [startDate, endDate], recurring events expanded; startDate and endDate of
     * each result are those of the occurrence.
     */
    fun queryEvents(startDate: Long, endDate: Long): List<ScheduleEvent> {
        val result = mutableListOf<ScheduleEvent>()
        val projection = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.RRULE
        )
        try {
            // The Instances query expands each recurring event into separate rows, so one event id
            // can appear several times with different BEGIN and END values.
            CalendarContract.Instances.query(contentResolver, projection, startDate, endDate)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val eventId = cursor.getLong(0)
                    // Index 4 here is RRULE, because this projection has only five columns.
                    val rrule = cursor.getString(4)
                    result.add(
                        buildEvent(
                            eventId, cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                            rrule
                        )
                    )
                }
            }
        } catch (e: Exception) {
            LogUtils.e("queryEvents failed: ${e.message}")
        }
        return result
    }

    /**
     * Events with the given ids; ids that are not numbers or not found are skipped.
     */
    fun queryEventsByIds(eventIds: Set<String>): List<ScheduleEvent> {
        // Ids that are not numbers are dropped. For example, {"12", "abc"} becomes [12], and an
        // input with no numeric ids returns an empty list without a query.
        val ids = eventIds.mapNotNull { it.toLongOrNull() }
        if (ids.isEmpty()) return emptyList()
        val selection = "${CalendarContract.Events._ID} IN (${ids.joinToString(",") { "?" }}) AND ${CalendarContract.Events.DELETED} = 0"
        return queryEventTable(selection, ids.map { it.toString() }.toTypedArray())
    }

    private fun queryEventTable(selection: String, args: Array<String>): List<ScheduleEvent> {
        val result = mutableListOf<ScheduleEvent>()
        try {
            contentResolver.query(CalendarContract.Events.CONTENT_URI, eventProjection, selection, args, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    result.add(readEventRow(cursor))
                }
            }
        } catch (e: Exception) {
            LogUtils.e("queryEventTable failed: ${e.message}")
        }
        return result
    }

    private fun readEventRow(cursor: Cursor): ScheduleEvent {
        val eventId = cursor.getLong(0)
        val start = cursor.getLong(2)
        // Recurring events may store DURATION instead of DTEND. For example, a start of 1,000,000
        // with "PT1H30M" gives an end of 1,000,000 + 5,400,000 = 6,400,000.
        val end = if (cursor.isNull(3)) {
            start + durationMillis(cursor.getString(4))
        } else {
            cursor.getLong(3)
        }
        return buildEvent(eventId, cursor.getString(1), start, end, cursor.getString(5))
    }

    private fun buildEvent(
        eventId: Long,
        title: String?,
        start: Long,
        end: Long,
        rrule: String?
    ): ScheduleEvent {
        // The schedule type, day lists and recurrence end all come from the rule. A null rrule is
        // passed on as is.
        val recurrence = RecurrenceConverter.parseRrule(rrule)
        return ScheduleEvent(
            title = title ?: "",
            startDate = start.toString(),
            endDate = end.toString(),
            scheduleType = recurrence.scheduleType,
            daysOfMonth = recurrence.daysOfMonth,
            daysOfWeek = recurrence.daysOfWeek,
            recurrenceEndDate = (recurrence.recurrenceEndDate ?: 0L).toString(),
            reminderOffsets = queryReminderOffsets(eventId),
            eventIdentify = eventId.toString()
        )
    }

    /**
     * Reminder offsets in seconds, the unit in which events are created.
     */
    private fun queryReminderOffsets(eventId: Long): List<Int> {
        val offsets = mutableListOf<Int>()
        try {
            contentResolver.query(
                CalendarContract.Reminders.CONTENT_URI,
                arrayOf(CalendarContract.Reminders.MINUTES),
                "${CalendarContract.Reminders.EVENT_ID} = ?",
                arrayOf(eventId.toString()),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // The provider stores minutes, so 15 becomes 900.
                    offsets.add(cursor.getInt(0) * 60)
                }
            }
        } catch (e: Exception) {
            LogUtils.e("queryReminderOffsets failed: ${e.message}")
        }
        return offsets
    }

    /**
     * RFC 5545 durations as the calendar provider stores them, e.g. "PT3600S", "P1D", "PT1H30M".
     */
    private fun durationMillis(duration: String?): Long {
        if (duration.isNullOrEmpty()) return 0L
        // Weeks, days, hours, minutes and seconds are each optional. find() accepts a match that
        // starts anywhere in the string.
        val match = Regex("P(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?")
            .find(duration.trimStart('+', '-')) ?: return 0L
        // Seconds per week, day, hour, minute and second, in the order of groups 1 to 5.
        val units = longArrayOf(7L * 86400, 86400, 3600, 60, 1)
        var seconds = 0L
        for (i in 1..5) {
            // A group that did not match is an empty string, so toLongOrNull gives null and it
            // counts as 0. For example, "P1DT2H" gives 86,400 + 7,200 = 93,600 s.
            seconds += (match.groupValues[i].toLongOrNull() ?: 0L) * units[i - 1]
        }
        return seconds * 1000
    }
}

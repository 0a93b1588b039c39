/*
 * Writes schedule edits into the Android calendar provider through the injected ContentResolver:
 * event rows, their recurrence rule and end time, their reminders, and single-occurrence
 * exceptions. The public path starts at updateScheduleEvent. It checks WRITE_CALENDAR and confirms
 * the event row exists, then the private recurrence writer updates the Events row and passes
 * converted reminder offsets to syncReminders. syncReminders reads the stored rows through
 * queryReminders and compares them with the wanted list by minutes. updateSingleInstance works
 * apart from that path: it inserts an exception row and cancels other rows for the same
 * occurrence.
 */
package com.alibaba.wow.schedule.calendar

import android.Manifest
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import java.util.TimeZone

class CalendarEventUpdater(private val contentResolver: ContentResolver) {

    /**
     * Checks against the application context from WowApp rather than a caller-supplied context,
     * and tests only the write permission.
     */
    private fun hasCalendarPermission(): Boolean {
        return ContextCompat.checkSelfPermission(WowApp.application,Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
    }
    /**
     * Updates the title and time zone of one event, and its start or end only when given, so a
     * null time leaves that column as stored. Both _ID and CALENDAR_ID must match, so an id from
     * another calendar changes no row and ends in the zero-rows warning.
     */
    private fun updateCalendarEvent(
        eventId: Long,
        calendarId: Long,  // 确保传入事件所属的日历ID
        newTitle: String,
        newStartTime: Long?,  // 可选字段
        newEndTime: Long?
    ) {
        val values = ContentValues().apply {
            put(CalendarContract.Events.TITLE, newTitle)
            // Each update stamps the device's current default zone, replacing whatever zone the
            // event had.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            newStartTime?.let { put(CalendarContract.Events.DTSTART, it) }
            newEndTime?.let { put(CalendarContract.Events.DTEND, it) }
        }


        val selection = "${CalendarContract.Events._ID} = ? AND ${CalendarContract.Events.CALENDAR_ID} = ?"
        val selectionArgs = arrayOf(eventId.toString(), calendarId.toString())


        val rowsAffected = contentResolver.update(
            CalendarContract.Events.CONTENT_URI,
            values,
            selection,
            selectionArgs
        )


        when {
            rowsAffected > 0 -> {  LogUtils.i("Event updated successfully")
            }
            rowsAffected == 0 -> {  LogUtils.w("No events updated (possible permissions issue)")
            }
            else -> {  LogUtils.e("Update failed")
            }
        }
    }

    /**
     * Rewrites the event row named by eventIdentify from a ScheduleEvent, then syncs its
     * reminders. A blank rule writes null to RRULE instead of leaving the old rule, so a repeating
     * event stops repeating.
     */
    private fun updateEventWithCustomRecurrence2(event: ScheduleEvent) {
        LogUtils.d("updateEventWithCustomRecurrence(event: $event)")
        // 转换重复规则
        val recurrenceBean = with(RecurrenceConverter) { event.fromScheduleEvent() }
        val rrule = RecurrenceConverter.toRrule(recurrenceBean)
        LogUtils.d("rrule: $rrule")
        val values = ContentValues().apply {
            if (rrule.isNotBlank()) {
                put(CalendarContract.Events.RRULE, rrule)
            } else {
                putNull(CalendarContract.Events.RRULE)
            }
            put(CalendarContract.Events.TITLE, event.title)
            put(CalendarContract.Events.DTSTART, event.startDate)
            // On Honor devices the end goes in DURATION for repeating events and in DTEND for
            // single ones, and the other column is nulled so the row holds only one of them. Other
            // devices get DTEND from event.endDate whatever the rule, and DURATION is left as
            // stored.
            if (CalendarServiceImpl.isHonorDevice()) {
                val endDate = CalendarServiceImpl.computeEndMillis(event)
                val  rruleOk = !rrule.isNullOrBlank()
                if(rruleOk) {
                    // startDate is parsed with toLongOrNull, so a non-numeric start passes null
                    // into formatDuration.
                    val duration = CalendarServiceImpl.formatDuration(event.startDate.toLongOrNull(), endDate)
                    putNull(CalendarContract.Events.DTEND)
                    put(CalendarContract.Events.DURATION, duration)
                }else{
                    putNull(CalendarContract.Events.DURATION)
                    put(CalendarContract.Events.DTEND, endDate)
                }
            }else {
                put(CalendarContract.Events.DTEND, event.endDate )
            }
        }
        // The affected row count is not checked, so an id that matches nothing still goes on to
        // the reminder step.
        contentResolver.update(
            CalendarContract.Events.CONTENT_URI,
            values,
            "${CalendarContract.Events._ID} = ?",
            arrayOf(event.eventIdentify)
        )
        // Null or empty offsets return early, so the event's stored reminders are kept, and
        // syncReminders' delete-all branch is never reached from here.
        if (event.reminderOffsets.isNullOrEmpty()) {
            return
        }else{
            // 组合提醒
            val eventIdLong = event.eventIdentify!!.toLong()
            // Offsets in seconds are truncated to whole minutes by integer division, e.g. 900
            // gives 15 and 90 gives 1. That minute value fills both minutes and offsetSeconds, and
            // the id is 0L.
            val reminderList: List<Reminder> = event.reminderOffsets.map { offsetSec ->
                val intV = offsetSec.toInt()
                val minute = intV / 60
                Reminder(0L, minute, minute)
            }
            syncReminders(contentResolver, eventIdLong, reminderList)
        }
    }
    /** Reminder data class */
    data class Reminder(
        val id: Long,
        val minutes: Int,
        val offsetSeconds: Int
    )

    /**
     * Lists the reminder rows of one event. A null cursor, or a missing _ID or MINUTES column,
     * yields an empty list rather than an error.
     */
    fun queryReminders(
        contentResolver: ContentResolver,
        eventId: Long
    ): List<Reminder> {
        val list = mutableListOf<Reminder>()
        val uri = CalendarContract.Reminders.CONTENT_URI
        val projection = arrayOf(
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.MINUTES
        )
        val selection = "${CalendarContract.Reminders.EVENT_ID} = ?"
        val selectionArgs = arrayOf(eventId.toString())

        contentResolver.query(uri, projection, selection, selectionArgs, null)?.use { cursor ->
            val idx1 = cursor.getColumnIndex(CalendarContract.Reminders._ID)
            val idx2 = cursor.getColumnIndex(CalendarContract.Reminders.MINUTES)
            if (idx1 != -1 && idx2 != -1) {
                while (cursor.moveToNext()) {
                    // A stored 10 minutes becomes offsetSeconds -600.
                    val id   = cursor.getLong(idx1)
                    val min  = cursor.getInt(idx2)
                    // offsetSeconds is derived from the negated minutes
                    list.add(Reminder(id, min, -min * 60))
                }
            }
        }
        return list
    }

    /**
     * Entry point for an edit. It returns silently without WRITE_CALENDAR, then looks the event up
     * by eventIdentify with every column. Nothing is written when the cursor is null or empty, or
     * when it lacks CALENDAR_ID.
     */
    fun updateScheduleEvent(event: ScheduleEvent) {
        val hasPermission = hasCalendarPermission()
        if (!hasPermission) return

        val uri = CalendarContract.Events.CONTENT_URI
        val where = "${CalendarContract.Events._ID} = ?"
        contentResolver.query(uri, null, where, arrayOf(event.eventIdentify), null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnCalendarId = cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID)
                if (columnCalendarId == -1) {
                    LogUtils.e("CALENDAR_ID column not found")
                    // use is inline, so this return leaves updateScheduleEvent itself, while use
                    // still closes the cursor.
                    return
                }
                // The recurrence writer runs while the query cursor is still open.
                updateEventWithCustomRecurrence2(event)
            } else {
                 LogUtils.e("Event not found with ID: ${event.eventIdentify}")
            }
        }
    }
    /**
     * 同步Android原生日历多条提醒
     * @param contentResolver ContentResolver对象
     * @param newReminders 新的提醒列表
     */
    fun syncReminders(
        contentResolver: ContentResolver,
        eventId: Long,
        newReminders: List<Reminder>
    ) {
        // Reminders are matched by minutes alone, not by id or method. For example, stored {10,
        // 30} and wanted {30, 60} delete 10 and insert 60, and the 30 row is kept.
        val currentReminders = queryReminders(contentResolver, eventId)
        // 1. 删除：传空列表=删除所有
        if (newReminders.isEmpty()) {
            // 删除所有已存在提醒
            val ops = ArrayList(currentReminders.map { rem ->
                ContentProviderOperation.newDelete(
                    ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, rem.id)
                ).build()
            })
            // The delete-all branch runs as one batch under the calendar authority. A failure is
            // logged and swallowed, and an empty current list sends an empty batch.
            try {
                contentResolver.applyBatch(CalendarContract.AUTHORITY, ops)
            } catch (e: Exception) {
                LogUtils.e("CalendarReminders", "删除所有提醒失败: ${e.message}")
            }
            return
        }
        // 2. 需要删除的
        val toDelete = currentReminders.filter { old ->
            newReminders.none { it.minutes == old.minutes }
        }
        // 3. 需要新增的
        val toAdd = newReminders.filter { newR ->
            currentReminders.none { it.minutes == newR.minutes }
        }
        // 4. 需要更新的(同minutes有变)
        val toUpdate = newReminders.filter { newR ->
            currentReminders.any { it.minutes == newR.minutes && it.id != newR.id }
        }
        // 执行操作
        toDelete.forEach { rem ->
            val delUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, rem.id)
            // Deletes and inserts are sent one call at a time without a try block. A provider
            // exception here stops the sync part-way, with the earlier calls already applied.
            contentResolver.delete(delUri, null, null)
        }
        // Every entry in toAdd is inserted, so two wanted reminders with the same new minutes give
        // two rows. Inserted rows always use METHOD_ALERT.
        toAdd.forEach { r ->
            val vals = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, r.minutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, vals)
        }
        toUpdate.forEach { r ->
            val vals = ContentValues().apply {
                put(CalendarContract.Reminders.MINUTES, r.minutes)
            }
            val uri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, r.id)
            // Only this step catches exceptions; it logs each failure and moves on to the next
            // reminder.
            try {
                contentResolver.update(uri, vals, null, null)
            } catch (e: Exception) {
                LogUtils.e("Failed to update reminder: ${e.message}")
            }
        }
    }

    /**
     * Turns one occurrence of a repeating event into its own exception row. It inserts a confirmed
     * row that points at the original event and instance time and carries the new start, then
     * cancels the other rows for that same occurrence.
     */
    fun updateSingleInstance(
        originalEventId: Long,
        originalInstanceTime: Long, // 原始事件实例时间（毫秒）
        newStartTime: Long          // 修改后的开始时间（毫秒）
    ) {
        val uri = CalendarContract.Events.CONTENT_URI
        val values = ContentValues().apply {
            // 关联到原始事件
            put(CalendarContract.Events.ORIGINAL_ID, originalEventId)
            // 需要修改的时间实例
            put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, originalInstanceTime)

            // 标记为独立例外事件
            put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED)

            // 设置新的事件时间
            put(CalendarContract.Events.DTSTART, newStartTime)

            // 时区
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }

        // The insert result may be null; the exclusion below then falls back to "-1" and the log
        // prints null.
        val insertUri = contentResolver.insert(uri, values) // 插入新事件作为例外

        // 将匹配原始事件与实例时间的事件标记为取消
        val updateValues = ContentValues().apply {
            put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED)
        }
        val selection = "${CalendarContract.Events.ORIGINAL_ID} = ? AND " +
                CalendarContract.Events.ORIGINAL_INSTANCE_TIME + " = ? AND " + CalendarContract.Events._ID + " != ?"
        // Selects every earlier row that carries this original id and instance time, not the row
        // just inserted.
        contentResolver.update(uri, updateValues, selection, arrayOf(originalEventId.toString(), originalInstanceTime.toString(), insertUri?.lastPathSegment ?: "-1"))

        // 记录日志
        LogUtils.i("Calendar", "单次事件修改成功: ${insertUri?.lastPathSegment}")
    }
}

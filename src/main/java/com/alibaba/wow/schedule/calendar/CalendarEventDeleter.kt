/*
 * Removes events from the Android calendar provider through a ContentResolver, both one at a time
 * by ID and in bulk over a time window. deleteEventsInRange asks CalendarEventQuery for the events
 * in the window, keeps those whose identifier is in the requested ID set, groups them by ID, and
 * deletes each event row together with its reminders. Private helpers can also hide one recurring
 * instance by extending EXDATE, or end a series by rewriting RRULE with an UNTIL value. Batched
 * operations are applied in chunks. Times are epoch milliseconds, formatted in UTC.
 */
package com.alibaba.wow.schedule.calendar

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.provider.CalendarContract
import android.util.Log
import com.alibaba.wow.baseutil.utils.LogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 事历删除管理器 - 负责所有事件的删除操作
 *
 * @param contentResolver ContentResolver 实例，用于操作日历提供商
 * @param eventQuery      事件查询器
 */
class CalendarEventDeleter(
    private val contentResolver: ContentResolver,
    private val eventQuery: CalendarEventQuery
) {

    companion object {
        private const val TAG = "CalendarEventDelete"

        /**
         * 批量处理的分片大小
         */
        private const val CHUNK_SIZE = 900

        /**
         * 统一使用UTC时间格式
         */
        private val UTC_TIME_ZONE = TimeZone.getTimeZone("UTC")
    }

    /**
     * Reads the event's current EXDATE and appends the new entry after a comma. When there is no
     * row, or the column is null or empty, the result is just the new entry; existing "A" plus new
     * "B" gives "A,B".
     */
    private fun combineExceptions(
        resolver: ContentResolver,
        eventId: Long,
        newException: String
    ): String {
        LogUtils.d("combineExceptions: $eventId, $newException")

        // 查询当前例外日期
        val uri = ContentUris.withAppendedId(
            CalendarContract.Events.CONTENT_URI,
            eventId
        )

        // A null cursor leaves existingExceptions null, which is handled the same way as an empty
        // column.
        val cursor: Cursor? = resolver.query(
            uri,
            arrayOf(CalendarContract.Events.EXDATE),
            null,
            null,
            null
        )

        // 使用 use 函数安全处理 Cursor
        val existingExceptions = cursor?.use { c ->
            if (c.moveToFirst()) {
                c.getString(c.getColumnIndex(CalendarContract.Events.EXDATE))
            } else {
                null
            }
        }

        // 合并逻辑
        return if (existingExceptions.isNullOrEmpty()) {
            newException
        } else {
            "$existingExceptions,$newException"
        }
    }

    /**
     * 构建异常操作
     *
     * @param eventId              事件ID
     * @param originalInstanceTime 原始实例时间（毫秒）
     * @return ContentProviderOperation 实例
     */
    private fun buildExceptionOperation(eventId: Long, originalInstanceTime: Long):
            ContentProviderOperation {
        // Builds an insert of a cancelled row that carries the original instance time. It is
        // marked as a sync-adapter call and uses the device's default time zone.
        val builder = ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI)
            .withValue(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, originalInstanceTime)
            .withValue(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED)
            .withValue(
                CalendarContract.CALLER_IS_SYNCADAPTER,
                true
            ) // 允许同步适配器调用
            .withValue(
                CalendarContract.Events.EVENT_TIMEZONE,
                java.util.TimeZone.getDefault().id
            )

        // 如果有主事件ID，添加到事件ID字段
        return if (eventId > 0) {
            // Only positive IDs produce a real insert. Other IDs get a no-op update, so the list
            // still holds one operation per input pair.
            builder.withValue(CalendarContract.Events._ID, eventId)
                .build()
        } else {
            buildNoopOperation()
        }
    }

    /**
     * 删除事件及其相关提醒
     *
     * @param contentResolver ContentResolver 实例
     * @param eventId         事件ID
     */
    private fun deleteEventAndReminders(contentResolver: ContentResolver, eventId: Long) {
        // Deletes the event row by its ID URI, then deletes its reminders by EVENT_ID. The second
        // delete runs even when the first matched nothing, and any exception reaches the caller.
        val eventUri = ContentUris.withAppendedId(
            CalendarContract.Events.CONTENT_URI, eventId
        )
        contentResolver.delete(eventUri, null, null)

        // 同时删除关联的提醒
        val remindersUri = CalendarContract.Reminders.CONTENT_URI
        val selection = CalendarContract.Reminders.EVENT_ID + " = ?"
        val selectionArgs = arrayOf(eventId.toString())
        contentResolver.delete(remindersUri, selection, selectionArgs)
    }

    /**
     * 根据事件ID删除日历事件
     *
     * @param eventId   事件ID
     * @param onSuccess 删除成功回调
     * @param onError   删除失败回调
     */
    fun deleteEventById(
        eventId: Long,
        onSuccess: () -> Unit = {},
        onError: (Exception) -> Unit = {}
    ) {
        LogUtils.d("deleteEventByDate: $eventId")
        // Exceptions from either delete are caught, logged and passed to onError rather than
        // thrown. onSuccess runs even when no row matched, because the delete counts are never
        // checked.
        try {
            deleteEventAndReminders(contentResolver, eventId)
            onSuccess()
        } catch (e: Exception) {
            Log.e(TAG, "删除事件失败: ${e.message}", e)
            onError(e)
        }
    }

    /**
     * 删除单个重复实例
     *
     * @param resolver        ContentResolver 实例
     * @param eventId         事件ID
     * @param instanceTime    重复实例时间（毫秒）
     */
    private fun deleteSingleOccurrence(
        resolver: ContentResolver,
        eventId: Long,
        instanceTime: Long
    ) {
        LogUtils.d("deleteSingleOccurrence: $eventId, $instanceTime")

        // 查询当前事件属性
        val (rrule, isAllDay) = queryRruleAndAllDay(resolver, eventId)

        LogUtils.d("deleteSingleOccurrence: rrule=$rrule, isAllDay=$isAllDay")

        // 格式化为 iCal 排除日期
        val exDateString = formatExDate(instanceTime, isAllDay)

        LogUtils.d("deleteSingleOccurrence: exDate=$exDateString")

        // 获取合并后的排除日期字符串
        val updatedExDate = combineExceptions(resolver, eventId, exDateString)

        LogUtils.d("deleteSingleOccurrence: updatedExDate=$updatedExDate")

        val values = ContentValues().apply {
            put(CalendarContract.Events.EXDATE, updatedExDate)
        }
        // Replaces the whole EXDATE column with the merged list; the returned row count is only
        // logged.
        val updatedRow = resolver.update(
            ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
            values, null, null
        )

        LogUtils.d("deleteSingleOccurrence: updatedRow = $updatedRow")
    }

    /**
     * 更新重复规则的UNTIL字段
     *
     * @param resolver        ContentResolver 实例
     * @param eventId         事件ID
     * @param instanceTime    重复实例时间（毫秒）
     */
    private fun updateRecurrenceUntil(
        resolver: ContentResolver,
        eventId: Long,
        instanceTime: Long
    ) {
        // A missing event throws here, before any update is made.
        val (originalRrule, _) = queryRruleAndAllDay(resolver, eventId)
        val newRrule: String = appendUntil(originalRrule, instanceTime)
        val values = ContentValues().apply {
            put(CalendarContract.Events.RRULE, newRrule)
        }
        resolver.update(
            ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
            values, null, null
        )
    }

    /**
     * 执行批量删除操作
     *
     * @param recurrenceExceptions 重复例外列表 (主事件ID, 实例时间)
     * @return 成功处理的事件数量
     */
    private fun applyBatch(
        recurrenceExceptions: List<Pair<Long, Long>>
    ): Int {
        // All operations are built first and then split into chunks, so a failing chunk does not
        // stop the chunks after it.
        val operations = mutableListOf<ContentProviderOperation>()

        // 1. 添加单次删除操作
        recurrenceExceptions.forEach { (eventId, instanceTime) ->
            operations.add(buildExceptionOperation(eventId, instanceTime))
        }

        // 使用 Kotlin 的分块函数处理操作列表
        return operations.chunked(CHUNK_SIZE) { chunk ->
            try {
                contentResolver.applyBatch(
                    CalendarContract.AUTHORITY,
                    ArrayList(chunk)
                )
                chunk.size
            } catch (e: Exception) {
                Log.e(TAG, "批量删除失败: ${e.message}", e)
                0
            }
        }.sum()
    }

    /**
     * 格式化例外日期
     */
    private fun formatExDate(dateMillis: Long, isAllDay: Boolean): String {
        // A new SimpleDateFormat is made on each call, because that class is not thread-safe and
        // so must not be shared.
        val format = SimpleDateFormat(
            if (isAllDay) "yyyyMMdd" else "yyyyMMdd'T'HHmmss'Z'",
            Locale.getDefault()
        )
        format.timeZone = UTC_TIME_ZONE
        return format.format(Date(dateMillis))
    }

    /**
     * 查询事件属性
     */
    private fun queryRruleAndAllDay(
        resolver: ContentResolver,
        eventId: Long
    ): Pair<String?, Boolean> {
        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        // The return inside use still closes the cursor. A null cursor or an empty result falls
        // through to the exception.
        resolver.query(
            uri,
            arrayOf(CalendarContract.Events.RRULE, CalendarContract.Events.ALL_DAY),
            null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                // ALL_DAY is read as an int, and only 1 counts as all-day. RRULE may be null for
                // an event that does not repeat.
                return Pair(
                    cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE)),
                    cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)) == 1
                )
            }
        }
        throw IllegalArgumentException("事件不存在或无法获取信息: $eventId")
    }

    /**
     * 判断事件是否为重复事件
     */
    private fun hasRecurrence(eventId: Long): Boolean {
        // Non-positive IDs return false without a query.
        if (eventId <= 0) return false
        val cursor: Cursor? = contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events.RRULE),
            "${CalendarContract.Events._ID} = ?",
            arrayOf(eventId.toString()),
            null
        )
        cursor?.use {
            if (it.moveToFirst()) {
                // A row whose RRULE is not null counts as recurring, even when the string is
                // empty. A missing row or a null cursor gives false.
                return !it.isNull(it.getColumnIndex(CalendarContract.Events.RRULE))
            }
        }
        return false
    }

    /**
     * 追加 UNTIL 到 RRULE
     */
    private fun appendUntil(originalRrule: String?, endBefore: Long): String {
        // A null or empty rule returns an empty string instead of gaining an UNTIL clause.
        if (originalRrule.isNullOrEmpty()) return ""
        val formatter = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        formatter.timeZone = UTC_TIME_ZONE
        // The UNTIL value is formatted in UTC with Locale.US. The rule then loses any old UNTIL
        // clause and the double separator that leaves behind: FREQ=DAILY;UNTIL=X;COUNT=3 becomes
        // FREQ=DAILY;COUNT=3 and then has ;UNTIL=<new> appended.
        val untilStr = formatter.format(Date(endBefore))

        // 移除可能存在的旧 UNTIL
        val cleanRrule = originalRrule.replace("UNTIL=[^;]*".toRegex(), "").replace(";;", ";")
        // 添加新 UNTIL
        return if (cleanRrule.contains(";")) {
            "$cleanRrule;UNTIL=$untilStr"
        } else {
            "$cleanRrule;UNTIL=$untilStr"
        }
    }

    /**
     * 创建空操作
     */
    private fun buildNoopOperation(): ContentProviderOperation {
        // An update whose WHERE clause is the SQL literal 0 matches no rows, so it can sit in a
        // batch without changing any data.
        return ContentProviderOperation.newUpdate(CalendarContract.Events.CONTENT_URI)
            .withSelection("0", null)
            .build()
    }

    /**
     * 查询时间范围内的事件起始时间
     */
    private fun queryEventStartDates(
        startDate: Long,
        endDate: Long,
        eventIds: Collection<Long>
    ): List<Pair<Long, String>> {
        // The set makes each membership test constant time, and duplicate input IDs have no extra
        // effect.
        val idSet = eventIds.toSet() // 过滤重复ID

        // Every event in the window is fetched and then filtered here. An eventIdentify that is
        // not numeric makes toLong throw NumberFormatException, which deleteEventsInRange catches.
        val events = eventQuery.queryEvents(startDate, endDate)

        val calendarEvents = events.filter { it.eventIdentify != null }
            .filter { idSet.contains(it.eventIdentify!!.toLong()) }
            .map { Pair(it.eventIdentify!!.toLong(), it.startDate) }

        return calendarEvents
    }

    /**
     * 高效删除时间范围内的多个事件
     */
    fun deleteEventsInRange(startDate: Long, endDate: Long, eventIds: List<Long>): Int {
        // An empty ID list returns 0 without querying the provider.
        if (eventIds.isEmpty()) return 0

        // Any exception is logged and makes the result 0, even when some events were already
        // deleted before the failure.
        return try {
            // 获取事件起始时间
            val events = queryEventStartDates(startDate, endDate, eventIds)
            if (events.isEmpty()) {
                return 0
            }

            val recurrenceExceptions = ArrayList<Pair<Long, Long>>()
            // Counts distinct event IDs, not instances: a recurring event with three instances in
            // the window adds 1.
            var deletedCount = 0

            // 分类事件，重复事件与普通事件均整条删除
            events.groupBy { it.first }.forEach { (eventId, group) ->
                if (hasRecurrence(eventId)) {
                    deleteEventAndReminders(contentResolver, eventId)
                } else {
                    deleteEventAndReminders(contentResolver, eventId)
                }
                deletedCount++
            }

            // 批量执行操作
            deletedCount + applyBatch(recurrenceExceptions)
        } catch (e: Exception) {
            Log.e(TAG, "删除事件失败", e)
            0
        }
    }
}

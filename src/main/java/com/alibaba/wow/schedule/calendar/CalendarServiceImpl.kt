/*
 * Wraps the Android calendar provider for schedule events: it inserts events and their alert
 * reminders itself, and passes queries, updates and deletes to CalendarEventQuery,
 * CalendarEventUpdater and CalendarEventDeleter, all built on the same ContentResolver. Each
 * create first picks a target calendar through the companion's findDefaultCalendarId. It then
 * converts the event's repeat settings to an RRULE and chooses DTEND or DURATION based on
 * isHonorDevice and on whether that rule is blank. A repeating event whose query helper reports no
 * sync adapter is inserted through sync-adapter URIs that carry the calendar's account name and
 * type. requestAccess asks for calendar read and write permissions and reports success only if a
 * calendar can also be found.
 */
package com.alibaba.wow.schedule.calendar

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.Settings
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.permission.api.PermissionCallback
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 日历 API 入口
 *
 * 提供基于 Android CalendarProvider 的日历操作功能
 *
 * 使用方式：
 * ```
 * val service = CalendarServiceImpl(contentResolver)
 *
 * // 创建事件
 * val eventId = service.createEvent(scheduleEvent)
 *
 * // 查询事件
 * val events = service.queryEvents(startDate, endDate)
 *
 * // 更新事件
 * service.modifyEvent(scheduleEvent)
 *
 * // 删除事件
 * service.removeEvent(eventId)
 * ```
 *
 * 注意：必须先调用 requestAccess() 获取权限
 */
class CalendarServiceImpl(
    private val contentResolver: ContentResolver
) {
    /**
     * The deleter is given this same query helper, so both read through one instance.
     */
    private val eventQuery = CalendarEventQuery(contentResolver)
    private val eventUpdater = CalendarEventUpdater(contentResolver)
    private val eventDeleter = CalendarEventDeleter(contentResolver, eventQuery)

    /**
     * Created lazily on the first requestAccess call, which launches the permission request on the
     * main dispatcher.
     */
    private val mainScope by lazy {
        MainScope()
    }

    /**
     * 从Calendar中获取账户名称和类型
     */
    private fun queryAccountInfo(calendarId: Long): Pair<String, String> {
        // Looks up the calendar row by _ID. A missing column or null value falls back per field,
        // and a null cursor or no matching row falls back to a local-account pair, so callers
        // always get two strings.
        val projection = arrayOf(
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE
        )

        val selection = "${CalendarContract.Calendars._ID} = ?"
        val selectionArgs = arrayOf(calendarId.toString())

        contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val accountNameIndex = cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME)
                val accountTypeIndex = cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE)

                val accountName = if (accountNameIndex != -1) {
                    cursor.getString(accountNameIndex) ?: "unknown"
                } else {
                    "unknown"
                }

                val accountType = if (accountTypeIndex != -1) {
                    cursor.getString(accountTypeIndex) ?: "com.android.calendar"
                } else {
                    "com.android.calendar"
                }

                LogUtils.d("Found account info: name=$accountName, type=$accountType")
                return Pair(accountName, accountType)
            }
        }

        // 回退到默认值
        LogUtils.w("Could not find account info for calendar $calendarId, using defaults")
        // Reached when the cursor is null or has no row. The second element is the platform's
        // local account type, which the sync-adapter inserts then pass as account_type.
        return Pair("Local Calendar", CalendarContract.ACCOUNT_TYPE_LOCAL)
    }

    /**
     * 创建日历事件
     *
     * @param event 提醒日历事件
     * @return 新建事件的ID，没有可用日历时返回 null
     */
    fun createEvent(
        event: ScheduleEvent
    ): String? {
        LogUtils.d("createEvent: $event")

        // 非单次事件在不满足条件时，改为以同步适配器身份创建
        if (event.scheduleType != ScheduleEvent.ScheduleType.ONCE
            && !eventQuery.isSyncAdapterAvailable()) {
            // Repeating events go this way only when isSyncAdapterAvailable is false. One-time
            // events always take the direct insert below.
            return createEventAsSyncAdapter(event)
        }

        // 获取默认日历
        val calendarId = getDefaultCalendarId()

        // getDefaultCalendarId returns -1 when no visible calendar with at least contributor
        // access exists. The event is then not written and null is returned.
        if (calendarId < 0) {
            return null
        }

        LogUtils.d("calendarId: $calendarId")

        // 生成 RRULE
        val rrule = RecurrenceConverter.toRrule(with(RecurrenceConverter) { event.fromScheduleEvent() })

        // A blank rule from RecurrenceConverter means a single occurrence, and RRULE is then
        // stored explicitly as null.
        val contentValues = ContentValues()

        // 设置重复内容
        if (!rrule.isBlank()) {
            LogUtils.d("rrule: $rrule")
            contentValues.put(CalendarContract.Events.RRULE, rrule)
        } else {
            contentValues.putNull(CalendarContract.Events.RRULE)
        }

        // 设置日历ID
        contentValues.put(CalendarContract.Events.CALENDAR_ID, calendarId)

        // 设置标题
        contentValues.put(CalendarContract.Events.TITLE, event.title)

        // 设置开始时间
        contentValues.put(CalendarContract.Events.DTSTART, event.startDate)

        // Honor 设备上，使用计算出的结束时间设置 DTEND 或 DURATION
        if (isHonorDevice()) {
            // On these devices the end comes from computeEndMillis. A recurring event stores the
            // span as DURATION (3600000 ms gives PT1H), while a one-time event stores the computed
            // end as DTEND.
            val eventMillis = computeEndMillis(event)

            // 根据事件类型设置结束时间 DTEND 或 DURATION
            if (!rrule.isBlank()) {
                // startDate is parsed from text. If it or the computed end is null, formatDuration
                // returns PT0S, and an end earlier than the start throws IllegalArgumentException
                // out of createEvent.
                contentValues.put(
                    CalendarContract.Events.DURATION,
                    formatDuration(event.startDate.toLongOrNull(), eventMillis)
                )
            } else {
                contentValues.put(CalendarContract.Events.DTEND, eventMillis)
            }
        } else {
            // 设置结束时间
            contentValues.put(CalendarContract.Events.DTEND, event.endDate)
        }

        // 设置时区
        contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)

        LogUtils.d("ContentValues: $contentValues")

        // 通过ContentResolver添加日历事件
        val uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, contentValues)!!
        // The provider returns the new row's URI. Its last path segment is the event id used for
        // the reminder rows and returned to the caller.
        val eventId = uri.lastPathSegment!!

        // 设置提醒
        event.reminderOffsets?.forEach { second ->
            val minutes = second.toInt() / 60
            // Each offset is treated as seconds and truncated to whole minutes, so 300 gives 5 and
            // 90 gives 1. One alert reminder row is inserted per offset, and a null list inserts
            // none.
            val reminderValues = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, minutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
        }

        LogUtils.d("createEvent finished: $eventId")
        return eventId
    }

    /**
     * 以同步适配器身份创建事件
     */
    fun createEventAsSyncAdapter(
        event: ScheduleEvent
    ): String? {
        // Fills the same fields as createEvent, but every insert goes through URIs flagged
        // caller_is_syncadapter with the calendar's account name and type. createEvent reaches it
        // for repeating events, and it can also be called directly for any event.
        LogUtils.d("createEventAsSyncAdapter: $event")

        // 获取默认日历
        val calendarId = getDefaultCalendarId()

        LogUtils.d("calendarId: $calendarId")

        if (calendarId < 0) {
            return null
        }

        // 生成 RRULE
        val rrule = RecurrenceConverter.toRrule(with(RecurrenceConverter) { event.fromScheduleEvent() })

        // 获取账户信息
        val (accountName, accountType) = queryAccountInfo(calendarId)

        // 使用 sync adapter 参数来同步事件
        val uri = CalendarContract.Events.CONTENT_URI.buildUpon()
            .appendQueryParameter("caller_is_syncadapter", "true")
            .appendQueryParameter("account_name", accountName)
            .appendQueryParameter("account_type", accountType)
            .build()

        // The account values come from queryAccountInfo, which may substitute a local-account pair
        // when the calendar row cannot be read. The same pair is reused on every reminder URI.
        val contentValues = ContentValues()

        // 设置重复内容
        if (!rrule.isBlank()) {
            LogUtils.d("rrule with sync adapter: $rrule")
            contentValues.put(CalendarContract.Events.RRULE, rrule)
        } else {
            contentValues.putNull(CalendarContract.Events.RRULE)
        }

        // 设置日历ID
        contentValues.put(CalendarContract.Events.CALENDAR_ID, calendarId)

        // 设置标题
        contentValues.put(CalendarContract.Events.TITLE, event.title)

        // 设置开始时间
        contentValues.put(CalendarContract.Events.DTSTART, event.startDate)

        // Honor 设备上，使用计算出的结束时间设置 DTEND 或 DURATION
        if (isHonorDevice()) {
            // Uses the same end-time rule as createEvent: DURATION for a non-blank RRULE, DTEND
            // otherwise.
            val eventMillis = computeEndMillis(event)

            // 根据事件类型设置结束时间 DTEND 或 DURATION
            if (!rrule.isBlank()) {
                contentValues.put(
                    CalendarContract.Events.DURATION,
                    formatDuration(event.startDate.toLongOrNull(), eventMillis)
                )
            } else {
                contentValues.put(CalendarContract.Events.DTEND, eventMillis)
            }
        } else {
            // 设置结束时间
            contentValues.put(CalendarContract.Events.DTEND, event.endDate)
        }

        // 设置时区
        contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)

        LogUtils.d("ContentValues with sync adapter: $contentValues")
        LogUtils.d("URI with account info: $uri")

        // 使用sync adapter模式通过ContentResolver添加日历事件
        val insertedUri = contentResolver.insert(uri, contentValues)!!
        val eventId = insertedUri.lastPathSegment!!

        // 设置提醒
        event.reminderOffsets?.forEach { second ->
            val minutes = second.toInt() / 60
            // The reminder insert carries the same sync-adapter parameters as the event URI, so it
            // is written under the same account.
            val reminderUri = CalendarContract.Reminders.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", accountName)
                .appendQueryParameter("account_type", accountType)
                .build()
            val reminderValues = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, minutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            contentResolver.insert(reminderUri, reminderValues)
        }

        LogUtils.d("createEventAsSyncAdapter finished: $eventId")
        return eventId
    }

    fun openAppSettings() {
        // Opens the system application-details screen for this package.
        val context = WowApp.getApplication()
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * 更新日历事件
     *
     * @param event 包含新信息的 ScheduleEvent
     * @return 事件ID，没有时返回空字符串
     */
    fun modifyEvent(event: ScheduleEvent): String {
        LogUtils.d("modifyEvent: $event")
        // The updater receives the whole event. The returned id is just the event's eventIdentify,
        // or an empty string when that is null; it does not come from the update itself.
        eventUpdater.updateScheduleEvent(event)
        return event.eventIdentify ?: ""
    }

    /**
     * 查询指定时间范围内的日历事件
     *
     * @param startDate 开始时间戳
     * @param endDate 结束时间戳
     */
    fun queryEventsInRange(
        startDate: Long,
        endDate: Long
    ): List<ScheduleEvent> {
        // Forwards to the query helper unchanged. This and queryEvents take the same arguments and
        // differ only in which helper method they call and in logging.
        return eventQuery.queryEventsInRange(startDate, endDate)
    }

    /**
     * 查询指定时间范围内的日历事件
     */
    fun queryEvents(
        startDate: Long,
        endDate: Long
    ): List<ScheduleEvent> {
        LogUtils.d("queryEvents: $startDate to $endDate")
        return eventQuery.queryEvents(startDate, endDate)
    }

    fun queryEventsByIds(eventIds: Set<String>): List<ScheduleEvent> {
        // Passes the id set to the query helper as is.
        return eventQuery.queryEventsByIds(eventIds)
    }

    /**
     * 删除日历事件
     *
     * @param eventId 事件ID
     */
    fun removeEvent(
        eventId: String
    ) {
        // The id text must parse as a Long, or toLong throws before deletion starts. The error
        // callback logs and rethrows, so a failure the deleter reports propagates out of that
        // callback.
        eventDeleter.deleteEventById(
            eventId.toLong(),
            {
                LogUtils.d("removeEvent($eventId) success")
            },
            {
                LogUtils.d("removeEvent($eventId) error: $it")
                throw it
            }
        )
    }

    /**
     * 按时间和事件ID删除日历事件
     *
     * @param startDate 开始时间戳
     * @param endDate 结束时间戳
     * @param eventIds 事件ID列表
     */
    fun removeEvents(
        startDate: Long,
        endDate: Long,
        eventIds: List<String>
    ) {
        // Every id is converted before the deleter is called, so one non-numeric id throws
        // NumberFormatException and nothing is deleted.
        val eventIdList = eventIds.map { it.toLong() }

        eventDeleter.deleteEventsInRange(
            startDate,
            endDate,
            eventIdList
        )
    }

    /**
     * 请求日历访问权限
     *
     * @param activity Activity 上下文
     * @param completion 权限结果回调
     */
    fun requestAccess(
        activity: Activity,
        completion: (Boolean, String?) -> Unit
    ) {
        LogUtils.d("requestAccess()")

        val permissions = arrayOf(
            android.Manifest.permission.READ_CALENDAR,
            android.Manifest.permission.WRITE_CALENDAR
        )

        // completion gets true with a null message only from onSuccess when a calendar is found.
        // Every other path passes false and a reason text.
        mainScope.launch {
            Permission.with(activity)
                .setListener(object : PermissionCallback {
                    override fun onSuccess() {
                        // Granted permissions are not enough. Without a visible writable calendar,
                        // createEvent would return null, so access is reported as failed.
                        val calendarId = getDefaultCalendarId()
                        LogUtils.d("requestAccess - calendarId: $calendarId")
                        if (calendarId < 0) {
                            LogUtils.w("requestAccess failed - no default calendar")
                            completion(false, "no default calendar")
                        } else {
                            LogUtils.d("requestAccess success- calendarId: $calendarId")
                            completion(true, null)
                        }
                    }

                    override fun onDenied(permissions: List<String>?, context: Context?) {
                        super.onDenied(permissions, context)
                        LogUtils.w("requestPermission($permissions) failure")
                        completion(false, "user rejected")
                    }

                    override fun onDeniedForever(permissions: List<String>?, context: Context?) {
                        LogUtils.w("requestPermission($permissions) failure forever")
                        completion(false, "user rejected forever")
                    }
                })
                .request(*permissions)
                .start()
        }
    }

    companion object {
        /**
         * 获取默认日历ID
         *
         * @return 默认日历ID，如果没有则返回 -1
         */
        fun getDefaultCalendarId(): Long {
            // Same result as findDefaultCalendarId. The provider is queried on every call with no
            // caching.
            return findDefaultCalendarId()
        }

        /**
         * 查找默认日历
         *
         * @return 默认日历ID，如果没有则返回 -1
         */
        fun findDefaultCalendarId(): Long {
            // Uses the application context's resolver rather than an instance's, so the companion
            // can run it without a CalendarServiceImpl.
            val context = WowApp.getApplication()
            val contentResolver = context.contentResolver
            val projection = arrayOf(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.IS_PRIMARY,
                CalendarContract.Calendars.OWNER_ACCOUNT
            )

            // Only visible calendars with contributor access or higher qualify. Primary calendars
            // sort first, then the lowest _ID.
            val selection = "${CalendarContract.Calendars.VISIBLE} = 1 AND ${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ${CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR}"
            val sortOrder = "${CalendarContract.Calendars.IS_PRIMARY} DESC, ${CalendarContract.Calendars._ID} ASC"

            val cursor: Cursor? = contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                projection,
                selection,
                null,
                sortOrder
            )

            cursor?.use {
                while (it.moveToNext()) {
                    val calendarIdIndex = it.getColumnIndex(CalendarContract.Calendars._ID)
                    val accountNameIndex = it.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME)
                    val accountTypeIndex = it.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE)
                    val displayNameIndex = it.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)
                    val isPrimaryIndex = it.getColumnIndex(CalendarContract.Calendars.IS_PRIMARY)
                    val ownerAccountIndex = it.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT)

                    // Rows whose _ID column cannot be found are skipped. The checks run in order:
                    // primary, account match, first row. Because the cursor is sorted
                    // primary-first, a primary calendar, if any, is the first row.
                    if (calendarIdIndex != -1) {
                        val calendarId = it.getLong(calendarIdIndex)
                        val accountName = if (accountNameIndex != -1) it.getString(accountNameIndex) else "unknown"
                        val accountType = if (accountTypeIndex != -1) it.getString(accountTypeIndex) else "unknown"
                        val displayName = if (displayNameIndex != -1) it.getString(displayNameIndex) else "unknown"
                        val isPrimary = if (isPrimaryIndex != -1) it.getInt(isPrimaryIndex) == 1 else false
                        val ownerAccount = if (ownerAccountIndex != -1) it.getString(ownerAccountIndex) else "unknown"

                        LogUtils.d("Found calendar: id=$calendarId, name=$displayName, account=$accountName, type=$accountType, isPrimary=$isPrimary, owner=$ownerAccount")

                        // 优先选择主要日历
                        if (isPrimary) {
                            LogUtils.d("Selected primary calendar: $calendarId")
                            return calendarId
                        }

                        // 如果是 Google 设备，优先选择 Google 账户的日历
                        if (isGoogleDevice() && (accountType == "com.google" || accountName.contains("@gmail.com"))) {
                            LogUtils.d("Selected Google calendar on Google device: $calendarId")
                           return calendarId
                        }

                        // 备选方案：使用第一个可用日历
                        if (it.isFirst) {
                            LogUtils.d("Selected first available calendar: $calendarId")
                            return calendarId
                        }
                    }
                }
            }

            // Also reached when the cursor is null or has no rows. -1 is the sentinel that every
            // caller here tests with a sign check.
            LogUtils.w("No suitable calendar found")
            return -1
        }

        /**
         * Some systems grant the calendar permission but still refuse the query; only a query
         * that answers counts as readable.
         */
        fun canReadCalendar(): Boolean {
            // A non-null cursor counts as readable even with zero rows. A null cursor or any
            // exception, such as a SecurityException without permission, yields false.
            return try {
                WowApp.getApplication().contentResolver.query(
                    CalendarContract.Calendars.CONTENT_URI,
                    arrayOf(CalendarContract.Calendars._ID),
                    null,
                    null,
                    null
                )?.use { true } ?: false
            } catch (e: Exception) {
                LogUtils.w("canReadCalendar failed: ${e.message}")
                false
            }
        }

        /**
         * 检查设备是否有可用的候选日历
         *
         * @return true 表示有可用日历，false 表示没有
         */
        fun hasDefaultCalendar(): Boolean {
            return getDefaultCalendarId() >= 0
        }

        /**
         * 检查是否为 Google 设备（包括 Google Pixel）
         */
        fun isGoogleDevice(): Boolean {
            // All three values are lowercased before comparing, so case differences in build
            // properties do not matter. The model test is a substring match.
            val manufacturer = Build.getMANUFACTURER().lowercase()
            val brand = Build.getBRAND().lowercase()
            val model = Build.getMODEL().lowercase()

            val isGoogle = manufacturer == "google" ||
                          brand == "google" ||
                          model.contains("pixel") // 型号统一小写处理

            LogUtils.d("Device check: manufacturer=$manufacturer, brand=$brand, model=$model, isGoogle=$isGoogle")
            return isGoogle
        }

        /**
         * 检查是否为 Honor 设备
         */
        fun isHonorDevice(): Boolean {
            // Only manufacturer and brand are checked, case-insensitively; the model is not.
            val manufacturer = Build.getMANUFACTURER().lowercase()
            val brand = Build.getBRAND().lowercase()
            return manufacturer == "honor" || brand == "honor"
        }

        /**
         * 生成 ISO 8601 持续时间字符串，格式为 P[nD][T[nH][nM][nS]]。
         * 示例：
         * - 一天：P1D　(86,400,000 毫秒)
         * - 两小时：PT2H　(7,200,000 毫秒)
         * - 一周：P7D　(604,800,000 毫秒)
         *
         * 任一参数为空或两者相等时返回 PT0S，结束时间早于开始时间时抛出 IllegalArgumentException
         */
        fun formatDuration(startMillis: Long?, endMillis: Long?): String {
            // Null inputs return PT0S, so a caller passing an unparsable start gets a zero
            // duration instead of an error.
            if (startMillis == null || endMillis == null) return "PT0S"

            if (endMillis < startMillis) {
                throw IllegalArgumentException("PT0S")
            }

            if (startMillis == endMillis) return "PT0S"

            val durationMillis = endMillis - startMillis

            // Each unit is taken from the whole span and reduced modulo the next larger unit. For
            // example, 90061000 ms gives 1 day, 1 h, 1 min, 1 s and formats as P1DT1H1M1S.
            val days = TimeUnit.MILLISECONDS.toDays(durationMillis) // 一天：1
            val hours = TimeUnit.MILLISECONDS.toHours(durationMillis) % 24
            val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) % 60

            val sb = StringBuilder("P")
            if (days > 0) {
                sb.append(days).append("D")
            }

            // The T separator is written only when some time part is non-zero, so a whole number
            // of days gives just P1D, as in P7D for a week.
            if (hours > 0 || minutes > 0 || seconds > 0) {
                sb.append("T")
                if (hours > 0) sb.append(hours).append("H")
                if (minutes > 0) sb.append(minutes).append("M")
                if (seconds > 0) sb.append(seconds).append("S")
            }

            return sb.toString()
        }

        /**
         * 获取事件的结束时间，用于在 Honor 设备上设置 DTEND 或 DURATION
         * 开始与结束时间相同且没有非零提醒时，结束时间取开始后一小时
         */
        fun computeEndMillis(event: ScheduleEvent): Long? {
            // 提醒事件
            if (!event.reminderOffsets.isNullOrEmpty() && (
                        event.reminderOffsets?.size != 1 ||
                        event.reminderOffsets?.get(0)?.toInt() != 0)
            ) {
                // Any reminder list other than a single zero offset keeps the given end. For
                // example, [300] returns endDate parsed as a number, or null if it is not numeric.
                return event.endDate.toLongOrNull()
            }

            // Reached with no reminders or with only a single zero offset.
            val startTime = event.startDate.toLongOrNull()
            val endTime = event.endDate.toLongOrNull()

            // Differing values, including exactly one of them null, return the end unchanged.
            if (startTime != endTime) {
                return endTime
            }

            // Both values are null, so there is nothing to add an hour to and null is returned.
            if (startTime == null) {
                return endTime
            }

            // Equal start and end get a one-hour span, so a start of 1000 ms yields 3601000.
            return startTime + 60 * 60 * 1000
        }
    }
}

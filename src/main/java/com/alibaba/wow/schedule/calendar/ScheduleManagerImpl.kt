/*
 * Wraps a calendar service built from a content resolver and exposes each calendar operation as a
 * callback call. Each method that takes a completion runs the service call, then passes a success
 * flag and a result; on an exception it logs the stack trace or message and passes false with an
 * empty result. Results are raw ScheduleEvent lists, events serialized to JSON strings with
 * fastjson, or maps keyed by an event's cloudId or eventIdentify. The companion object lazily
 * creates one shared instance and checks calendar permissions by combining runtime grants with
 * CalendarServiceImpl.canReadCalendar.
 */
package com.alibaba.wow.schedule.calendar

import android.Manifest
import android.content.ContentResolver
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.AppStatusService
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.router.OService

//1、权限申请
//2、权限管控
//3、数据查询，支持范围
//4、数据写入
//5、简便的删除
//6、简便的增加
//7、更改
class ScheduleManagerImpl(contentResolver: ContentResolver) : IScheduleManager {

    /**
     * Every calendar read and write below goes through this one service, built from the resolver
     * passed to the constructor.
     */
    private val calendarService: CalendarServiceImpl = CalendarServiceImpl(contentResolver)
    private val TAG = "ScheduleManagerImpl"

    /**
     * 发起日历权限申请
     * @param completion 申请后回调，参数为是否成功
     */
    override fun requestCalendarPermission(completion: (Boolean, String?) -> Unit) {
        LogUtils.d("requestCalendarAccess()")
        // A null current activity ends the request with false and the message "activity is null",
        // without calling the service.
        try {
            val activity = WowApp.getCurrentActivity()
            if (activity == null) {
                completion(false, "activity is null")
                return
            }
            calendarService.requestAccess(activity, completion)
        } catch (e: Exception) {
            completion(false, e.message)
            LogUtils.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * 指定ID进行删除
     * @param eventIds 事件ID字符串集合
     * @param completion 成功true or false
     */
    override fun queryEventsByIds(eventIds: List<String>, completion: (Boolean, List<String>) -> Unit) {
        try {
            // Ids are removed one at a time. An exception stops the loop, so ids removed before it
            // stay removed while completion gets false and an empty list. On success, the input
            // list is passed back unchanged.
            eventIds.forEach {
                calendarService.removeEvent(it)
            }
            completion(true, eventIds)
        } catch (e: Exception) {
            completion(false, emptyList())
            LogUtils.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * 获得日程事件列表
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    override fun listEventIds(startDate: Long, endDate: Long, completion: (Boolean, List<String>) -> Unit) {
        try {
            val eventList = calendarService.queryEvents(startDate, endDate)
            // Each event is serialized by fastjson into its own JSON string.
            completion(true, eventList.map { JSON.toJSONString(it) })
        } catch (e: Exception) {
            completion(false, emptyList())
            LogUtils.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * 按时间范围及ID删除事件
     */
    override fun filterEventIds(startDate: Long, endDate: Long, eventIds: List<String>, completion: (Boolean, List<String>) -> Unit) {
        try {
            // The input ids are passed back on success, not a list returned by the service.
            calendarService.removeEvents(startDate, endDate, eventIds)
            completion(true, eventIds)
        } catch (e: Exception) {
            completion(false, emptyList())
            LogUtils.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * 增加日历事件
     * @param schedule 对应的事件
     */
    override fun addEvent(
        schedule: ScheduleEvent,
        completion: (Boolean,  Map<String, String>) -> Unit,
    ) {

        // The cloudId becomes the key of the result map, so a null or blank value such as "  "
        // fails before anything is written.
        val cloudId = schedule.cloudId
        if (cloudId.isNullOrBlank()) {
            LogUtils.e("cloudId is null")
            completion(false, emptyMap())
            return
        }

        try {
            // The run block calls completion with false and returns from addEvent, so completion
            // is not called a second time. On success, cloudId "c1" and row id "42" give the map
            // {"c1" to "42"}.
            val rowId = calendarService.createEvent(schedule) ?: run {
                completion(false, emptyMap())
                return
            }
            completion(true, mapOf(cloudId to rowId))
        } catch (e: Exception) {
            LogUtils.e("createEvent error: ${e.message}")
            completion(false, emptyMap())
        }
    }

    /**
     * 按指定ID查询事件
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param eventIds 事件ID集合
     * @param completion 成功true or false， 事件数组
     */
    override fun deleteEvents(
        startDate: Long,
        endDate: Long,
        eventIds: List<String>,
        completion: (Boolean, List<String>) -> Unit
    ) {
        try {
            // Ids are deduplicated with toSet. startDate and endDate are not passed on, so only
            // the ids select the events.
            val events = calendarService.queryEventsByIds(eventIds.toSet())
            completion(true, events.map { JSON.toJSONString(it).toString() })
        } catch (e: Exception) {
            LogUtils.e("queryEvents error: ${e.message}")
            completion(false, emptyList())
        }
    }

    /**
     * 通过事件发生的前后时间进行范围获取
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param completion 事件数组
     */
    override fun listEventIdsInRange(
        startDate: Long,
        endDate: Long,
        completion: (Boolean, List<String>) -> Unit
    ) {
        try {
            // This uses queryEventsInRange, not queryEvents, and serializes each result to JSON.
            val eventList = calendarService.queryEventsInRange(startDate, endDate)
            completion(true, eventList.map { JSON.toJSONString(it).toString() })
        } catch (e: Exception) {
            completion(false, emptyList())
            LogUtils.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * 批量添加事件
     */
    override fun addEvents(schedules: List<ScheduleEvent>, completion: (Boolean, Map<String, String>) -> Unit) {
        try {
            // Maps each cloudId to its row id. A repeated cloudId overwrites the earlier entry.
            val cloudId2ScheduleId = mutableMapOf<String, String>()
            var hasError = false
            // return@forEach skips only the current event and the loop goes on. For example, with
            // three events where the second has a blank cloudId, the first and third are still
            // created, yet completion gets false and an empty map.
            schedules.forEach { event ->
                val cloudId = event.cloudId
                if (cloudId.isNullOrBlank()) {
                    LogUtils.e("cloudId is null")
                    hasError = true
                    return@forEach
                }
                val rowId = calendarService.createEvent(event) ?: run {
                    hasError = true
                    return@forEach
                }
                cloudId2ScheduleId[cloudId] = rowId
            }

            // Results are reported all-or-nothing: one failed event discards every mapping
            // gathered.
            if (!hasError) {
                completion(true, cloudId2ScheduleId)
            } else {
                completion(false, emptyMap())
            }
        } catch (e: Exception) {
            LogUtils.e("createEvents error: ${e.message}")
            completion(false, emptyMap())
        }
    }

    /**
     * 上报日历权限状态
     */
    override fun clearEvents() {
        // This builds a permission status and sends it to AppStatusService with the label
        // "business_trigger". There is no try block, so exceptions reach the caller.
        LogUtils.d("reportCalendarPermission()")
        val context = WowApp.getApplication()
        // 构建要上报的权限状态
        val permissionStatus = AppStatusService.PermissionStatus().apply {
            val readCalendar = Permission.isGrant(context, Manifest.permission.READ_CALENDAR)
            // Read access needs both the runtime grant and canReadCalendar. Write access needs
            // only the runtime grant.
            readCalendarPermission = readCalendar && CalendarServiceImpl.canReadCalendar()
            writeCalendarPermission = Permission.isGrant(context, Manifest.permission.WRITE_CALENDAR)
        }
        OService.getService(AppStatusService::class.java)
            .updatePermissionStatus(permissionStatus, "business_trigger")
    }

    /**
     * 删除指定事件
     */
    override fun deleteEvent(eventId: String, removeAll: Boolean, completion: (Boolean, Boolean) -> Unit) {
        try {
            // removeAll is never read. The second Boolean passed to completion always matches the
            // first.
            calendarService.removeEvent(eventId)
            completion(true, true)
        } catch (e: Exception) {
            completion(false, false)
            LogUtils.e(TAG, e.stackTraceToString())
        }

    }

    /**
     * 查询指定时间范围事件
     */
    override fun queryEvents(startDate: Long, endDate: Long, completion: (Boolean, List<ScheduleEvent>) -> Unit) {
        try {
            // This runs the same query as listEventIds but passes back the ScheduleEvent objects
            // without serializing them.
            val eventList = calendarService.queryEvents(startDate, endDate)
            completion(true, eventList)
        } catch (e: Exception) {
            completion(false, emptyList())
            LogUtils.e(TAG, e.stackTraceToString())
        }
    }

    override fun release() {
        // release only calls openAppSettings on the service.
        calendarService.openAppSettings()
    }

    /**
     * 修改指定事件
     */
    override fun updateEvent(modifyEvent: ScheduleEvent, completion: (Boolean, Map<String, String>) -> Unit) {
        try {
            // eventIdentify is the result key, so a blank value stops the call before modifyEvent
            // runs.
            val eventIdentify = modifyEvent.eventIdentify
            if (eventIdentify.isNullOrBlank()) {
                LogUtils.e("eventIdentify is null")
                completion(false, emptyMap())
                return
            }
            val cloudId = calendarService.modifyEvent(modifyEvent)
            completion(true, mapOf(eventIdentify to cloudId))
        } catch (e: Exception) {
            completion(false, emptyMap())
            LogUtils.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * 批量修改事件，跳过无 eventIdentify 的事件
     */
    override fun updateEvents(modifyEvents: List<ScheduleEvent>, completion: (Boolean, Map<String, String>) -> Unit) {
        try {
            // Events without an eventIdentify are left out of the map, yet completion still
            // reports true. An exception partway through reports false and an empty map, while
            // events already modified stay modified.
            val cloudId2ScheduleId = mutableMapOf<String, String>()
            modifyEvents.forEach { event ->
                val eventIdentify = event.eventIdentify
                if (eventIdentify.isNullOrBlank()) {
                    LogUtils.e("eventIdentify is null")
                    return@forEach
                }
                val rowId = calendarService.modifyEvent(event)
                cloudId2ScheduleId[eventIdentify] = rowId
            }
            completion(true, cloudId2ScheduleId)
        } catch (e: Exception) {
            completion(false, emptyMap())
            LogUtils.e(TAG, e.stackTraceToString())
        }
    }

    companion object {
        private var instance: ScheduleManagerImpl? = null
        fun getInstance(): ScheduleManagerImpl {
            val contentResolver = WowApp.getApplication().contentResolver
            // The check runs again inside synchronized(this), so a caller that waited for the lock
            // reuses an instance another thread created. The resolver is fetched on every call but
            // is used only when the instance is first built.
            return instance ?: synchronized(this) {
                instance ?: ScheduleManagerImpl(contentResolver).also { instance = it }
            }
        }

        fun hasCalendarPermission(): Boolean {
            val context = WowApp.getApplication()
            // && short-circuits, so canReadCalendar runs only when read is granted, and all three
            // checks must pass.
            return Permission.isGrant(context, Manifest.permission.READ_CALENDAR)
                    && CalendarServiceImpl.canReadCalendar()
                    && Permission.isGrant(context, Manifest.permission.WRITE_CALENDAR)
        }
    }
}

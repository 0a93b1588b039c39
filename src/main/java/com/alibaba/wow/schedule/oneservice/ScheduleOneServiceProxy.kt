/*
 * Connects a callback-based calendar service interface to the scheduling manager returned by
 * ScheduleManagerImpl.getInstance(). Each override checks its nullable JSON or string arguments
 * and turns them into event objects, id lists or Long timestamps. It then hands them to the
 * manager and turns the manager's (success flag, payload) callback into either callback.failed,
 * with the same text for all three strings, or callback.success. Every success reply from an event
 * or permission-request method starts from baseResponse, so it carries a freshly computed
 * "granted" flag plus one key for that operation. The application and the manager are read once,
 * when the proxy is built.
 */
package com.alibaba.wow.schedule.oneservice

import android.Manifest
import android.app.Application
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.schedule.toScheduleEvent
import com.alibaba.wow.schedule.toScheduleEventList
import com.alibaba.wow.schedule.toStringList
import com.alibaba.wow.schedule.calendar.CalendarServiceImpl
import com.alibaba.wow.schedule.calendar.ScheduleManagerImpl
import org.json.JSONArray
import org.json.JSONObject

/**
 * Several overrides take parameters they never read, such as params in the permission and settings
 * methods and eventIds in queryEventsStartDate; this suppression covers them.
 */
@Suppress("UNUSED_PARAMETER")
class ScheduleOneServiceProxy : IScheduleOneService {

    /**
     * All event reads, writes, clears and the permission request go through this one manager
     * reference, fetched when the proxy is constructed.
     */
    private val scheduleManager: ScheduleManagerImpl = ScheduleManagerImpl.getInstance()

    /**
     * Read from WowApp in the init block, so an application must be available before the proxy is
     * created. It is used only by hasCalendarPermissions.
     */
    private val application: Application

    init {
        application = WowApp.getApplication()
    }

    /**
     * Builds a new JSONObject on every call. Callers chain put() onto it, which returns the same
     * object, so each reply is this map plus one extra key. Because "granted" is recomputed each
     * time, a reply sent after a permission request reflects the state at reply time.
     */
    private fun baseResponse(): JSONObject {
        val data = HashMap<String, Any?>()
        data["granted"] = hasCalendarPermissions()
        return JSONObject(data)
    }


    /**
     * All three checks must pass. Because && short-circuits, canReadCalendar runs only after
     * READ_CALENDAR is granted. For example, READ granted and readable but WRITE denied gives
     * false.
     */
    private fun hasCalendarPermissions(): Boolean {
        return Permission.isGrant(application, Manifest.permission.READ_CALENDAR) &&
                CalendarServiceImpl.canReadCalendar() &&
                Permission.isGrant(application, Manifest.permission.WRITE_CALENDAR)
    }

    /**
     * Never calls callback.failed: every outcome is a success reply whose "granted" is false
     * unless there is a current activity, both permissions pass, and a default calendar id is
     * non-negative. Unlike baseResponse, it checks against the current activity, adds the
     * default-calendar check and skips canReadCalendar.
     */
    override fun checkCalendarPermission(callback: OneServiceCallback) {
        val activity = WowApp.getCurrentActivity()
        if (activity == null) {
            LogUtils.d("checkCalendarPermission failed - activity is null")
            val data = HashMap<String, Any?>()
            data["granted"] = false
            callback.success(JSONObject(data))
            return
        }

        // READ_CALENDAR and WRITE_CALENDAR are passed together in one check against the current
        // activity, not the application.
        if (Permission.isGrant(
                activity,
                arrayOf(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
                )
            )
        ) {
            val defaultCalendarId = CalendarServiceImpl.getDefaultCalendarId()
            LogUtils.d("checkCalendarPermission - calendarId: $defaultCalendarId")
            // A negative id counts as no usable calendar. For example, -1 gives granted false even
            // when both permissions were granted.
            if (defaultCalendarId < 0) {
                LogUtils.w("checkCalendarPermission failed - no default calendar")
                val data = HashMap<String, Any?>()
                data["granted"] = false
                callback.success(JSONObject(data))
            } else {
                LogUtils.d("checkCalendarPermission success - calendarId: $defaultCalendarId")
                val data = HashMap<String, Any?>()
                data["granted"] = true
                callback.success(JSONObject(data))
            }
        } else {
            LogUtils.d("checkCalendarPermission failed - no permission")
            val data = HashMap<String, Any?>()
            data["granted"] = false
            callback.success(JSONObject(data))
        }
    }

    /**
     * Clears the manager's events before replying, and ignores params. The reply contains only
     * "granted".
     */
    override fun reportCalendarPermission(params: JSONObject?, callback: OneServiceCallback) {
        LogUtils.d("reportCalendarPermission()")
        scheduleManager.clearEvents()
        callback.success(baseResponse())
    }

    /**
     * A null array fails with IllegalArgument. Otherwise every element is converted by
     * toScheduleEventList and handed to addEvents. On success, the returned map is placed under
     * "succeedDict".
     */
    override fun createEvents(schedules: JSONArray?, callback: OneServiceCallback) {
        LogUtils.d("createEvents($schedules)")
        when {
            schedules == null -> {
                callback.failed("IllegalArgument", "schedules is null", "schedules is null")
            }
            else -> {
                scheduleManager.addEvents(schedules.toScheduleEventList()) { b, map ->
                    when {
                        !b -> callback.failed(
                            "createEvents failed",
                            "createEvents failed",
                            "createEvents failed"
                        )
                        else -> {
                            LogUtils.d("createEvents success, eventIds: $map")
                            val data = JSONObject()
                            // Copies each map entry into the JSONObject as a field. A map with two
                            // entries becomes an object with those same two keys.
                            map.forEach { key, value ->
                                data.put(key, value)
                            }

                            val result = baseResponse().put("succeedDict", data)
                            LogUtils.d("createEvents success, callback json: $result")
                            callback.success(result)
                        }
                    }
                }
            }
        }
    }

    /**
     * eventIds is accepted but not used. toLong throws on text that is not a number, and nothing
     * here catches it, so such input never reaches callback.failed.
     */
    override fun queryEventsStartDate(
        startDate: String?,
        endDate: String?,
        eventIds: JSONArray?,
        callback: OneServiceCallback
    ) {
        LogUtils.d("queryEventsStartDate()")
        when {
            startDate == null || endDate == null -> {
                callback.failed(
                    "IllegalArgument",
                    "startDate or endDate is null",
                    "startDate or endDate is null"
                )
            }
            else -> {
                // The manager's list, whatever its form, is put into the reply unchanged under
                // "events".
                scheduleManager.listEventIds(
                    startDate.toLong(),
                    endDate.toLong()
                ) { b, events ->
                    when {
                        !b -> callback.failed(
                            "queryEvents failed",
                            "queryEvents failed",
                            "queryEvents failed"
                        )
                        else -> {
                            LogUtils.d("queryEvents success, events: $events")
                            callback.success(baseResponse().put("events", events))
                        }
                    }
                }
            }
        }
    }

    /**
     * Same argument checks and reply shape as queryEventsStartDate, but it uses
     * listEventIdsInRange and takes no id filter. Numeric parsing is again not guarded.
     */
    override fun queryAllEventsStartDate(
        startDate: String?,
        endDate: String?,
        callback: OneServiceCallback
    ) {
        LogUtils.d("queryAllEventsStartDate()")
        when {
            startDate == null || endDate == null -> {
                callback.failed(
                    "IllegalArgument",
                    "startDate or endDate is null",
                    "startDate or endDate is null"
                )
            }
            else -> {
                scheduleManager.listEventIdsInRange(
                    startDate.toLong(),
                    endDate.toLong()
                ) { b, events ->
                    when {
                        !b -> callback.failed(
                            "queryAllEvents failed",
                            "queryAllEvents failed",
                            "queryAllEvents failed"
                        )
                        else -> {
                            LogUtils.d("queryAllEvents success, events: $events")
                            callback.success(baseResponse().put("events", events))
                        }
                    }
                }

            }
        }
    }

    /**
     * Converts the ids with toStringList and passes them to queryEventsByIds. The boolean that
     * method returns is reported under "isRemoveAll".
     */
    override fun removeAllEvents(eventIds: JSONArray?, callback: OneServiceCallback) {
        LogUtils.d("removeAllEvents($eventIds)")
        when {
            eventIds == null -> {
                callback.failed("IllegalArgument", "eventIds is null", "eventIds is null")
            }
            else -> {
                scheduleManager.queryEventsByIds(eventIds.toStringList()) { b, isRemoveAll ->
                    when {
                        !b -> callback.failed(
                            "removeAllEvents failed",
                            "removeAllEvents failed",
                            "removeAllEvents failed"
                        )
                        else -> {
                            LogUtils.d("removeAllEvents success, isRemoveAll: $isRemoveAll")
                            callback.success(baseResponse().put("isRemoveAll", isRemoveAll))
                        }
                    }
                }
            }
        }
    }

    /**
     * All three arguments are required. The error text names startDate twice, but the check also
     * covers endDate.
     */
    override fun removeEventsStartDate(
        startDate: String?,
        endDate: String?,
        eventIds: JSONArray?,
        callback: OneServiceCallback
    ) {
        LogUtils.d("removeEvents($startDate, $endDate, $eventIds)")
        when {
            startDate == null || endDate == null || eventIds == null -> {
                callback.failed(
                    "IllegalArgument",
                    "startDate or startDate or eventIds is null",
                    "startDate or startDate or eventIds is null"
                )
            }
            else -> {
                // Catches exceptions thrown while the arguments are being parsed or passed. For
                // example, startDate "abc" makes toLong throw, and the caller gets "removeEvent
                // failed" instead of an exception.
                try {
                    scheduleManager.filterEventIds(
                        startDate.toLong(),
                        endDate.toLong(),
                        eventIds.toStringList()
                    ) { b, isRemoveAll ->
                        when {
                            !b -> {
                                callback.failed(
                                    "removeEvent failed",
                                    "removeEvent failed",
                                    "removeEvent failed"
                                )
                            }
                            else -> {
                                LogUtils.d("removeEvent success, isRemoveAll: $isRemoveAll")
                                callback.success(baseResponse().put("isRemoveAll", isRemoveAll))
                            }
                        }
                    }
                } catch (e: Exception) {
                    callback.failed(
                        "removeEvent failed",
                        "removeEvent failed",
                        "removeEvent failed"
                    )
                }
            }
        }
    }

    /**
     * Same flow as createEvents, but through updateEvents. Every returned map entry is copied
     * under "succeedDict".
     */
    override fun modifyEvents(schedules: JSONArray?, callback: OneServiceCallback) {
        LogUtils.d("modifyEvents($schedules)")
        when {
            schedules == null -> {
                callback.failed("IllegalArgument", "schedule is null", "schedule is null")
            }
            else -> {
                scheduleManager.updateEvents(schedules.toScheduleEventList()) { b, map ->
                    when {
                        !b -> {
                            callback.failed(
                                "modifyEvents failed",
                                "modifyEvents failed",
                                "modifyEvents failed"
                            )
                        }
                        else -> {
                            val data = JSONObject()
                            map.forEach { key, value ->
                                data.put(key, value)
                            }
                            LogUtils.d("modifyEvents success, eventIds: $map")
                            callback.success(baseResponse().put("succeedDict", data))
                        }
                    }
                }
            }
        }
    }

    /**
     * removeAll is read with String.toBoolean, which is true only for "true" in any letter case.
     * "yes" or "1" are read as false.
     */
    override fun removeEvent(removeAll: String?, eventId: String?, callback: OneServiceCallback) {
        LogUtils.d("removeEvent($removeAll, $eventId)")
        when {
            removeAll == null || eventId == null -> {
                callback.failed(
                    "IllegalArgument",
                    "isRemoveAll or eventId is null",
                    "isRemoveAll or eventId is null"
                )
            }
            else -> {
                scheduleManager.deleteEvent(eventId, removeAll.toBoolean()) { b, isRemoveAll ->
                    when {
                        !b -> {
                            callback.failed(
                                "removeEvent failed",
                                "removeEvent failed",
                                "removeEvent failed"
                            )
                        }
                        else -> {
                            LogUtils.d("removeEvent success, isRemoveAll: $isRemoveAll")
                            callback.success(baseResponse().put("isRemoveAll", isRemoveAll))
                        }

                    }
                }
            }
        }
    }

    /**
     * Releases the manager's resources and replies with the current "granted" flag. Nothing in
     * this method opens a settings screen.
     */
    override fun goToSettings(params: JSONObject?, callback: OneServiceCallback) {
        LogUtils.d("goToSettings()")
        scheduleManager.release()
        callback.success(baseResponse())
    }

    /**
     * Single-event version of createEvents. The manager's id map is wrapped directly with the
     * JSONObject(Map) constructor rather than copied entry by entry.
     */
    override fun createEvent(schedule: JSONObject?, callback: OneServiceCallback) {
        LogUtils.d("createEvent($schedule)")
        when {
            schedule == null -> {
                callback.failed("IllegalArgument", "schedule is null", "schedule is null")
            }
            else -> {
                scheduleManager.addEvent(schedule.toScheduleEvent()) { b, eventIds ->
                    when {
                        !b -> {
                            callback.failed(
                                "createEvent failed",
                                "createEvent failed",
                                "createEvent failed"
                            )
                        }
                        else -> {
                            LogUtils.d("createEvent success, eventId: $eventIds")
                            callback.success(baseResponse().put("succeedDict", JSONObject(eventIds)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Single-event version of modifyEvents. The map from updateEvent is wrapped directly into
     * "succeedDict".
     */
    override fun modifyEvent(schedule: JSONObject?, callback: OneServiceCallback) {
        LogUtils.d("modifyEvent($schedule)")
        when {
            schedule == null -> {
                callback.failed("IllegalArgument", "schedule is null", "schedule is null")
            }
            else -> {
                scheduleManager.updateEvent(schedule.toScheduleEvent()) { b, map ->
                    when {
                        !b -> {
                            callback.failed(
                                "modifyEvent failed",
                                "modifyEvent failed",
                                "modifyEvent failed"
                            )
                        }
                        else -> {
                            LogUtils.d("modifyEvent success, map: $map")
                            callback.success(baseResponse().put("succeedDict", JSONObject(map)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Always replies with success, whatever the manager's flag or exception. The caller learns the
     * result only from the freshly computed "granted" value. baseResponse is evaluated twice, once
     * for the log line and once for the reply.
     */
    override fun requestCalendarAccess(params: JSONObject?, callback: OneServiceCallback) {
        LogUtils.d("requestCalendarAccess()")
        scheduleManager.requestCalendarPermission { b, exception ->
            LogUtils.d("requestCalendarAccess success, success: ${baseResponse()}, exception: ${exception}")
            callback.success(baseResponse())
        }
    }
}

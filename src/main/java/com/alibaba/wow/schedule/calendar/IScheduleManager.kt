/*
 * Declares the calendar schedule operations, each of which reports through a completion lambda
 * instead of a return value, with event ids carried as strings and dates as Long values.
 */
package com.alibaba.wow.schedule.calendar

/**
 * Every callback takes a Boolean first, while clearEvents and release take no callback. Add and
 * update calls complete with a String-to-String map, id queries and filters and deleteEvents with
 * String lists, queryEvents with ScheduleEvent objects, and deleteEvent with a second Boolean.
 */
interface IScheduleManager {
    /**
     * 权限处理服务
     * @param completion 回调方法-是否全部授权
     */
    fun requestCalendarPermission(completion: (Boolean, String?) -> Unit)

    /** 根据事件id,批量查询日程 */
    fun queryEventsByIds(eventIds: List<String>, completion: (Boolean, List<String>) -> Unit)
    /** 列出所有日程事件id */
    fun listEventIds(startDate: Long, endDate: Long, completion: (Boolean, List<String>) -> Unit)
    /** 列出所有日程事件id，筛选自定义事件id*/
    fun filterEventIds(startDate: Long, endDate: Long, eventIds: List<String>, completion: (Boolean, List<String>) -> Unit)
    /** 创建日程事件 */
    fun addEvent(schedule: ScheduleEvent, completion: (Boolean, Map<String, String>) -> Unit)
    /** 删除日程事件 */
    fun deleteEvents(startDate: Long, endDate: Long,eventIds: List<String>, completion: (Boolean, List<String>) -> Unit)
    /** 列出指定时间内的日程 */
    fun listEventIdsInRange(startDate: Long, endDate: Long,completion: (Boolean, List<String>) -> Unit)
    /** 创建日程事件(指定event-identify) */
    fun addEvents(schedules: List<ScheduleEvent>, completion: (Boolean, Map<String, String>) -> Unit)
    /** 清除所有日程 */
    fun clearEvents()
    /** 删除单个日程  */
    fun deleteEvent(eventId: String, removeAll: Boolean, completion: (Boolean, Boolean) -> Unit)
    /** 根据开始时间和结束时间查询日程  */
    fun queryEvents(startDate: Long, endDate: Long, completion: (Boolean, List<ScheduleEvent> ) -> Unit)
    /** 释放资源  */
    fun release()
    /** 更新日程  */
    fun updateEvent(modifyEvent: ScheduleEvent, completion: (Boolean, Map<String, String>) -> Unit)
    /** 更新日程  */
    fun updateEvents(modifyEvents: List<ScheduleEvent>, completion: (Boolean, Map<String, String>) -> Unit)
}

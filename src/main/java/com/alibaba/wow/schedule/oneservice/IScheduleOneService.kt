/*
 * Declares the calendar schedule operations offered through a callback-based service: creating,
 * modifying and removing events singly or in batches, querying events by date range, and checking,
 * requesting, reporting and opening settings for calendar permission. No method returns a value,
 * so every outcome must reach the caller through the OneServiceCallback. Events travel as
 * JSONObject or JSONArray and dates as strings.
 */
package com.alibaba.wow.schedule.oneservice

import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every parameter except the callback is nullable, so each implementation decides what a null
 * schedule, date or id array means. In queryEventsStartDate, eventIds defaults to null but is
 * followed by callback, so Kotlin callers that leave out eventIds must pass callback by name.
 */
interface IScheduleOneService {

    /**
     * 创建日程
     * schedule: 日程信息
     */
    fun createEvent(schedule : JSONObject?, callback: OneServiceCallback)

    /**
     * 修改日程
     * schedule: 日程信息
     */
    fun modifyEvent(schedule : JSONObject?, callback: OneServiceCallback)


    /**
     * 删除日程
     * isRemoveAll  是否全部删除
     * eventId  事件id
     */
    fun removeEvent(isRemoveAll : String?, eventId: String?, callback: OneServiceCallback)

    /**
     * 根据开始时间查询日程的oneservice
     * startDate   开始日期
     * endDate   结束日期
     * eventIds   选填
     */
    fun queryEventsStartDate(startDate : String?,endDate: String?,eventIds : JSONArray? = null, callback: OneServiceCallback)

    /**
     * 根据开始时间查询日期范围内日程的oneservice
     * startDate   开始日期
     * endDate   结束日期
     */
    fun queryAllEventsStartDate(startDate : String?,endDate: String?, callback: OneServiceCallback)

    /**
     * 批量写入日程
     * schedules: 日程信息列表
     */
    fun createEvents(schedules : JSONArray?, callback: OneServiceCallback)


    /**
     * 批量修改日程
     */
    fun modifyEvents(schedules : JSONArray?, callback: OneServiceCallback)

    /**
     * 批量删除日程
     */
    fun removeAllEvents(eventIds : JSONArray?, callback: OneServiceCallback)


    /**
     * 根据时间范围和日程id删除日程
     */
    fun removeEventsStartDate(
        startDate: String?,
        endDate: String?,
        eventIds: JSONArray?,
        callback: OneServiceCallback
    )


    /**
     * 检查日历权限是否授予
     */
    fun checkCalendarPermission(callback: OneServiceCallback)


    /**
     * 请求日历权限
     */
    fun requestCalendarAccess(params: JSONObject?, callback: OneServiceCallback)


    /**
     * 跳转到权限设置界面
     */
    fun goToSettings(params: JSONObject?, callback: OneServiceCallback)

    /**
     * 上报日历权限状态
     */
    fun reportCalendarPermission(params: JSONObject?, callback: OneServiceCallback)

}

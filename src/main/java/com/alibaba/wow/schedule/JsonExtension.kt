/*
 * Converts org.json objects and arrays into typed values by turning them back into JSON text and
 * re-parsing that text with fastjson as ScheduleEvent or String lists.
 */
package com.alibaba.wow.schedule

import com.alibaba.fastjson.JSON
import com.alibaba.wow.schedule.calendar.ScheduleEvent
import org.json.JSONArray
import org.json.JSONObject

internal fun JSONObject.toScheduleEvent(): ScheduleEvent =
    JSON.parseObject(this.toString(), ScheduleEvent::class.java)

internal fun JSONArray.toScheduleEventList(): List<ScheduleEvent> =
    JSON.parseArray(this.toString(), ScheduleEvent::class.java)

internal fun JSONArray.toStringList(): List<String> =
    JSON.parseArray(this.toString(), String::class.java)

/*
 * Dispatches script-side calls by method name to a single ScheduleOneServicePlugin. onCall picks
 * the argument form: a JSON object in args2 wins, otherwise a positional JSON array in args is
 * used, and with neither it returns false. Each form compares the name case-insensitively against
 * thirteen names, pulls arguments by key or index, forwards them with the callback and returns
 * true. An unknown or null name returns false. Lifecycle calls pass straight through to the
 * plugin.
 */
package com.alibaba.wow.schedule.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日程管理服务
 */
public final class ScheduleOneServicePlugin$$_Proxy extends AbsOneServiceProxy {
    /**
     * Created with the proxy, so getPlugin and every dispatch use this one instance. Its own setup
     * waits for onInitialize.
     */
    private ScheduleOneServicePlugin oneServicePlugin = new ScheduleOneServicePlugin();

    /**
     * Positional form: arguments are read by index from call.args. A missing or wrongly typed slot
     * becomes null for objects and arrays and an empty string for strings, instead of throwing.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONArray args = call.args;
        if (("" + "requestCalendarAccess").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.requestCalendarAccess(args.optJSONObject(0), callback);
            return true;
        }
        if (("" + "goToSettings").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.goToSettings(args.optJSONObject(0), callback);
            return true;
        }
        if (("" + "reportCalendarPermission").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.reportCalendarPermission(args.optJSONObject(0), callback);
            return true;
        }
        if (("" + "queryEventsStartDate").equalsIgnoreCase(call.methodName)) {
            // Index 0 is the start date, 1 the end date and 2 the event id array. These match the
            // keys startDate, endDate and eventIds in the object form.
            oneServicePlugin.queryEventsStartDate(args.optString(0), args.optString(1), args.optJSONArray(2), callback);
            return true;
        }
        if (("" + "queryAllEventsStartDate").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.queryAllEventsStartDate(args.optString(0), args.optString(1), callback);
            return true;
        }
        if (("" + "createEvent").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.createEvent(args.optJSONObject(0), callback);
            return true;
        }
        if (("" + "createEvents").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.createEvents(args.optJSONArray(0), callback);
            return true;
        }
        if (("" + "modifyEvent").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.modifyEvent(args.optJSONObject(0), callback);
            return true;
        }
        if (("" + "modifyEvents").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.modifyEvents(args.optJSONArray(0), callback);
            return true;
        }
        if (("" + "removeAllEvents").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.removeAllEvents(args.optJSONArray(0), callback);
            return true;
        }
        if (("" + "removeEvent").equalsIgnoreCase(call.methodName)) {
            // Index 0 carries isRemoveAll as a string and index 1 carries the event id.
            oneServicePlugin.removeEvent(args.optString(0), args.optString(1), callback);
            return true;
        }
        if (("" + "removeEventsStartDate").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.removeEventsStartDate(args.optString(0), args.optString(1), args.optJSONArray(2), callback);
            return true;
        }
        if (("" + "checkCalendarPermission").equalsIgnoreCase(call.methodName)) {
            // Takes no arguments, so anything in the array is ignored.
            oneServicePlugin.checkCalendarPermission(callback);
            return true;
        }
        return false;
    }

    /**
     * Keyed form: arguments come from call.args2 by name. Several calls read one nested object or
     * array under a single key, such as params, schedule or schedules, rather than passing the
     * whole object.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONObject args = call.args2;
        if (("" + "requestCalendarAccess").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.requestCalendarAccess(args.optJSONObject("params"), callback);
            return true;
        }
        if (("" + "goToSettings").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.goToSettings(args.optJSONObject("params"), callback);
            return true;
        }
        if (("" + "reportCalendarPermission").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.reportCalendarPermission(args.optJSONObject("params"), callback);
            return true;
        }
        if (("" + "queryEventsStartDate").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.queryEventsStartDate(args.optString("startDate"), args.optString("endDate"), args.optJSONArray("eventIds"), callback);
            return true;
        }
        if (("" + "queryAllEventsStartDate").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.queryAllEventsStartDate(args.optString("startDate"), args.optString("endDate"), callback);
            return true;
        }
        if (("" + "createEvent").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.createEvent(args.optJSONObject("schedule"), callback);
            return true;
        }
        if (("" + "createEvents").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.createEvents(args.optJSONArray("schedules"), callback);
            return true;
        }
        if (("" + "modifyEvent").equalsIgnoreCase(call.methodName)) {
            // An object with a schedule key uses that value, and one with only a modifyEvent key
            // uses that value instead. If both keys exist, schedule wins.
            oneServicePlugin.modifyEvent(args.optJSONObject(args.has("schedule") ? "schedule" : "modifyEvent"), callback);
            return true;
        }
        if (("" + "modifyEvents").equalsIgnoreCase(call.methodName)) {
            // Same fallback for arrays: schedules is used first, then modifyEvents.
            oneServicePlugin.modifyEvents(args.optJSONArray(args.has("schedules") ? "schedules" : "modifyEvents"), callback);
            return true;
        }
        if (("" + "removeAllEvents").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.removeAllEvents(args.optJSONArray("eventIds"), callback);
            return true;
        }
        if (("" + "removeEvent").equalsIgnoreCase(call.methodName)) {
            // isRemoveAll is passed on as a string, not a boolean. Absent keys become empty
            // strings.
            oneServicePlugin.removeEvent(args.optString("isRemoveAll"), args.optString("eventId"), callback);
            return true;
        }
        if (("" + "removeEventsStartDate").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.removeEventsStartDate(args.optString("startDate"), args.optString("endDate"), args.optJSONArray("eventIds"), callback);
            return true;
        }
        if (("" + "checkCalendarPermission").equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkCalendarPermission(callback);
            return true;
        }
        return false;
    }

    @Override
    public ScheduleOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // Checked first, so a call carrying both forms is dispatched by key and its array is
        // ignored.
        if (call.args2 != null) {
            return onJSONObjectCall(context, call, callback);
        }
        if (call.args != null) {
            return onJSONArrayCall(context, call, callback);
        }
        // With neither argument form present, the call is reported as not handled and never
        // reaches the plugin.
        return false;
    }

    /**
     * Must reach the plugin before any dispatch, because the plugin creates its delegate here.
     */
    @Override
    public void onInitialize(OneServiceContext context) {
        oneServicePlugin.onInitialize(context);
    }

    @Override
    public void onServiceDestroy() {
        // Forwards teardown to the plugin. The proxy keeps no state of its own to release.
        oneServicePlugin.onServiceDestroy();
    }
}

/*
 * Implements the schedule service's thirteen calls by handing each one, arguments unchanged, to a
 * ScheduleOneServiceProxy delegate together with the caller's callback. The delegate exists only
 * after onInitialize, so that lifecycle step has to run before any calendar method. The dispatcher
 * class in this package forwards onInitialize and routes named calls to these methods.
 */
package com.alibaba.wow.schedule.oneservice;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日程管理服务
 */
@OneServicePlugin(group = "ScheduleManager", name = "ScheduleManager")
public class ScheduleOneServicePlugin extends BaseOneServicePlugin implements IScheduleOneService {
    private static final String TAG = "ScheduleOneServicePlugin";
    /**
     * Null until onInitialize. Every service method dereferences it, so a call made earlier fails
     * with a NullPointerException.
     */
    private ScheduleOneServiceProxy scheduleOneServiceProxy;

    /**
     * Lets the base class take the context first, then creates a fresh delegate. A second call
     * replaces the previous delegate.
     */
    @Override
    public void onInitialize(OneServiceContext oneServiceContext) {
        super.onInitialize(oneServiceContext);
        LogUtils.d(TAG, "onInitialize");
        scheduleOneServiceProxy = new ScheduleOneServiceProxy();

    }

    /**
     * Forwards only the callback, since this call has no input parameters.
     */
    @Override
    @OneServiceMethod
    public void checkCalendarPermission(@NonNull OneServiceCallback callback) {
        scheduleOneServiceProxy.checkCalendarPermission(callback);
    }

    /**
     * schedule may be null when the dispatcher found no JSON object at index 0 or under the
     * schedule key.
     */
    @Override
    @OneServiceMethod
    public void createEvent(@Nullable JSONObject schedule, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.createEvent(schedule, callback);
    }

    @Override
    @OneServiceMethod
    public void createEvents(@Nullable JSONArray schedules, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.createEvents(schedules, callback);
    }

    /**
     * params comes from index 0 or from the params key, and may be null when absent.
     */
    @Override
    @OneServiceMethod
    public void goToSettings(JSONObject params, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.goToSettings(params, callback);
    }

    /**
     * Receives whichever object the dispatcher read from the schedule or modifyEvent key, or from
     * index 0.
     */
    @Override
    @OneServiceMethod
    public void modifyEvent(@Nullable JSONObject modifyEvent, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.modifyEvent(modifyEvent, callback);
    }

    @Override
    @OneServiceMethod
    public void modifyEvents(@Nullable JSONArray modifyEvents, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.modifyEvents(modifyEvents, callback);
    }

    /**
     * Dates arrive as the strings the caller sent. When read by the dispatcher, absent dates are
     * empty strings, not null.
     */
    @Override
    @OneServiceMethod
    public void queryAllEventsStartDate(@Nullable String startDate, @Nullable String endDate, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.queryAllEventsStartDate(startDate, endDate, callback);
    }

    @Override
    @OneServiceMethod
    public void queryEventsStartDate(@Nullable String startDate, @Nullable String endDate, @Nullable JSONArray eventIds, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.queryEventsStartDate(startDate, endDate, eventIds, callback);
    }

    @Override
    @OneServiceMethod
    public void removeAllEvents(@Nullable JSONArray eventIds, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.removeAllEvents(eventIds, callback);
    }

    /**
     * isRemoveAll stays a string here, and interpreting it is left to the delegate.
     */
    @Override
    @OneServiceMethod
    public void removeEvent(@Nullable String isRemoveAll, @Nullable String eventId, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.removeEvent(isRemoveAll, eventId, callback);
    }

    /**
     * Same argument layout as queryEventsStartDate: start date, end date, then event ids.
     */
    @Override
    @OneServiceMethod
    public void removeEventsStartDate(@Nullable String startDate, @Nullable String endDate, @Nullable JSONArray eventIds, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.removeEventsStartDate(startDate, endDate, eventIds, callback);
    }

    @Override
    @OneServiceMethod
    public void reportCalendarPermission(JSONObject params, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.reportCalendarPermission(params, callback);
    }

    @Override
    @OneServiceMethod
    public void requestCalendarAccess(JSONObject params, @NotNull OneServiceCallback callback) {
        scheduleOneServiceProxy.requestCalendarAccess(params, callback);
    }
}

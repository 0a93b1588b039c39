/*
 * Buffers page events until a WindVane callback context is registered, then fires them through
 * that context in arrival order. After registration, new events are sent straight through. The
 * initialized flag marks the switch between queuing and firing. destroy resets the flag and
 * empties the queue, so a later registration starts fresh.
 */
package com.alibaba.wow.oneservice.core.js;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Queues events until a callback context has been registered, then fires them through it.
 */
public class WindVaneEventEmitter {

    /**
     * Events emitted before registration, held in the order they arrived.
     */
    List<EventRecord> pendingEvents = new LinkedList<>();
    AtomicBoolean initialized = new AtomicBoolean(false);
    private WVCallBackContext apiContext;
    private Context context;

    public WindVaneEventEmitter(Context context) {
        this.context = context;
    }

    public void destroy() {
        initialized.set(false);
        pendingEvents.clear();
        context = null;
        apiContext = null;
    }

    void emitter(String eventName, JSONObject args) {
        if (!initialized.get()) {
            EventRecord eventRecord = new EventRecord();
            eventRecord.eventName = eventName;
            eventRecord.args = args;
            pendingEvents.add(eventRecord);
        } else if (apiContext != null) {
            //应用开发者模式中 是否允许js插件执行
            if (!context.getSharedPreferences("tg_app_env", 0).getBoolean("app_env_js_permission", true)) {
                apiContext.j(eventName, args.toJSONString());
                return;
            }
            apiContext.o().getUrl();
            if (apiContext != null) apiContext.j(eventName, args.toJSONString());
        }
    }


    public void registerEventEntry(WVCallBackContext apiContext) {
        // only once
        if (initialized.compareAndSet(false, true)) {
            this.apiContext = apiContext;
            if (pendingEvents.isEmpty()) {
                return;
            }
            // The flag is already set, so each replayed record goes down the firing branch of
            // emitter instead of being queued again.
            for (EventRecord record : pendingEvents) {
                emitter(record.eventName, record.args);
            }
            // Clearing after the loop, not during it, avoids changing the list while it is being
            // iterated.
            pendingEvents.clear();
        }
    }

    private static class EventRecord {
        String eventName;
        JSONObject args;
    }
}

package com.alipay.glass.globalstate.model;

import com.alipay.glass.globalstate.event.BaseEventData;
import com.alipay.glass.globalstate.event.EventBus;
import com.alipay.glass.log.Log;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The glass SDK's one global state (idle, binding, scanning, paying, ...). Changes are told to the
 * registered callbacks with the session they belong to; events go out on the EventBus.
 */
public class GlassStateMachine {
    private static final String TAG = "GlassStateMachine";

    public interface GlassStateMachineCallback {
        void onStateChange(String sessionId, GlobalState oldState, GlobalState newState);
    }

    private static final CopyOnWriteArrayList<GlassStateMachineCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static final Map<GlobalState, Long> STATE_TIME = new EnumMap<>(GlobalState.class);
    private static volatile GlobalState sState = GlobalState.SDK_IDLE;
    private static volatile String sSessionId = UUID.randomUUID().toString();

    public static GlobalState getState() {
        return sState;
    }

    public static String getSessionId() {
        return sSessionId;
    }

    /** When the state was last entered (ms since epoch), 0 if never. */
    public static long getStateTime(GlobalState state) {
        synchronized (STATE_TIME) {
            Long t = STATE_TIME.get(state);
            return t == null ? 0L : t;
        }
    }

    /** Moves to a new state; leaving idle or exit starts a new session. */
    public static void setState(GlobalState newState) {
        GlobalState old;
        synchronized (GlassStateMachine.class) {
            old = sState;
            if (old == GlobalState.SDK_IDLE && newState != GlobalState.SDK_IDLE) {
                sSessionId = UUID.randomUUID().toString();
            }
            sState = newState;
        }
        synchronized (STATE_TIME) {
            STATE_TIME.put(newState, System.currentTimeMillis());
        }
        Log.i(TAG, "setState " + old + " -> " + newState + ", session=" + sSessionId);
        for (GlassStateMachineCallback cb : CALLBACKS) {
            try {
                cb.onStateChange(sSessionId, old, newState);
            } catch (Throwable t) {
                Log.e(TAG, "onStateChange failed", t);
            }
        }
    }

    public static void pushEvent(EventState event) {
        pushEvent(event, null);
    }

    public static void pushEvent(EventState event, BaseEventData data) {
        Log.i(TAG, "pushEvent " + event + ", state=" + sState);
        EventBus.getInstance().post(event, data);
    }

    public static void register(GlassStateMachineCallback cb) {
        if (cb != null) {
            CALLBACKS.addIfAbsent(cb);
        }
    }

    public static void unregister(GlassStateMachineCallback cb) {
        CALLBACKS.remove(cb);
    }
}

package com.alibaba.ailabs.geniesdk.record;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How a talk session was woken (wake type), kept per session id so later stages can ask.
 */
public class WakeUpInfo {

    private static final Map<Integer, Integer> sWakeupTypes = new ConcurrentHashMap<>();

    private final int sessionId;
    private final int wakeupType;

    public WakeUpInfo(int sessionId, int wakeupType) {
        this.sessionId = sessionId;
        this.wakeupType = wakeupType;
        sWakeupTypes.put(sessionId, wakeupType);
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getWakeupType() {
        return wakeupType;
    }

    /** The wake type recorded for the session, -1 when none was. */
    public static int getWakeupType(int sessionId) {
        Integer type = sWakeupTypes.get(sessionId);
        return type != null ? type : -1;
    }
}

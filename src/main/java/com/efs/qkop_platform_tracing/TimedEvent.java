/*
 * Holds a named event with a timestamp and optional attributes, and turns it into either a map
 * keyed time, name and attributes or a compact colon-separated string. The static helpers apply
 * these per-event forms to a whole list, skipping null entries, and the raw form joins events with
 * backticks.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.util.EncodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimedEvent {
    public long timestamp;
    public String name;
    public AttributesMap attributes;

    public TimedEvent(long timestamp, String name, AttributesMap attributes) {
        this.timestamp = timestamp;
        this.name = name;
        this.attributes = attributes;
    }

    /**
     * Null entries are skipped, so the result can be shorter than the input; a null list itself is
     * not checked and fails at events.size().
     */
    public static List<Map<String, Object>> toMaps(List<TimedEvent> events) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>(events.size());
        for (TimedEvent event : events) {
            if (event == null) {
                continue;
            }
            Map<String, Object> eventMap = event.toMap();
            res.add(eventMap);
        }
        return res;
    }

    static String toRawString(List<TimedEvent> events) {
        if (events == null || events.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (TimedEvent event : events) {
            if (event == null) {
                continue;
            }
            // isFirst flips only after a non-null event is written, so leading nulls add no stray
            // delimiter; e.g. [a, null, b] gives a`b.
            if (!isFirst) sb.append('`'); // delimiter between events

            sb.append(event.toRaw());
            isFirst = false;
        }
        return sb.toString();
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>(3);
        map.put("time", this.timestamp);
        map.put("name", this.name);
        // The attributes key is left out when attributes are null or empty, rather than mapped to
        // an empty value.
        if (this.attributes != null && !this.attributes.isEmpty()) {
            map.put("attributes", this.attributes.toMap());
        }
        return map;
    }

    String toRaw() {
        // Layout is timestamp:name:attributes; null attributes still leave the trailing colon,
        // e.g. 1000:<name>: .
        return timestamp + ":" + EncodeUtils.encode(name) + ":" + (attributes == null ? "" : attributes.toRaw());
    }
}

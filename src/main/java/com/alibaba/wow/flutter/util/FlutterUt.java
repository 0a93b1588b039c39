/*
 * Builds a string map from alternating key/value varargs and sends it as a custom tracking event
 * under the module tag "FlutterEmbed".
 */
package com.alibaba.wow.flutter.util;

import com.alibaba.wow.UTrackEventTool;

import java.util.HashMap;
import java.util.Map;

public class FlutterUt {
    private static final String MODULE_TAG = "FlutterEmbed";

    /**
     * Sends a custom event; extraInfo is read as key/value pairs.
     */
    public static void trackEvent(String eventName, String... extraInfo) {
        Map<String, String> info = new HashMap<>();
        // Pairs are read up to length - 1, so an odd trailing element is dropped: ("a","1","b")
        // gives {a=1}; a repeated key keeps its last value.
        if (extraInfo != null && extraInfo.length > 1) {
            for (int i = 0; i < extraInfo.length - 1; i += 2) {
                info.put(extraInfo[i], extraInfo[i + 1]);
            }
        }

        UTrackEventTool.sendCustomEventWithParams(MODULE_TAG, eventName, "", info);
    }
}

/*
 * Logging helper whose main effect is a behaviour record: when behaviorLog is true, the message is
 * stored in logMap under the current time, formatted to the second in GMT+08:00. e also writes to
 * Logcat, while log does not.
 */
package com.pelrilia.glasses.intention.helper;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Logger {

    /**
     * A plain HashMap keyed by a timestamp string, so two records made within the same second keep
     * only the later message.
     */
    public static Map<String, Object> logMap = new HashMap<String, Object>();
    private static final String POST_LOG = "post_log";
    private static final String TAG = "ViLogger";
    public static void e(String tag, String msg, boolean behaviorLog){
        try {
            Log.e(tag + "vi::log:: e = ", msg);
            if (behaviorLog) {
                viBehavior(tag + " " + msg);
            }
        } catch (Throwable e) {
            Log.e(tag + "vi::log::", e.getMessage());
        }
    }

    public static void log(String tag, String msg, boolean behaviorLog) {
        try {
            String log = tag + "vi::log::";

            // 检查是否应该上报
            if (behaviorLog) {
                // Nothing reaches Logcat here, so a log call with behaviorLog false has no effect.
                viBehavior(tag + " " + msg);
            }

        } catch (Throwable e) {
            Log.e(tag + "vi::log::", e.getMessage());
        }
    }

    public static void viBehavior(String msg) {
        try {
            // The formatter is created on each call, so no SimpleDateFormat instance is shared
            // between threads.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            String timeStr = df.format(new Date());
            Logger.logMap.put(timeStr, msg);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void postBehavior() {
    }
}

/*
 * Forwards error and info messages to VILog and keeps a static map of messages keyed by the time
 * they were added.
 */
package com.renneto.helper;

import com.alipay.verifyiotidentity.log.VILog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ViLogger {

    private static final String TAG = "ViLogger";
    private static final String POST_LOG_KEY = "post_log";
    public static Map<String, Object> logBuffer = new HashMap<>();

    /**
     * The TAG parameter shadows the class constant, so the caller's tag is what reaches VILog.
     */
    public static void logError(String TAG, String msg) {
        VILog.e(TAG, msg);
    }

    public static void logInfo(String TAG, String msg) {
        VILog.i(TAG, msg);
    }

    public static void appendLog(String message) {

        try {
            // 追加当前时间戳
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The zone is fixed at GMT+08:00, so a call at 10:15:30 UTC is keyed 18:15:30.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            String currentTimestamp = dateFormat.format(new Date());
            // Keys have one-second resolution, so a later message in the same second replaces the
            // earlier one.
            logBuffer.put(currentTimestamp, message);

        } catch (Exception ex) {

            logError(TAG, ex.getMessage());
        }
    }
}

/*
 * Formats log lines and forwards them to a replaceable ILogger sink. The level helpers prefix a
 * bracketed method name and a level letter, and the error and fatal forms can append a stack
 * trace. The logTrack overloads build a JSON record of the non-empty fields plus a timestamp.
 * Every message ends in onLog, which hands it to the current sink. setLogger(null) restores the
 * discarding EMPTY logger, so the sink is never null.
 */
package com.amap.llm.agent.api;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggerManager implements ILogger {
    private ILogger mLogger = ILogger.EMPTY;

    public void logD(String method, String msg) {
        onLog(LOG_LEVEL_DEBUG, "[" + method + "] D " + msg);
    }

    public void logI(String method, String msg) {
        onLog(LOG_LEVEL_INFO, "[" + method + "] I " + msg);
    }

    public void logW(String method, String msg) {
        onLog(LOG_LEVEL_WARN, "[" + method + "] W " + msg);
    }

    public void logE(String method, String msg) {
        logE(method, msg, null);
    }

    /**
     * With a null throwable, Log.getStackTraceString returns an empty string, so the message
     * simply ends in a newline.
     */
    public void logF(String method, String msg, Throwable tr) {
        onLog(LOG_LEVEL_FATAL, "[" + method + "] F " + msg + "\n" + Log.getStackTraceString(tr));
    }


    /**
     * Example: logE("load", "boom") yields "[load] E boom" with no trailing newline, since the
     * null throwable takes the short branch.
     */
    public void logE(String method, String msg, Throwable tr) {
        if (tr == null) {
            onLog(LOG_LEVEL_ERROR, "[" + method + "] E " + msg);
        } else {
            onLog(LOG_LEVEL_ERROR, "[" + method + "] E " + msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    public void logTrack(String className, String methodName) {
        logTrack(className, methodName, null);
    }

    public void logTrack(String className, String methodName, String sessionId) {
        logTrack(className, methodName, sessionId, null);
    }

    public void logTrack(String className, String methodName, String sessionId, String tppTrace) {
        logTrack(className, methodName, sessionId, tppTrace, null);
    }

    /**
     * Null or empty fields are left out. Example: logTrack("A", "q", "-10002") logs className,
     * methodName, sessionId and timestamp, and no tppTrace or gsid.
     */
    public void logTrack(String className, String methodName, String sessionId, String tppTrace, String gsid) {

        JSONObject info = new JSONObject();
        try {
            if (!TextUtils.isEmpty(className)) {
                info.put("className", className);
            }
            if (!TextUtils.isEmpty(methodName)) {
                info.put("methodName", methodName);
            }

            if (!TextUtils.isEmpty(sessionId)) {
                info.put("sessionId", sessionId);
            }

            if (!TextUtils.isEmpty(tppTrace)) {
                info.put("tppTrace", tppTrace);
            }

            if (!TextUtils.isEmpty(gsid)) {
                info.put("gsid", gsid);
            }

            info.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            //ignore
        }
        // A JSONException is swallowed, so any fields already added are still logged.
        onLog(LOG_LEVEL_TRACK, "[TRACK] " + info);
    }


    @Override
    public void onLog(int level, String msg) {
        mLogger.onLog(level, msg);
    }

    public void setLogger(ILogger logger) {
        if (logger == null) {
            mLogger = ILogger.EMPTY;
        } else {
            mLogger = logger;
        }
    }
}

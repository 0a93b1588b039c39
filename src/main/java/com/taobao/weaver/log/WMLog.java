/*
 * Builds structured log entries and fans them out. A builder accumulates quoted key/value pairs
 * into a body and a separate ext section through the chained with* methods, and report closes the
 * text and sends it; log sends a ready string instead. Both paths queue the entry in WMRemoteLog,
 * print errors and warnings to logcat only when no listener exists and the app is debuggable, and
 * then pass it to every listener under the shared lock.
 */
package com.taobao.weaver.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The class used to produce logs
 * Two approaches are provided for creation : using newBuilder or newTaggedBuilder
 */
public class WMLog implements IWMLog {
    private String tag;
    private WMLogLevel level;

    private String body;
    private String ext;

    /**
     * Shared by all builders. Registering any listener turns off the logcat fallback in log and
     * report.
     */
    private static ArrayList<IWMLog> listeners;
    private static Context appContext;
    private static Object lock;

    static {
        lock = new Object();
        listeners = new ArrayList<IWMLog>();
    }

    private WMLog(String tag, WMLogLevel level) {
        this.body = new String();
        this.ext = new String();

        this.tag = tag;
        this.level = level;
    }

    public static void addListener(IWMLog listener) {
        synchronized (lock) {
            WMLog.listeners.add(listener);
        }
    }

    /**
     * The first field opens the body with a brace and later fields are comma-separated. For
     * example, withErrorCode(5) then withErrorMsg("x") gives {"errorCode":"5", "errorMsg":"x" and
     * report adds the closing brace.
     */
    private void appendField(String key, String value) {
        if (body.length() > 0) {
            body += ", ";
        } else {
            body = "{";
        }

        body += "\"" + key + "\":";
        body += "\"" + value + "\"";
    }

    /**
     * The ext text has no braces of its own; report wraps it as "ext":{...}. Every value is
     * quoted, so an Integer 3 is written as "3".
     */
    private void appendExtField(String key, String value) {
        if (ext.length() > 0) {
            ext += ", \"" + key + "\":";
        } else {
            ext += "\"" + key + "\":";
        }

        ext += "\"" + value + "\"";
    }

    private WMLog() {
        this.body = new String();
        this.ext = new String();
    }

    public static WMLog newBuilder() {
        return new WMLog();
    }

    public static WMLog newTaggedBuilder(String tag, WMLogLevel level) {
        return new WMLog(tag, level);
    }

    /**
     * Returns false until setAppContext has been called, and also if reading the application flags
     * fails, so logcat output is off by default.
     */
    private boolean isDebuggable() {
        if (appContext == null) {
            return false;
        } else {
            try {
                return (0 != (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            } catch (Exception ignore) {
                return false;
            }
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    @Override
    public void log(String tag, String log, WMLogLevel level) {
        WMRemoteLog.record(tag, log, level.getDescription());

        // An error entry is printed at both error and warning level; any level other than error or
        // warn is not printed.
        if (WMLog.listeners.size() == 0 && isDebuggable()) {
            switch (level) {
                case WMLogLevelError:
                    Log.e(tag, log);

                    Log.w(tag, log);
                    break;

                case WMLogLevelWarn:
                    Log.w(tag, log);
                    break;

                default:
                    break;
            }
        }

        synchronized (lock) {
            for (IWMLog listener : WMLog.listeners) {
                listener.log(tag, log, level);
            }
        }
    }

    /**
     * The event and its ID are added together, or neither is added when the event is null or
     * empty. withPoint uses the same "ID" key, so calling both puts two ID fields in the body.
     */
    public WMLog withEvent(String event, String eventID) {
        if (event != null && event.length() != 0) {
            this.appendField("event", event);
            this.appendField("ID", eventID);
        }

        return this;
    }

    public WMLog withPoint(String point, String pointID) {
        if (point != null && point.length() != 0) {
            this.appendField("point", point);
            this.appendField("ID", pointID);
        }

        return this;
    }

    public WMLog withErrorCode(int errorCode) {
        if (errorCode != 0) {
            this.appendField("errorCode", String.valueOf(errorCode));
        }

        return this;
    }

    public WMLog withErrorMsg(String errorMsg) {
        if (errorMsg != null && errorMsg.length() != 0) {
            this.appendField("errorMsg", errorMsg);
        }

        return this;
    }

    /**
     * Only String, Integer and JSONObject values are written. Any other type, including null or
     * Long, adds nothing.
     */
    public WMLog withExt(String key, Object value) {
        if (key == null || key.length() == 0) {
            return this;
        }

        if (value instanceof String) {
            this.appendExtField(key, (String) value);
        } else if (value instanceof Integer) {
            this.appendExtField(key, String.valueOf(value));
        } else if (value instanceof JSONObject) {
            this.appendExtField(key, value.toString());
        }

        return this;
    }

    public WMLog withParentId(String parentId) {
        if (parentId != null && parentId.length() != 0) {
            this.appendField("parentID", parentId);
        }

        return this;
    }

    public void report() {
        // An entry with only ext fields is dropped, because only appendField creates the opening
        // brace.
        if (this.body == null || this.body.length() == 0) {
            return;
        }

        String finalLog = this.body;

        if (this.ext.length() > 0) {
            finalLog += ", \"ext\":{" + this.ext + "}";
        }

        finalLog += "}";

        WMRemoteLog.record(this.tag, finalLog, this.level.getDescription());

        if (WMLog.listeners.size() == 0 && this.isDebuggable()) {
            switch (this.level) {
                case WMLogLevelError:
                    Log.e(this.tag, finalLog);
                    Log.w(this.tag, finalLog);
                    break;

                case WMLogLevelWarn:
                    Log.w(this.tag, finalLog);
                    break;

                default:
                    break;
            }
        }

        synchronized (lock) {
            for (IWMLog listener : WMLog.listeners) {
                listener.log(this.tag, finalLog, this.level);
            }
        }
    }
}

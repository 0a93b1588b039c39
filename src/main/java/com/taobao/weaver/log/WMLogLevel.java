package com.taobao.weaver.log;

/**
 * Level of a log line; the description is what the remote log records.
 */
public enum WMLogLevel {
    WMLogLevelDebug("debug"),
    WMLogLevelInfo("info"),
    WMLogLevelWarn("warn"),
    WMLogLevelError("error");

    private final String description;

    WMLogLevel(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

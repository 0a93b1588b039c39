package com.taobao.weaver.log;

/**
 * Receives each log line with its tag and level.
 */
public interface IWMLog {
    void log(String tag, String log, WMLogLevel level);
}

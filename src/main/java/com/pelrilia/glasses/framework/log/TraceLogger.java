package com.pelrilia.glasses.framework.log;

/** Output of the glasses framework's {@link Logger}; a host hands its own in with Logger.setLogger. */
public interface TraceLogger {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);
}

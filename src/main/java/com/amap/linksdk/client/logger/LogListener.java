package com.amap.linksdk.client.logger;

/**
 * Receives the link SDK's log entries. Levels carry Android's log priorities.
 */
public interface LogListener {

    enum LogLevel {
        VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    void onLog(LogLevel level, String tag, String message, Throwable e);
}

/*
 * Single-method logging sink. Levels run from debug (0) to track (5), and EMPTY discards
 * everything it is given.
 */
package com.amap.llm.agent.api;

public interface ILogger {


    /**
     * Shared no-op default that LoggerManager falls back to when it is given null.
     */
    ILogger EMPTY = new ILogger() {
        @Override
        public void onLog(int level, String msg) {
            //do nothing
        }
    };

    int LOG_LEVEL_DEBUG = 0x00;
    int LOG_LEVEL_INFO = 0x01;
    int LOG_LEVEL_WARN = 0x02;
    int LOG_LEVEL_ERROR = 0x03;
    int LOG_LEVEL_FATAL = 0x04;
    int LOG_LEVEL_TRACK = 0x05;

    void onLog(int level, String msg);
}

package com.pelrilia.glasses.framework.inside.log.api;

/**
 * Entry to the loggers of the inside log framework.
 */
public final class LoggerFactory {

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    private LoggerFactory() {
    }

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }
}

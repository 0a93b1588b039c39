/*
 * String constants only, with no behaviour: each names the field under which one measured value of
 * a play is put into the report, so the code that writes a value and the code that reads it must
 * use the same constant. FIRST_BUFFER is the one key without the KEY_ prefix.
 */
package com.tencent.qqmusiccommon.statistics.trackpoint;

/**
 * Keys of the values a play collects for its play-info report.
 */
public class PlayInfoStatics {
    public static final String FIRST_BUFFER = "firstbuffer";
    public static final String KEY_BUFFER_COUNT = "buffercount";
    public static final String KEY_BUFFER_DURATIONS = "bufferdurations";
    public static final String KEY_BUFFER_TIMES = "buffertimes";
    public static final String KEY_HIJACK = "hijack";
    public static final String KEY_LIMIT_STRATEGY = "limitstrategy";
    public static final String KEY_P2P_TYPE = "p2ptype";
    public static final String KEY_PLAY_TYPE = "playtype";
    public static final String KEY_PLAY_URI = "playuri";
    public static final String KEY_RETRY_COUNT = "retrycount";
    public static final String KEY_WRITE_SIZE = "writesize";
}

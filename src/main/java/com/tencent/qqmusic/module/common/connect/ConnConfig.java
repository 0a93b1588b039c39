/*
 * Shared connection constants: connect and read timeouts in milliseconds at four levels, retry
 * counts, buffer and chunk sizes, a thread count, client names and the form content type.
 */
package com.tencent.qqmusic.module.common.connect;

public class ConnConfig {
    public final static int defaultConnectTimeout = 30 * 1000;// 将连接超时时间设置为30s
    /**
     * Each level is its count of seconds times 1000, so short is 20000 ms, medium 60000 and long
     * 90000; the read timeouts below use the same values.
     */
    public final static int shortConnectTimeout = 20 * 1000;
    public final static int mediumConnectTimeout = 60 * 1000;
    public final static int longConnectTimeout = 90 * 1000;

    public final static int defaultSoTimeout = 30 * 1000;// 将读超时时间设置为30s
    public final static int shortSoTimeout = 20 * 1000;
    public final static int mediumSoTimeout = 60 * 1000;
    public final static int longSoTimeout = 90 * 1000;

    public final static int maxRetryCount = 5;// 5次
    public final static int defaultRetryCount = 2;// 2次

    public final static int bufferSize = 0x10000;// 64K

    public final static int maxThreadCount = 4;

    /**
     * 100 * 1024 gives 102400, while maxFileSize below works out to 2048000.
     */
    public final static int chunkSize = 100 * 1024;
    public final static int maxFileSize = 1000 * 2048;

    // Client name
    public final static String clientName = "QQMusic_Android";
    public final static String clientNameWithVersion = "QQMusic_Android2010";
    public final static String formContentType = "application/x-www-form-urlencoded";
}

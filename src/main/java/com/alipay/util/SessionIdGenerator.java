package com.alipay.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Session and trace ids of the glass pay SDK.
 */
public class SessionIdGenerator {
    private static final AtomicLong SEQ = new AtomicLong();

    /** A random id (32 hex digits). */
    public static String generateSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** An id that starts with the time, e.g. 20260101120000123 + 8 random hex digits. */
    public static String generateTimeSessionId() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return time + generateSessionId().substring(0, 8);
    }

    /** An id for one call of the given command: seed, a sequence number and the time. */
    public static String generateSeedSessionId(String seed) {
        return seed + "_" + SEQ.incrementAndGet() + "_" + System.currentTimeMillis();
    }
}

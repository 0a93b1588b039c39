/*
 * Defines byte counts for memory units as int constants, from BYTE = 1 up to GB = 1024 * 1024 *
 * 1024 = 1073741824, plus a marker annotation kept only in source.
 */
package com.alibaba.wow.baseutil.utils.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MemoryConstants {
    /**
     * 2 * GB exceeds Integer.MAX_VALUE, so widen to long before multiplying.
     */
    public static final int GB = 1073741824;
    public static final int KB = 1024;
    public static final int MB = 1048576;
    public static final int BYTE = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}

/*
 * Global mutable limits; Span enforces maxEvents, while maxLinks only sizes builder lists.
 */
package com.efs.qkop_platform_tracing;

public class SpanLimits {
    public static int maxAttributeLength = 2048;
    public static int maxAttributes = 100;
    public static int maxLinks = 10;
    public static int maxEvents = 20;
}

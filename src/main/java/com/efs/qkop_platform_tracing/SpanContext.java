/*
 * Identity of a span: trace and span ids and a trace flag fixed at construction, plus a mutable
 * name and deprecated code fields.
 */
package com.efs.qkop_platform_tracing;

public class SpanContext {

    @Deprecated
    public String spanCode;
    @Deprecated
    public String parentCode;
    @Deprecated
    public String traceCode;
    public final TraceFlag traceFlag;
    public final String traceId, spanId;
    public String name = "<unspecified span name>";


    public SpanContext(String traceId, String spanId, TraceFlag traceFlag) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.traceFlag = traceFlag;
    }
}

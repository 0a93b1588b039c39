/*
 * Declares the span store and lifecycle contract: it starts and ends spans, keeps them by trace
 * id, caps their number, and hands them to an exporter when flushed.
 */
package com.efs.qkop_platform_tracing.api;

import com.efs.qkop_platform_tracing.Span;

import java.util.List;

public interface ISpanProcessor {
    void setMaxSize(int size);
    void onStart(Span span);
    void onEnd(Span span);
    void setExporter(ISpanExporter exporter);
    void addSpan(Span span);
    List<Span> getSpansByTraceId(String traceId);
    Span startSpan(String traceId, String spanName);
    void flush();
    void removeSpans(String endTraceId);

    void putAttribute(String globalTraceId, String spanId);

    void removeSpan(Span span);
}

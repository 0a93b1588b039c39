/*
 * Declares the sink that receives finished spans, either singly or as a batch.
 */
package com.efs.qkop_platform_tracing.api;

import com.efs.qkop_platform_tracing.Span;

import java.util.List;

public interface ISpanExporter {
    void export(final Span span);
    void exportBatch(final List<Span> spans);
}

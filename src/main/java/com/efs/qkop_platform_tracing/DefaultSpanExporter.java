/*
 * A no-op ISpanExporter whose export and exportBatch both discard every span they receive.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISpanExporter;

import java.util.List;

/**
 * 默认的Span导出器，不做任何导出
 */
public class DefaultSpanExporter implements ISpanExporter {
    @Override
    public void export(Span span) {

    }

    @Override
    public void exportBatch(List<Span> spans) {

    }
}

/*
 * Declares the sampling hook that decides a span's TraceFlag from its context, name, kind,
 * attributes and sample ratio.
 */
package com.efs.qkop_platform_tracing.api;

import com.efs.qkop_platform_tracing.AttributesMap;
import com.efs.qkop_platform_tracing.SpanContext;
import com.efs.qkop_platform_tracing.TraceFlag;

public interface ISampler {
    TraceFlag sample(SpanContext spanContext, String name, String kind, AttributesMap attributes, double sampleRatio);
}

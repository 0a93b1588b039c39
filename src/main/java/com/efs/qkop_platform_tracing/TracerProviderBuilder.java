/*
 * Collects a span processor, sampler and default config for a TracerProvider. build falls back to
 * a DefaultSpanProcessor with a DefaultSpanExporter when no processor was given, while sampler and
 * config stay null if unset.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISampler;
import com.efs.qkop_platform_tracing.api.ISpanProcessor;

public class TracerProviderBuilder {
    private ISpanProcessor spanProcessor;
    private ISampler sampler;
    private TracerConfig config;

    public TracerProviderBuilder setSpanProcessor(ISpanProcessor spanProcessor) {
        this.spanProcessor = spanProcessor;
        return this;
    }

    public TracerProviderBuilder setSampler(ISampler sampler) {
        this.sampler = sampler;
        return this;
    }

    public TracerProviderBuilder setConfig(TracerConfig config) {
        this.config = config;
        return this;
    }

    public TracerProvider build() {
        if (spanProcessor == null) {
            // The default is stored in the field, so a second build reuses the same processor
            // instance.
            spanProcessor = new DefaultSpanProcessor(new DefaultSpanExporter());
        }

        return new TracerProvider(spanProcessor, config, sampler);
    }
}

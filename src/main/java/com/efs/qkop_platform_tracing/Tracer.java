/*
 * Named, versioned tracer that hands span creation and storage to a span processor shared through
 * the provider, and carries its own resource map and config. Spans are started and looked up per
 * trace id through that processor, and notifyProcessor removes a trace's spans from it. Global
 * attributes go into the resource map under keys prefixed by GlobalKeyUtils, with the channel
 * setters as fixed-key shortcuts. config is volatile so a replacement made through setTracerConfig
 * is seen by other threads.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISampler;
import com.efs.qkop_platform_tracing.api.ISpanProcessor;
import com.efs.qkop_platform_tracing.util.GlobalKeyUtils;

import java.util.Collections;
import java.util.List;

public class Tracer {

    protected final String name;
    protected final String version;
    final String schemaUrl;
    private final ISpanProcessor spanProcessor;

    private final ResourcesMap resources;

    volatile TracerConfig config;
    protected final ISampler sampler;

    public Tracer(String name, String version, String schemaUrl, ISpanProcessor spanProcessor, ResourcesMap resourcesMap, TracerConfig config, ISampler sampler) {
        this.name = name;
        this.version = version;
        this.schemaUrl = schemaUrl;
        this.spanProcessor = spanProcessor;
        this.resources = resourcesMap;
        this.config = config;
        this.sampler = sampler;
    }

    public void notifyProcessor(String traceId) {
        if (this.spanProcessor != null) {
            // Removes every span of traceId held by the processor; it does nothing when the tracer
            // was built without a processor.
            this.spanProcessor.removeSpans(traceId);
        }
    }

    public List<Span> getSpans(String traceId) {
        if (traceId == null) {
            // A null trace id short-circuits to an immutable empty list without asking the
            // processor.
            return Collections.emptyList();
        } else {
            return spanProcessor.getSpansByTraceId(traceId);
        }
    }

    public ResourcesMap getResources() {
        return this.resources;
    }

    public Span startSpan(String traceId, String name) {
        return this.spanProcessor.startSpan(traceId, name);
    }

    public ISpanProcessor getSpanProcessor() {
        return this.spanProcessor;
    }

    public TracerConfig getConfig() {
        return config;
    }

    public void putGlobalAttribute(String key, Object value) {
        String prefixedKey = GlobalKeyUtils.prefixKey(key);
        // Keys that GlobalKeyUtils rejects are logged and dropped instead of being stored
        // unprefixed.
        if (prefixedKey == null) {
            Logger.warn("WPK.Trace", "invalid global key: " + key);
            return;
        }
        resources.put(prefixedKey, value);
    }

    public void setChannel(String channel) {
        putGlobalAttribute("channel", channel);
    }

    public void setChannelGroup(String channelGroup) {
        putGlobalAttribute("channel_group", channelGroup);
    }

    public void setChannelOrigin(String channelOrigin) {
        putGlobalAttribute("channel_origin", channelOrigin);
    }

    public void setTracerConfig(TracerConfig config) {
        this.config = config;
    }

    /**
     * 创建SpanBuilder
     *
     * @param spanCode spanCode
     * @return SpanBuilder
     */
    public SpanBuilder spanBuilder(final String spanCode) {
        return new SpanBuilder(spanCode, this);
    }
}

/*
 * Holds the span processor, sampler and default config shared by its tracers, and caches tracers
 * by name@version in a concurrent map that TracerBuilder fills. One process-wide instance is set
 * once through init; later calls and null arguments are logged and leave the first instance in
 * place. getInstance only warns and returns null before init. Flush and span-limit requests are
 * passed on to the processor when one is present.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISampler;
import com.efs.qkop_platform_tracing.api.ISpanProcessor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TracerProvider {
    private static final String TAG = "WPK.TraceProvider";

    final ISpanProcessor spanProcessor;
    final ISampler sampler;
    final ConcurrentMap<String, Tracer> tracers = new ConcurrentHashMap<>();

    public TracerConfig config;

    private static TracerProvider instance;

    public Tracer getTracer(String name) {
        return getTracer(name, TracerBuilder.DEFAULT_VERSION);
    }

    public Tracer getTracer(String name, String version) {
        // Goes through TracerBuilder, so repeated calls with the same name and version return the
        // cached tracer.
        return tracerBuilder(name).setVersion(version).build();
    }

    public TracerProvider(ISpanProcessor spanProcessor, TracerConfig tracerConfig, ISampler sampler) {
        this.config = tracerConfig;

        this.spanProcessor = spanProcessor;
        this.sampler = sampler;
    }

    public static TracerProviderBuilder builder() {
        return new TracerProviderBuilder();
    }

    public static TracerProvider init(TracerProvider tracerProvider) {
        if (tracerProvider == null) {
            Logger.error(TAG, "trace provider init, provider should not be null.");
        } else {
            synchronized (TracerProvider.class) {
                if (instance == null) {
                    instance = tracerProvider;
                } else {
                    Logger.error(TAG, "trace provider instance is already set. this invoking will be ignored");
                }
            }
        }
        // Returns the installed instance, which may differ from the argument or be null if nothing
        // was ever set.
        return instance;
    }

    public static TracerProvider getInstance() {
        if (instance == null) {
            Logger.warn(TAG, "Please init trace sdk first!");
        }
        return instance;
    }

    public TracerBuilder tracerBuilder(String name) {
        // The builder takes config as it is now, so setTracerConfig affects only tracers built
        // later; cached tracers keep their merged copy.
        return new TracerBuilder(this, name, config);
    }

    public void setTracerConfig(TracerConfig config)
    {
        this.config = config;
    }

    //发起主动flush
    public void forceFlush() {
        if (spanProcessor != null) {
            spanProcessor.flush();
        }
    }

    public void setSpanLimit(int maxSize) {
        if (spanProcessor != null) {
            spanProcessor.setMaxSize(maxSize);
        }
    }
}

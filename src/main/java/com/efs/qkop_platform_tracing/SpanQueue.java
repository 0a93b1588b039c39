/*
 * Tracks spans by span id in two stages: a concurrent map of active spans and, when config.enabled
 * is false, a size-bounded access-ordered cache of ended spans. onSpanEnded moves a span out of
 * the active map and, in that mode, caches it, hands it to the processor and schedules a timer
 * that expires it after ttlMillis. Expiry, flushing and eviction all end with
 * processor.putAttribute for the span's trace and span ids. Lookups check active spans before the
 * cache.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISpanProcessor;
import com.efs.qkop_platform_tracing.util.TimerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SpanQueue {

    protected static final String TAG = "WPK.SpanQueue";

    protected final TracerCacheConfig config;
    private final ConcurrentMap<String, Span> activeSpans = new ConcurrentHashMap<>();
    /**
     * Null until initCache runs; volatile so the double-checked creation is seen by other threads.
     */
    private volatile Map<String, Span> cache;
    protected ISpanProcessor processor;

    public SpanQueue(TracerCacheConfig config, ISpanProcessor processor) {
        this.config = config;
        this.processor = processor;
        if (!this.config.enabled) {
            initCache();
        }
    }

    private void initCache() {
        if (cache == null) {
            synchronized (SpanQueue.this) {
                if (cache == null) {
                    // Access order (the true flag) makes the eldest entry the least recently used
                    // span; e.g. with maxEntries 100 the 101st put evicts that span and reports it
                    // to the processor.
                    this.cache = Collections.synchronizedMap(new LinkedHashMap<String, Span>(10, 0.75f, true) {
                        @Override
                        protected boolean removeEldestEntry(Map.Entry<String, Span> eldest) {
                            if (this.size() > config.maxEntries) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.info(TAG, String.format("caches count(%s) exceeded the limit(%s) for tracer(%s), remove span(%s)",
                                            this.size(), config.maxEntries, eldest.getValue().context.traceId,
                                            eldest.getValue().context.spanId));
                                }
                                processor.putAttribute(eldest.getValue().context.traceId,
                                        eldest.getValue().context.spanId);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
        }

    }

    public void addActive(Span span) {
        activeSpans.put(span.context.spanId, span);
    }

    @SuppressWarnings("WeakerAccess")
    protected void cacheEndedSpan(Span span) {
        // Ensures the cache exists even if the constructor did not create it.
        initCache();
        cache.put(span.context.spanId, span);
        processor.addSpan(span);
        // Every cached span gets its own timer task, which fires even if the span was already
        // evicted or flushed; removal then finds nothing but putAttribute runs again.
        scheduleExpiry(span.context.traceId, span.context.spanId);
    }

    public List<Span> getAllSpans() {
        List<Span> list = new ArrayList<>();
        // Returns a new list: active spans first, then cached ones in the cache's current access
        // order.
        list.addAll(activeSpans.values());
        if (cache != null) {
            list.addAll(cache.values());
        }
        return list;

    }

    public Span getSpan(String spanId) {
        if (activeSpans.containsKey(spanId)) {
            return activeSpans.get(spanId);
        } else if (cache != null && cache.containsKey(spanId)) {
            return cache.get(spanId);
        }
        return null;
    }

    public boolean isEmpty() {
        return activeSpans.isEmpty() && (cache == null || cache.isEmpty());
    }


    public void flush(boolean flush) {
        // Ended spans are flushed only when no span is active and config.enabled is true; with
        // active spans present the cache is left alone.
        if (activeSpans.isEmpty()) {
            if (config.enabled) {
                flushEndedSpans();
            }
        } else {
            // Iterating the concurrent map's key set tolerates removals during the loop.
            for (String spanId : activeSpans.keySet()) {
                Span span = activeSpans.get(spanId);
                if (span != null && !span.hasEnded()) {
                    // A false argument makes the loop do nothing; true tags each open span with
                    // force_upload and ends it.
                    if (flush) {
                        span.setAttribute("force_upload", flush);
                        span.end();
                    }
                }
            }
        }
    }


    public void onSpanEnded(Span span) {
        activeSpans.remove(span.context.spanId);
        if (!config.enabled) {
            cacheEndedSpan(span);
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void flushEndedSpans() {
        if (cache == null || cache.isEmpty()) {
            return;
        }
        // Copies values first because expireSpan removes entries from the cache being iterated.
        for (Span span : new ArrayList<>(cache.values())) {
            expireSpan(span.context.traceId, span.context.spanId);
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void removeEndedSpan(String traceId, String spanId) {
        Span removedSpan = cache.remove(spanId);
        if (removedSpan != null) {
            if (Logger.isDebugEnabled()) {
                Logger.info(TAG, "remove ended cache span(traceId: " + traceId
                        + ",spanid: " + spanId + "), cache size is " + cache.size());
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void expireSpan(String traceId, String spanId) {
        removeEndedSpan(traceId, spanId);
        processor.putAttribute(traceId, spanId);
    }

    @SuppressWarnings("WeakerAccess")
    protected void scheduleExpiry(final String traceId, final String spanId) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (Logger.isDebugEnabled()) {
                    Logger.info(TAG, "span(traceId: " + traceId + ",spanId: " + spanId + ") cache time out.");
                }
                expireSpan(traceId, spanId);
            }
        };
        TimerUtil.getTimer().schedule(task, config.ttlMillis);
    }
}

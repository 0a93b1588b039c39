/*
 * Tracks spans per trace and hands them to an ISpanExporter. onEnd files each span into a
 * SpanQueue keyed by trace id, and addSpan records a "traceId`spanId" key in an access-ordered
 * cache capped at maxCachedSpans. removeSpan notifies the queue, exports the span and drops any
 * queue that becomes empty. Spans removed while no exporter is set wait in pendingSpans and are
 * exported as one batch once an exporter exists. The plain map and list used here have no locking
 * of their own.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISpanExporter;
import com.efs.qkop_platform_tracing.api.ISpanProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DefaultSpanProcessor implements ISpanProcessor {

    protected static final String TAG = "WPK.SpanProcessor";

    protected static final String KEY_SEPARATOR = "`";

    /**
     * Cap on cached span keys; setMaxSize changes it, and the next addSpan applies the new value.
     */
    protected int maxCachedSpans = 100;

    /**
     * Span topic
     * <traceId, SpanQueue></traceId,>
     */
    protected ConcurrentMap<String, SpanQueue> queues;

    /**
     * global span keys cache
     */
    protected Map<String, String> spanKeys;

    protected int initialCapacity = 10;

    private static final String EMPTY_VALUE = "";

    protected List<Span> pendingSpans;

    protected ISpanExporter exporter;


    public DefaultSpanProcessor(ISpanExporter exporter) {
        this.exporter = exporter;
        this.queues = new ConcurrentHashMap<>();
        this.pendingSpans = new ArrayList<>(initialCapacity);

        // 指定accessOrder为true，代表基于访问顺序的LinkedHashMap
        this.spanKeys = new LinkedHashMap<String, String>(initialCapacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                // Eviction only happens on insert: under the default cap the 101st key removes the
                // eldest. For example, "t1`s1" splits into trace t1 and span s1, and that span's
                // ended entry is dropped from its queue.
                if (size() > maxCachedSpans) {
                    String[] ids = eldest.getKey().split(KEY_SEPARATOR, 2);
                    // 移除最早使用的span缓存
                    SpanQueue queue = queues.get(ids[0]);
                    if (queue != null) {
                        queue.removeEndedSpan(ids[0], ids[1]);
                        removeIfEmpty(ids[0]);
                    }
                    if (Logger.isDebugEnabled()) {
                        Logger.info(TAG, String.format("global caches count(%s) exceeded the limit(%s). remove span(traceId:%s, spanId:%s)",
                                size(), maxCachedSpans, ids[0], ids[1]));
                    }
                    return true;
                }
                return false;
            }
        };
    }

    private void exportPending() {
        if (hasNoExporter()) return;
        if (pendingSpans.isEmpty()) return;

        // The buffer is replaced before export, so the batch handed to the exporter is no longer
        // shared with this processor.
        List<Span> spans = pendingSpans;
        pendingSpans = new ArrayList<>(initialCapacity);
        exporter.exportBatch(spans);
    }

    private boolean hasNoExporter() {
        if (exporter == null) {
            Logger.error(TAG, "span exporter is null, set instance by method`setExporter`!");
            return true;
        }
        return false;
    }

    private void flushQueue(String traceId, SpanQueue queue, boolean force) {
        // Without an exporter the queue is left unflushed and kept.
        if (hasNoExporter()) return;
        queue.flush(force);
        removeIfEmpty(traceId);
    }

    private void flushAll(boolean force) {
        for (java.util.Map.Entry<String, SpanQueue> entry : queues.entrySet()) {
            SpanQueue queue = entry.getValue();
            flushQueue(entry.getKey(), queue, force);
        }
    }

    private String buildKey(String traceId, String spanId) {
        return traceId + KEY_SEPARATOR + spanId;
    }

    @Override
    public void setMaxSize(int maxSpans) {
        this.maxCachedSpans = maxSpans;
    }

    @Override
    public void onStart(Span span) {
    }

    @Override
    public void onEnd(Span span) {
        String traceId = span.context.traceId;
        SpanQueue newTrace = null;
        SpanQueue oldQueue = queues.get(traceId);
        if (oldQueue == null) {
            // Two threads may race here: putIfAbsent keeps whichever queue was stored first and
            // discards the loser's fresh queue, so all spans of a trace share one queue.
            newTrace = createQueue(span.tracer.getConfig().cacheConfig);
            oldQueue = queues.putIfAbsent(traceId, newTrace);
            if (oldQueue != null) {
                newTrace = null;
            }
        }
        if (newTrace == null) {
            oldQueue.addActive(span);
        } else {
            newTrace.addActive(span);
        }
    }

    @Override
    public void setExporter(ISpanExporter exporter) {
        // A null exporter is ignored with a warning and the current one is kept; a non-null
        // exporter immediately receives any pending spans.
        if (exporter == null) {
            Logger.warn(TAG, "span exporter is null, are you sure you want to do this?");
            return;
        }
        this.exporter = exporter;
        exportPending();
    }

    @Override
    public void addSpan(Span span) {
        spanKeys.put(buildKey(span.context.traceId, span.context.spanId), EMPTY_VALUE);
    }

    @Override
    public List<Span> getSpansByTraceId(String traceId) {
        SpanQueue queue = queues.get(traceId);
        if (queue != null) {
            return queue.getAllSpans();
        }
        // An unknown trace gives an immutable empty list rather than null.
        return Collections.emptyList();
    }

    @Override
    public Span startSpan(String traceId, String spanId) {
        Span span = null;
        SpanQueue queue = queues.get(traceId);
        if (queue != null) {
            span = queue.getSpan(spanId);
        }
        return span;
    }

    @Override
    public void flush() {
        flushAll(true);
    }

    @Override
    public void removeSpans(String traceId) {
        SpanQueue queue = queues.get(traceId);
        if (queue != null) {
            flushQueue(traceId, queue, true);
        }
    }

    @Override
    public void putAttribute(String traceId, String spanId) {
        // Drops the span's cache key without touching the queue contents, then removes the trace's
        // queue if it is already empty.
        spanKeys.remove(buildKey(traceId, spanId));
        removeIfEmpty(traceId);
    }

    @Override
    public void removeSpan(Span span) {
        // Without an exporter the span is only buffered, and its queue is not told that it ended.
        if (hasNoExporter()) {
            pendingSpans.add(span);
            return;
        }

        SpanQueue queue = queues.get(span.context.traceId);
        if (queue != null) {
            queue.onSpanEnded(span);
        }
        // Export happens even when the trace has no queue; any buffered spans follow as a batch
        // after this one.
        exporter.export(span);
        removeIfEmpty(span.context.traceId);
        exportPending();
    }

    protected SpanQueue createQueue(TracerCacheConfig config) {
        return new SpanQueue(config, this);
    }

    protected void removeIfEmpty(String traceId) {
        SpanQueue queue = queues.get(traceId);
        // A queue is removed only once it is empty, so a trace with spans still queued keeps its
        // queue.
        if (queue != null && queue.isEmpty()) {
            if (Logger.isDebugEnabled()) {
                Logger.info(TAG, "remove empty span queue '" + traceId + "'.");
            }
            queues.remove(traceId);
        }
    }
}

/*
 * Holds one traced operation: its SpanContext identity, parent context, kind, start and end times,
 * attributes, resources, capped timed events, links, status and export selector. Mutators check
 * hasEnded and refuse with a warning once end has run, and end itself takes effect only once under
 * the instance lock. Attributes and resources are created on demand with double-checked locking on
 * volatile fields, while events are guarded by a separate eventsLock. toMap and toRaw serialize
 * the span, and both first write trace-code resources straight into the resources map.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.util.EncodeUtils;
import com.efs.qkop_platform_tracing.util.StringUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Span {
    protected static final String TAG = "WPK.Span";
    public final SpanContext context;
    public final SpanContext parentContext;
    public final SpanKind kind;
    public final Tracer tracer;
    /**
     * Starts empty and is filled with the tracer's resources in the constructor.
     */
    private volatile ResourcesMap resources = new ResourcesMap();
    public long timeout;
    public boolean forceUpload = false;
    private final long startTime;
    private long endTime = 0;
    private volatile AttributesMap attributes;
    private final List<Link> links;
    private final Object eventsLock = new Object();
    /**
     * Never grows past SpanLimits.maxEvents; addTimedEvent drops extra events without logging.
     */
    private final List<TimedEvent> events = new ArrayList<>(SpanLimits.maxEvents);
    private SpanStatus status;
    private boolean ended = false;
    /**
     * Kept non-null: the setter turns null into allRegistered, so routing always has a selector.
     */
    private ExportSelector exportSelector = ExportSelector.allRegistered();

    public Span(Tracer tracer,
                String name, SpanContext context, SpanContext parentContext,
                SpanKind kind, long startTime, long timeout, AttributesMap attributes, List<Link> links) {
        this.context = context;
        // The name is stored on the shared context object, so children built with setParent see
        // later renames through their parent context.
        context.name = name;
        this.parentContext = parentContext;
        this.kind = kind;
        this.startTime = startTime;
        this.tracer = tracer;
        this.attributes = attributes;
        this.links = links;

        resources.putAll(tracer.getResources());
        this.timeout = timeout;
        this.tracer.getSpanProcessor().onEnd(this);
    }

    /**
     * Copies the code fields and parent name into resources by direct put, bypassing setResource's
     * ended check; empty strings are skipped for parent name and trace code but not for the two
     * codes.
     */
    private void putTraceResources() {
        if (context.spanCode != null) {
            resources.put("_spanCode", context.spanCode);
        }

        if (context.parentCode != null) {
            resources.put("_parentCode", context.parentCode);
        }

        if (parentContext != null && parentContext.name != null && parentContext.name.length() > 0) {
            resources.put("_parentName", parentContext.name);
        }
        if (context.traceCode != null && context.traceCode.length() > 0) {
            resources.put("_traceCode", context.traceCode);
        }
    }

    public Span addEvent(String name) {
        return addTimedEvent(name, null, null);
    }

    public Span addEvent(String name, Long timestampMs) {
        return addTimedEvent(name, timestampMs, null);
    }

    public Span addEventWithAttributes(String name, AttributesMap attributes) {
        return addTimedEvent(name, null, attributes);
    }

    public Span addLog(String name, String content) {
        AttributesMap attributes = new AttributesMap();
        attributes.put("content", content);
        return addTimedEvent(name, null, attributes);
    }

    public Span addTimedEvent(String name, Long timestampMs, AttributesMap attributes) {
        if (hasEnded()) {
            Logger.warn(TAG, String.format("Can not execute the operation(addEvent) on ended Span(traceId: %s, spanId: %s, name: %s)",
                    this.context.traceId, this.context.spanId, name));
            return this;
        }
        synchronized (eventsLock) {
            // Example: with maxEvents 20, the 21st call returns here and that event is lost.
            if (events.size() >= SpanLimits.maxEvents) {
                return this;
            }
            // A null timestamp becomes wall-clock time at the moment the event is recorded, not
            // the span's start.
            if (timestampMs == null) {
                timestampMs = System.currentTimeMillis();
            }
            events.add(new TimedEvent(timestampMs, name, attributes));
        }
        return this;
    }

    public ExportSelector getExportSelector() {
        return exportSelector;
    }

    public SpanBuilder childSpanBuilder(String name) {
        return this.tracer.spanBuilder(name).setParent(this);
    }

    public void setExportSelector(ExportSelector exportSelector) {
        if (hasEnded()) {
            Logger.warn(TAG, String.format("Can not execute the operation(setExportSelector) on ended Span(traceId: %s, spanId: %s, name: %s)",
                    this.context.traceId, this.context.spanId, this.context.name));
            return;
        }
        // Null restores the default all-registered selector rather than clearing routing.
        this.exportSelector = exportSelector == null ? ExportSelector.allRegistered() : exportSelector;
    }

    public Span setStatus(SpanStatus.SpanStatusCode statusCode, String message) {
        // Status has no hasEnded check, so it can still change after end and the new value appears
        // in later serializations.
        status = new SpanStatus(statusCode, message);
        return this;
    }

    public Map<String, Object> toMap() {
        // traceId, name, spanId, parentId, startTime and endTime are always present (parentId may
        // be null, endTime is 0 before end); kind, status, attributes, resources, events and links
        // are added only when set and non-empty.
        Map<String, Object> map = new HashMap<>(13);
        map.put("traceId", context.traceId);
        map.put("name", context.name);

        if (kind != null) {
            map.put("kind", kind.getId());
        }
        map.put("spanId", context.spanId);
        map.put("parentId", parentContext != null ? parentContext.spanId : null);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        if (status != null) {
            map.put("status", status.toMap());
        }
        map.put("endTime", endTime);
        // Called for its side effect: trace codes and parent name become resources before the
        // resources map is serialized.
        putTraceResources();
        if (attributes != null && !attributes.isEmpty()) {
            map.put("attributes", attributes.toMap());
        }
        if (resources != null && !resources.isEmpty()) {
            map.put("resources", resources.toMap());
        }
        // Events are converted under eventsLock so concurrent addTimedEvent calls cannot change
        // the list mid-conversion.
        synchronized (eventsLock) {
            if (!events.isEmpty()) {
                map.put("events", TimedEvent.toMaps(events));
            }
        }
        if (links != null && !links.isEmpty()) {
            map.put("links", Link.toMapList(links));
        }
        return map;
    }

    public Object getAttribute(String key) {
        if (attributes == null) {
            return null;
        }
        return attributes.get(key);
    }

    public long getEndTime() {
        return endTime;
    }

    public Object getResource(String key) {
        if (resources == null) {
            return null;
        }
        return resources.get(key);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Synchronized so a reader sees the ended flag written inside the synchronized end method.
     */
    public synchronized boolean hasEnded() {
        return ended;
    }

    public Span setAttribute(String key, Object value) {
        if (hasEnded()) {
            Logger.warn(TAG, String.format("Can not execute the operation(setAttribute) on ended Span(traceId: %s, spanId: %s, name: %s)",
                    this.context.traceId, this.context.spanId, this.context.name));
            return this;
        }
        if (attributes == null) {
            synchronized (this) {
                if (attributes == null) {
                    attributes = new AttributesMap();
                }
            }
        }

        attributes.put(key, value);
        return this;
    }

    public Span setBizStatus(String statusCode, String statusMessage) {
        // A null code writes nothing, and the message is only stored when non-null, so an earlier
        // message stays if the new one is null.
        if (statusCode == null) {
            return this;
        }
        this.setAttribute("biz.status.code", statusCode);
        if (statusMessage != null) {
            this.setAttribute("biz.status.message", statusMessage);
        }
        return this;
    }

    public Span setModule(String module) {
        return this.setAttribute("_module", module);
    }

    public Span setResource(String key, Object value) {
        if (hasEnded()) {
            Logger.warn(TAG, String.format("Can not execute the operation(setResource) on ended Span(traceId: %s, spanId: %s, name: %s)",
                    this.context.traceId, this.context.spanId, this.context.name));
            return this;
        }
        if (resources == null) {
            synchronized (this) {
                if (resources == null) {
                    resources = new ResourcesMap();
                }
            }
        }

        resources.put(key, value);
        return this;
    }

    public Span setScene(String scene) {
        return this.setAttribute("_scene", scene);
    }

    public Span setURL(String url) {
        String base = null;
        String query = null;
        String ref = null;
        try {
            URL u = new URL(url);
            base = u.getProtocol() + "://" + u.getAuthority() + u.getPath();
            query = u.getQuery();
            ref = u.getRef();
        } catch (Throwable e) {
            // Fallback when URL parsing fails, such as a missing scheme: split once on '?', then
            // split the rest once on '#'; example: page?a=1#top gives page, a=1 and top.
            String[] arr = url.split("\\?", 2);
            if (arr.length >= 2) {
                base = arr[0];
                query = arr[1];
                arr = query.split("#", 2);
                if (arr.length >= 2) {
                    query = arr[0];
                    ref = arr[1];
                }
            } else {
                arr = url.split("#", 2);
                if (arr.length >= 2) {
                    base = arr[0];
                    ref = arr[1];
                }
            }
        }
        // With neither '?' nor '#' the original string is kept; missing query or fragment become
        // empty strings, and on an ended span each setResource only warns.
        this.setResource("_url", base != null ? base : url);
        this.setResource("_query", query == null ? "" : query);
        this.setResource("_ref", ref == null ? "" : ref);
        return this;
    }

    public Span updateName(String name) {
        if (hasEnded()) {
            Logger.warn(TAG, String.format("Can not execute the operation(updateName) on ended Span(traceId: %s, spanId: %s, name: %s)",
                    this.context.traceId, this.context.spanId, name));
            return this;
        }
        // Renames the shared context, so children's _parentName follows this change when they
        // serialize.
        this.context.name = name;
        return this;
    }

    public void end() {
        end(System.currentTimeMillis());
    }

    /**
     * hasEnded is synchronized too and the lock is reentrant; a second end returns without
     * touching endTime or the processor.
     */
    synchronized public void end(long timestamp) {
        // 重复调用end方法问题
        if (hasEnded()) {
            return;
        }
        // The processor hooks run with the span's lock held: this one while ended is still false,
        // removeSpan after endTime is assigned.
        tracer.getSpanProcessor().onStart(this);

        ended = true;
        endTime = timestamp;
        // A timestamp before startTime is only warned about; the span still ends with that
        // endTime.
        if (endTime - startTime < 0) {
            Logger.warn(TAG, String.format("Inconsistent start and end time, startTime: %s > endTime: %s", startTime, endTime));
        }

        tracer.getSpanProcessor().removeSpan(this);

    }

    public String toRaw() {
        putTraceResources();
        StringBuilder rawBuilder = new StringBuilder();
        // Format is raw_1: followed by twelve '|'-separated fields: traceId, spanId, parentId,
        // name, kind, startTime, endTime, attributes, events, links, status, resources; absent
        // values become empty fields, endTime is empty while still 0, and only the name is encoded
        // here.
        rawBuilder.append("raw").append("_").append("1").append(":");
        // traceId
        rawBuilder.append(StringUtils.nullToEmpty(context.traceId)).append('|');
        // spanId
        rawBuilder.append(StringUtils.nullToEmpty(context.spanId)).append('|');
        // parentId
        rawBuilder.append(parentContext != null ? StringUtils.nullToEmpty(parentContext.spanId) : "").append('|');
        // name
        rawBuilder.append(EncodeUtils.encode(context.name)).append('|');
        // kind
        rawBuilder.append(kind != null ? String.valueOf(kind.getId()) : "").append('|');
        // startTime
        rawBuilder.append(startTime).append('|');
        // endTime
        rawBuilder.append(endTime > 0 ? String.valueOf(endTime) : "").append('|');
        // attributes
        rawBuilder.append(attributes == null ? "" : attributes.toRaw()).append('|');
        // events
        synchronized (eventsLock) {
            rawBuilder.append(TimedEvent.toRawString(events));
        }
        // links
        rawBuilder.append('|');
        rawBuilder.append(Link.toRawString(links)).append('|');
        // status
        rawBuilder.append(status == null ? "" : status.toRaw()).append('|');
        // resources
        rawBuilder.append(resources == null ? "" : resources.toRaw());
        return rawBuilder.toString();
    }
}

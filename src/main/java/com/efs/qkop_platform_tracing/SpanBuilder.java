package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISampler;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the options for one span. startSpan() resolves defaults from the parent context and
 * tracer config.
 */
public class SpanBuilder {

    static final String UNSPECIFIED_SPAN_NAME = "<unspecified span name>";
    private final String spanName;
    private final Tracer tracer;
    private String traceId;
    private String spanId;
    private SpanContext parentContext;
    private SpanKind kind = SpanKind.internal;
    private Long timeout;
    private Long startTime;
    private AttributesMap attributes;
    private List<Link> links;
    private String spanCode;
    private ExportSelector exportSelector;

    public boolean uploadRightNow = false;

    public SpanBuilder(String spanName, Tracer tracer) {
        // Null or empty names become the placeholder, which matches SpanContext's default name.
        this.spanName = spanName == null || spanName.isEmpty() ? UNSPECIFIED_SPAN_NAME : spanName;
        this.tracer = tracer;
    }

    /**
     * Without a custom sampler, Utils.shouldSample returning true yields none and false yields
     * sampled. startSpan logs a sampled span as not uploaded.
     */
    private TraceFlag decideTraceFlag() {
        ISampler sampler = tracer.sampler;
        if (sampler == null) {
            if (Utils.shouldSample(tracer.config.samplingRatio)) {
                return TraceFlag.none;
            } else {
                return TraceFlag.sampled;
            }
        } else {
            return sampler.sample(parentContext, this.tracer.name, spanName, attributes, this.tracer.config.samplingRatio);
        }
    }

    public SpanBuilder addLink(Link link) {
        if (links == null) {
            links = new ArrayList<>(SpanLimits.maxLinks);
        }
        if (link != null) {
            links.add(link);
        }
        return this;
    }

    /**
     * use only if what you want to do is weird or unsupported now.
     *
     * @param linkedTraceId linkedTraceId
     * @param linkedSpanId  linkedSpanId
     * @return SpanBuilder self
     */
    @Deprecated
    public SpanBuilder addLinkByIds(String linkedTraceId, String linkedSpanId) {
        if (links == null) {
            links = new ArrayList<>(SpanLimits.maxLinks);
        }
        SpanContext linkedContext = new SpanContext(linkedTraceId, linkedSpanId, TraceFlag.none);
        links.add(new Link(linkedContext, new AttributesMap()));
        return this;
    }

    /**
     * use only if what you want to do is weird or unsupported now.
     *
     * @param spanCode span code of the new span.
     * @return SpanBuilder self
     */
    @Deprecated
    public SpanBuilder setSpanCode(String spanCode) {
        this.spanCode = spanCode;
        return this;
    }

    public SpanBuilder setExportSelector(ExportSelector exportSelector) {
        this.exportSelector = exportSelector;
        return this;
    }

    public SpanBuilder setKind(SpanKind kind) {
        this.kind = kind;
        return this;
    }

    public SpanBuilder setModule(String moduleName) {
        return setAttribute("_module", moduleName);
    }

    public SpanBuilder setParentContext(SpanContext spanContext) {
        this.parentContext = spanContext;
        return this;
    }

    public SpanBuilder setRemoteParent(String traceId, String parentId, TraceFlag traceFlag, String parentName) throws Exception {
        // A parent id with no trace id is rejected. If both are null, no parent context is
        // created.
        if (parentId != null && traceId == null) {
            throw new Exception("traceId must be specified when parentSpanId exists.");
        }
        if (traceId == null) {
            parentContext = null;
            return this;
        }
        parentContext = new SpanContext(traceId, parentId, traceFlag);
        parentContext.name = parentName;
        return this;
    }

    /**
     * use only if what you want to do is weird or unsupported now.
     *
     * @param traceId    the parent context of this span locates in.
     * @param parentId   the parent where this span locates as a child.
     * @param traceFlag  trace flag of the parent context.
     * @param traceCode  trace code of the parent context.
     * @param parentCode span code of the parent span.
     * @return SpanBuilder self
     * @throws Exception when traceId is null but parentSpanId is NOT null.
     */
    @Deprecated
    public SpanBuilder setRemoteParentWithCodes(
            String traceId, String parentId, TraceFlag traceFlag,
            String traceCode, String parentCode
    ) throws Exception {
        if (parentId != null && traceId == null) {
            throw new Exception("traceId must be specified when parentSpanId exists.");
        }
        parentContext = new SpanContext(traceId, parentId, traceFlag);
        parentContext.traceCode = traceCode;
        parentContext.spanCode = parentCode;
        return this;
    }

    public SpanBuilder setScene(String sceneName) {
        return setAttribute("_scene", sceneName);
    }

    /**
     * This map is passed by reference into the Span, so attributes set on the builder after
     * startSpan() land on that span.
     */
    public SpanBuilder setAttribute(String key, Object value) {
        if (attributes == null) {
            attributes = new AttributesMap();
        }
        attributes.put(key, value);
        return this;
    }

    public SpanBuilder setNoParent() {
        this.parentContext = null;
        return this;
    }

    public SpanBuilder setParent(Span span) {
        // Null is ignored and leaves any earlier parent in place; use setNoParent() to clear it.
        if (span != null) {
            parentContext = span.context;
        }
        return this;
    }

    public SpanBuilder setSpanId(String spanId) {
        this.spanId = spanId;
        return this;
    }

    public SpanBuilder setStartTime(Long timestampMs) {
        this.startTime = timestampMs;
        return this;
    }

    public SpanBuilder setTimeout(Long timeoutMs) {
        this.timeout = timeoutMs;
        return this;
    }

    public SpanBuilder setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public SpanBuilder setUploadRightNow(boolean uploadRightNow) {
        this.uploadRightNow = uploadRightNow;
        return this;
    }

    public Span startSpan() {
        // Trace id precedence: parent's id, then the explicit one, then a random id. An explicit
        // traceId is ignored when a parent exists.
        String newTraceId = parentContext != null ? parentContext.traceId : (traceId != null ? traceId : Utils.randomTraceId());
        String newSpanId = spanId == null ? Utils.randomSpanId() : spanId;
        // With no parent, the trace code comes from the tracer's schemaUrl.
        String traceCode = parentContext != null ? parentContext.traceCode : this.tracer.schemaUrl;
        TraceFlag traceFlag;
        // A sampled parent forces sampled on the child without consulting the sampler, so the
        // whole subtree is treated alike.
        if (parentContext != null && parentContext.traceFlag == TraceFlag.sampled) {
            traceFlag = TraceFlag.sampled;
        } else {
            traceFlag = decideTraceFlag();
        }
        if (traceFlag == TraceFlag.sampled) {
            Logger.info(Span.TAG, String.format(
                    "Span(traceId:%s, spanId:%s, tracerName:%s, name:%s) won't upload because of sampled",
                    newTraceId, newSpanId, this.tracer.name, this.spanName
            ));
        }
        SpanContext newSpanContext = new SpanContext(newTraceId, newSpanId, traceFlag);
        newSpanContext.spanCode = this.spanCode;
        newSpanContext.parentCode = parentContext != null ? parentContext.spanCode : null;
        newSpanContext.traceCode = traceCode;
        long startTime = this.startTime == null ? System.currentTimeMillis() : this.startTime;
        // A null timeout falls back to tracer config at start time.
        long timeout = this.timeout == null ? this.tracer.config.timeoutMillis : this.timeout;
        Span span = new Span(
                this.tracer, spanName, newSpanContext, parentContext, kind,
                startTime, timeout, attributes, links);
        span.forceUpload = this.uploadRightNow || this.tracer.config.forceUpload;
        // The builder's selector wins over the tracer default. Span.setExportSelector maps null to
        // all registered targets.
        span.setExportSelector(exportSelector != null ? exportSelector : this.tracer.config.exportSelector);
        return span;
    }
}

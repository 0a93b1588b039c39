package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Link {

    final SpanContext context;

    /**
     * Volatile so that once putAttribute creates the map lazily, other threads see it.
     */
    private volatile AttributesMap attributes;

    Link(SpanContext context, AttributesMap attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    public static Link fromSpan(Span span, AttributesMap attributes) {
        return create(span.context, attributes);
    }

    public static Link create(SpanContext context, AttributesMap attributes) {
        return new Link(context, attributes);
    }

    public static Link createWithIds(String traceId, String spanId, TraceFlag traceFlag, AttributesMap attributes) {
        return create(new SpanContext(traceId, spanId, traceFlag), attributes);
    }

    static Link withHeader(String headerVal, String headerKey) {
        // The header value sits in the trace id slot with an empty span id, and the header name is
        // kept as the "name" attribute.
        SpanContext context = new SpanContext(headerVal, "", TraceFlag.none);
        AttributesMap attributes = new AttributesMap();
        attributes.put("name", headerKey);
        return create(context, attributes);
    }

    /**
     * use it when oss request ends
     *
     * @param ossReqId oss request id
     * @return a link contains oss request id
     */
    public static Link ossRequestIdLink(String ossReqId) {
        return withHeader(ossReqId, "x-wpk-ossreqid");
    }

    /**
     * use it when wpk server id occurs
     *
     * @param wpkServerId wpk server id
     * @return a link contains wpk serverId
     */
    public static Link serverIdLink(String wpkServerId) {
        return withHeader(wpkServerId, "x-wpk-serverid");
    }

    /**
     * use it when wpk requestId id occurs
     *
     * @param wpkRequestId requestId
     * @return a link contains wpk requestId id
     */
    public static Link requestIdLink(String wpkRequestId) {
        return withHeader(wpkRequestId, "x-wpk-reqid");
    }

    /**
     * use it when eagle id occurs
     *
     * @param eagleExtra eagle extra
     * @return a link contains eagle id
     */
    public static Link eagleIdLink(String eagleExtra) {
        return withHeader(eagleExtra, "x-wpk-eagleid");
    }

    static List<Map<String, Object>> toMapList(List<Link> links) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Link l : links) maps.add(l.toMap());
        return maps;
    }

    /**
     * Joins links with backticks and skips null entries; two links without attributes give
     * "t1:s1:`t2:s2:".
     */
    static String toRawString(List<Link> links) {
        if (links == null || links.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        boolean flag = true;
        for (Link l : links) {
            if (l == null) continue;
            if (!flag) sb.append('`');
            sb.append(l.toRaw());
            flag = false;
        }
        return sb.toString();
    }

    public Link putAttribute(String key, Object value) {
        if (attributes == null) {
            // Double-checked so that concurrent callers share one map; values that AttributesMap
            // rejects are only logged.
            synchronized (this) {
                if (attributes == null) {
                    attributes = new AttributesMap();
                }
            }
        }
        attributes.put(key, value);
        return this;
    }

    /**
     * @param bid business id
     */
    public Link withBid(String bid) {
        return putAttribute("x-wpk-bid", bid);
    }

    /**
     * @param traceId extra trace id
     */
    public Link withTraceId(String traceId) {
        return putAttribute("x-wpk-traceid", traceId);
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>(2);
        map.put("traceId", context.traceId);
        map.put("spanId", context.spanId);
        // The "attributes" key is left out entirely when no attribute was ever added.
        if (attributes != null) {
            map.put("attributes", attributes.toMap());
        }
        return map;
    }

    String toRaw() {
        // Null ids render as empty strings, so both colons are always present.
        return StringUtils.nullToEmpty(context.traceId) + ':'
                + StringUtils.nullToEmpty(context.spanId) + ':'
                + (attributes == null ? "" : attributes.toRaw());
    }
}

/*
 * Holds a span's status code and optional message and serializes them for Span.toMap and
 * Span.toRaw.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.util.EncodeUtils;

import java.util.HashMap;
import java.util.Map;

public class SpanStatus {
    SpanStatusCode code;
    String message;

    public enum SpanStatusCode {

        unset(0),
        ok(1),
        error(2);

        private final int id;

        SpanStatusCode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    SpanStatus(SpanStatusCode code) {
        this(code, null);
    }

    public SpanStatus(SpanStatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>(2);
        if (this.code == null) {
            // A null code is replaced in the field itself, so the object reads as unset
            // afterwards; toRaw substitutes unset without storing it.
            this.code = SpanStatusCode.unset;
        }
        map.put("code", code.getId());
        if (message != null) {
            map.put("message", message);
        }
        return map;
    }

    String toRaw() {
        // Raw form is the code id, a backtick, then the encoded message; e.g. error gives 2
        // followed by the backtick.
        return (code == null ? SpanStatusCode.unset : code).getId() + "`" + EncodeUtils.encode(message);
    }
}

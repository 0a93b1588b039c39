/*
 * Span kinds, each with a fixed integer id written when spans are serialized.
 */
package com.efs.qkop_platform_tracing;

public enum SpanKind {

    internal(0),
    server(1),
    client(2),
    producer(3),
    consumer(4);

    private final int id;

    SpanKind(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

package com.pelrilia.glasses.services.route.model;

/**
 * Keys under which route data sits in a workflow's shared map.
 */
public enum RouteDataType {
    AUDIO("audio"),
    TEXT("text"),
    INTENTION("intention");

    private final String name;

    RouteDataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package com.pelrilia.glasses.services.route.model;

/**
 * Which workflow a piece of route data starts.
 */
public class RouteDataWrapper {
    public String flowName;

    public RouteDataWrapper() {
    }

    public RouteDataWrapper(String flowName) {
        this.flowName = flowName;
    }
}

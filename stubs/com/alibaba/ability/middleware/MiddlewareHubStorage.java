// Stand-in for the AbilityKit (Mega) runtime: storage of the middleware hub
package com.alibaba.ability.middleware;

/** Keeps the registered middleware hub. */
public final class MiddlewareHubStorage {
    private static volatile AbilityMiddlewareHub hub;

    private MiddlewareHubStorage() {
    }

    public static void registerMiddlewareHub(AbilityMiddlewareHub middlewareHub) {
        hub = middlewareHub;
    }

    public static AbilityMiddlewareHub getMiddlewareHub() {
        return hub;
    }
}

/*
 * Maps each intent type to at most one handler in a concurrent map. Registering replaces any
 * earlier handler for that type, and registering null removes it.
 */
package com.pelrilia.glasses.intention.logic;

import com.pelrilia.glasses.intention.api.IntentHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Intent handlers by intent type.
 */
public class IntentRegistry {
    private static final Map<String, IntentHandler> HANDLERS = new ConcurrentHashMap<>();

    public static void register(String intentType, IntentHandler handler) {
        // ConcurrentHashMap rejects null keys and values, hence the null checks here and in get.
        if (intentType == null) {
            return;
        }
        if (handler == null) {
            HANDLERS.remove(intentType);
        } else {
            HANDLERS.put(intentType, handler);
        }
    }

    public static IntentHandler get(String intentType) {
        return intentType == null ? null : HANDLERS.get(intentType);
    }
}

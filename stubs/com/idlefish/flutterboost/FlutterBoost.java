// Stand-in for FlutterBoost (com.idlefish.flutterboost.FlutterBoost). No Dart runs here: the engine
// (i() / getEngine()) is the one the app cached as "flutter_boost_default_engine" (none before the
// launch warms it up), events to Flutter reach no Dart side, and native event listeners are kept per
// key until removed.
package com.idlefish.flutterboost;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** The instance (the callers' minified name of instance()). */
    public static FlutterBoost l() {
        return INSTANCE;
    }

    public FlutterEngine getEngine() {
        return FlutterEngineCache.getInstance().get("flutter_boost_default_engine");
    }

    /** The engine (the callers' minified name of getEngine()). */
    public FlutterEngine i() {
        return getEngine();
    }

    @SuppressWarnings("rawtypes")
    public void sendEventToFlutter(String key, Map args) {
        Log.d("FlutterBoost", "no Flutter engine, event dropped: " + key);
    }

    /** sendEventToFlutter under the callers' minified name. */
    @SuppressWarnings("rawtypes")
    public void p(String key, Map args) {
        sendEventToFlutter(key, args);
    }

    public ListenerRemover addEventListener(String key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<EventListener> prev = ((ConcurrentHashMap<String, List<EventListener>>) listeners).putIfAbsent(key, list);
            if (prev != null) list = prev;
        }
        final List<EventListener> target = list;
        target.add(listener);
        return () -> target.remove(listener);
    }
}

package com.alibaba.wow.flutter;

import android.app.Application;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.flutter.util.FlutterLog;
import com.alibaba.wow.flutter.util.FlutterUt;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MessageEvent;

/**
 * Sets up the Flutter container (FlutterBoost) once per process and tells the app when it is ready
 * (EventBus tag {@link #EVENT_INITIALIZED}, read by the home screen).
 */
public class FlutterInitializer {
    private static final String MODULE = "FlutterInitializer";

    public static final String EVENT_INITIALIZED = "FLUTTER_INITIALIZED";
    public static final String ENGINE_ID = "flutter_boost_default_engine";

    private static volatile boolean initialized;
    private static volatile boolean engineWarmedUp;
    private static Application application;

    public static synchronized void init(Application app) {
        if (initialized) {
            FlutterLog.logDebug(MODULE, "already initialized");
            return;
        }
        long start = System.currentTimeMillis();
        application = app;
        warmUpEngineCache();
        initialized = true;
        long cost = System.currentTimeMillis() - start;
        FlutterLog.logDebug(MODULE, "initialized in " + cost + "ms, engine: " + (FlutterBoost.instance().getEngine() != null));
        FlutterUt.trackEvent("flutter_init", "cost", String.valueOf(cost));
        EventBus.getDefault().post(new MessageEvent<>(EVENT_INITIALIZED, app));
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Prepares the shared engine that Flutter pages use ("flutter_boost_default_engine"). */
    public static void warmUpEngineCache() {
        if (engineWarmedUp) {
            return;
        }
        engineWarmedUp = true;
        FlutterEngine engine = new FlutterEngine(WowApp.getApplication());
        GeneratedPluginRegistrant.registerWith(engine);
        FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        boolean hasEngine = FlutterBoost.instance().getEngine() != null;
        FlutterLog.logDebug(MODULE, "warm up engine cache, engine available: " + hasEngine);
    }

    public static Application getApplication() {
        return application;
    }
}

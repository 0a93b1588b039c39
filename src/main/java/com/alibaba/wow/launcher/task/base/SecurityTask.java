/*
 * Runs security SDK initialization, an app key fetch and a Flutter engine cache warm-up in turn,
 * timing each step and reporting all durations in one tracking event.
 */
package com.alibaba.wow.launcher.task.base;

import android.app.Application;

import com.alibaba.wow.flutter.FlutterInitializer;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.util.LaunchUt;
import com.alibaba.wow.security.SecuritySDK;

import java.util.LinkedHashMap;
import java.util.Map;

public class SecurityTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        // LinkedHashMap keeps the steps in execution order in the event: initialize, getAppKey,
        // FlutterPrepare.
        Map<String, String> args = new LinkedHashMap<>();
        long stepStart = System.currentTimeMillis();
        SecuritySDK.initialize();
        args.put("initialize", String.valueOf(System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        // The returned key is discarded; only the call's duration is recorded.
        SecuritySDK.getAppKey();
        args.put("getAppKey", String.valueOf(System.currentTimeMillis() - stepStart));

        stepStart = System.currentTimeMillis();
        FlutterInitializer.warmUpEngineCache();
        args.put("FlutterPrepare", String.valueOf(System.currentTimeMillis() - stepStart));

        LaunchUt.trackEvent("SecurityTask", args);
    }
}

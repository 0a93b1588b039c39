/*
 * Wires the global TracerProvider for Android. The static block runs once, on first use of the
 * class: it sets debug logging from the base SDK, installs AndroidLogger and builds the provider
 * with an AndroidSpanProcessor and the shared WPKReporterSampler. start or startWithExporter must
 * then be called to create the reporter and attach an exporter. Until then the processor holds
 * removed spans.
 */
package com.efs.qkop_platform_tracing;

import android.app.Application;

import com.efs.qkop_platform_tracing.api.ISpanExporter;
import com.efs.sdk.qkop_platform_base.EfsReporter;
import com.efs.sdk.qkop_platform_base.core.util.DebugBridge;

public class AndroidTracerProviderSetup {

    static {
        Logger.setDebugEnabled(DebugBridge.isDebug());
        setupLogger(new AndroidLogger());
        initProvider();
    }

    public static TracerProvider getTracerProvider() {
        return TracerProvider.getInstance();
    }

    public static void start(Application application, String appId, String appSecret, String uid, boolean isDev) {
        startWithExporter(application, appId, appSecret, uid, isDev, new AndroidSpanExporter());
    }

    public synchronized static void startWithExporter(Application application, String appId, String appSecret, String uid, boolean isDev, ISpanExporter exporter) {
        EfsReporter reporter = new EfsReporter.Builder(application, appId, appSecret)
                .setUid(uid).setDebugMode(isDev).build();
        // 初始化EFS
        WPKReporterSampler.getInstance().setReporter(reporter);
        // A null exporter falls back to AndroidSpanExporter, so the processor never receives null
        // from here.
        if (exporter == null) {
            exporter = new AndroidSpanExporter();
        }
        // 默认使用trace上传功能
        getTracerProvider().spanProcessor.setExporter(exporter);
    }

    private static void initProvider() {
        TracerProvider.init(TracerProvider
                .builder()
                .setSpanProcessor(new AndroidSpanProcessor())
                .setSampler(WPKReporterSampler.getInstance())
                .build());
    }

    public static void setupLogger(Logger.ILog logger) {
        Logger.setLogger(logger);
    }
}

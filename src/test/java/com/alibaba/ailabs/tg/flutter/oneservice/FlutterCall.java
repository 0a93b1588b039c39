/*
 * Test helper that attaches a Flutter plugin to a binding with a no-op messenger and invokes a
 * MethodCallHandler as the engine would. call collects whichever Result method fires into a
 * two-slot array. It then idles the main looper between short sleeps so answers posted back to the
 * main thread arrive.
 */
package com.alibaba.ailabs.tg.flutter.oneservice;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.shadows.ShadowLooper;

/** Calls a method channel handler as the Flutter engine does; returns the answer, or "error:code" / "notImplemented". */
public final class FlutterCall {
    private FlutterCall() {}

    public static <P extends FlutterPlugin> P attach(Context app, P plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, (channel, message) -> {}));
        return plugin;
    }

    public static Object call(MethodChannel.MethodCallHandler handler, String method, Object args) throws InterruptedException {
        // Slot 0 holds the answer and slot 1 whether any answer came, so a handler answering
        // success(null) still ends the wait.
        Object[] out = {null, false};
        handler.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object r) { out[0] = r; out[1] = true; }
            public void error(String code, String msg, Object details) { out[0] = "error:" + code; out[1] = true; }
            public void notImplemented() { out[0] = "notImplemented"; out[1] = true; }
        });
        // Polls at most 60 times, 50 ms apart, about three seconds in all; if nothing answers,
        // null is returned.
        for (int i = 0; i < 60 && out[1] == Boolean.FALSE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return out[0];
    }
}

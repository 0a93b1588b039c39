// Stand-in for the security SDK's AOP proxy of android.view.Display: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.view;

import android.util.DisplayMetrics;

import com.alibaba.wireless.security.aopsdk.AopBridge;

@SuppressWarnings("deprecation")
public class Display {
    public static void getMetrics(android.view.Display display, DisplayMetrics out) {
        AopBridge.call("android.view.Display.getMetrics", display, new Object[]{out}, () -> {
            display.getMetrics(out);
            return null;
        });
    }

    public static void getRealMetrics(android.view.Display display, DisplayMetrics out) {
        AopBridge.call("android.view.Display.getRealMetrics", display, new Object[]{out}, () -> {
            display.getRealMetrics(out);
            return null;
        });
    }

    public static void getRealSize(android.view.Display display, android.graphics.Point out) {
        AopBridge.call("android.view.Display.getRealSize", display, new Object[]{out}, () -> {
            display.getRealSize(out);
            return null;
        });
    }
}

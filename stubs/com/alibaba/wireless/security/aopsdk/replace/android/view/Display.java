// Stand-in for the security SDK's AOP proxy of android.view.Display: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.view;

import android.util.DisplayMetrics;

public class Display {
    @SuppressWarnings("deprecation")
    public static void getMetrics(android.view.Display display, DisplayMetrics out) { display.getMetrics(out); }
    @SuppressWarnings("deprecation")
    public static void getRealMetrics(android.view.Display display, DisplayMetrics out) { display.getRealMetrics(out); }
    @SuppressWarnings("deprecation")
    public static void getRealSize(android.view.Display display, android.graphics.Point out) { display.getRealSize(out); }
}

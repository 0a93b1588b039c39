// Stand-in for the Flutter engine's frame-rate overlay switch (io.flutter.embedding.android.FlutterFPS).
// The overlay is off unless a debug switch sets it; when on, it counts frames and draws the rate.
package io.flutter.embedding.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class FlutterFPS {
    /** Whether the frame-rate overlay is switched on. */
    public static boolean a = false;

    private static String refreshRateType = "";
    private static long windowStart;
    private static int frames;
    private static int lastFps;
    private static final Paint paint = new Paint();

    static {
        paint.setColor(Color.RED);
        paint.setTextSize(36f);
    }

    /** Whether the overlay should be redrawn now. */
    public static boolean a() {
        return a;
    }

    /** Draws the last second's frame count at the top left of the view. */
    public static void b(Canvas canvas, View view, boolean force) {
        if (!a && !force) {
            return;
        }
        long now = System.currentTimeMillis();
        frames++;
        if (now - windowStart >= 1000) {
            lastFps = frames;
            frames = 0;
            windowStart = now;
        }
        canvas.drawText(lastFps + " fps " + refreshRateType, 16f, 48f, paint);
    }

    /** Remembers the refresh rate kind shown beside the count. */
    public static void h(String type) {
        refreshRateType = type == null ? "" : type;
        frames = 0;
        windowStart = System.currentTimeMillis();
    }
}

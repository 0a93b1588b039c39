/*
 * Caches screen width, height, density and a derived cell height in static fields, filled lazily
 * from the Context given to setContext. Each getter checks its sentinel (-1, or Integer.MIN_VALUE
 * for cell height) and calls initScreenMetrics, which computes only while screenHeight is still
 * -1; updateScreenMetrics(true) recomputes in any case. setContext must run first. Without a
 * context nothing is computed and the getters keep returning their sentinels, except
 * getCellHeight, which falls back to 160. The ratio helpers classify the cached size, and
 * getStatusBarHeight reads the platform status bar dimension by reflection.
 */
package com.tencent.qqmusic.qplayer.qqmusiccommon;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.tencent.qqmusic.innovation.common.logging.MLog;

public final class QQMusicUIConfig {
    private static final String TAG = "QQMusicUIConfig";
    private static final double SMART_BOX_RATIO = 1.1d;
    private static final double WIDE_SCREEN_RATIO = 2.5d;
    private static final int WIDTH_SCREEN = 5;
    private static final int DIMEN_HEIGHT = 12;
    private static final int DEFAULT_STATUS_BAR_HEIGHT = 38;
    private static final int DEFAULT_CELL_HEIGHT = 160;
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static float density = -1.0f;
    private static int cellHeight = Integer.MIN_VALUE;
    private static Context context = null;

    /**
     * Finds the status_bar_height field of the platform's internal dimen class by reflection,
     * parses its value as a resource id and resolves that id to pixels. Any failure on the way,
     * such as a missing class or field or a parse error, is logged and returns 38.
     */
    public static int getStatusBarHeight(Context context) {
        int fallbackHeight = DEFAULT_STATUS_BAR_HEIGHT;
        try {
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            Object newInstance = cls.newInstance();
            return context.getResources().getDimensionPixelSize(Integer.parseInt(cls.getField("status_bar_height").get(newInstance).toString()));
        } catch (Exception e) {
            MLog.errorException(TAG, e);
            return fallbackHeight;
        }
    }

    public static float getDensity() {
        if (density == -1.0f) {
            initScreenMetrics();
        }
        return density;
    }

    public static int getCellHeight() {
        if (cellHeight == Integer.MIN_VALUE) {
            initScreenMetrics();
        }
        // If the computation failed or no context was set, cellHeight stays at its sentinel and
        // 160 is returned; the other getters have no such fallback.
        return cellHeight == Integer.MIN_VALUE ? DEFAULT_CELL_HEIGHT : cellHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == -1) {
            initScreenMetrics();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == -1) {
            initScreenMetrics();
        }
        return screenHeight;
    }

    public static boolean isWideScreen() {
        return isWideRatio(getScreenWidth(), getScreenHeight());
    }

    public static boolean isScreenPlayerVertical() {
        try {
            // The float cast avoids integer division, and a zero width gives Infinity instead of
            // an exception. Example: width 1920 and height 1080 give 0.5625, which is not above
            // 1.1, so the result is false.
            float ratio = (float) getScreenHeight() / getScreenWidth();
            MLog.info(TAG, "getScreenPlayerVertical getWidth : " + getScreenWidth() + ", getHeight : " + getScreenHeight() + ", isScreenWidth : " + ratio);
            return ((double) ratio) > SMART_BOX_RATIO;
        } catch (Exception e) {
            MLog.error(TAG, "getScreenPlayerVertical : " + e.getMessage());
            return false;
        }
    }

    public static boolean isWideRatio(int width, int height) {
        // Float division never throws, so a zero height gives Infinity (true), or NaN for 0/0
        // (false), instead of reaching the catch. Example: 2560 by 1000 gives 2.56, just above the
        // 2.5 threshold.
        float ratio = (float) width / height;
        try {
            MLog.info(TAG, "isScreenWidth getWidth : " + width + ", getHeight : " + height + ", isScreenWidth : " + ratio);
            return ((double) ratio) > WIDE_SCREEN_RATIO;
        } catch (Exception e) {
            MLog.error(TAG, "isScreenWidth : " + e.getMessage());
            return false;
        }
    }

    public static void setContext(Context context) {
        QQMusicUIConfig.context = context;
    }

    /**
     * The synchronized method and the inner block use the same class monitor, which is taken again
     * reentrantly; updateScreenMetrics does the same.
     */
    public static synchronized void initScreenMetrics() {
        synchronized (QQMusicUIConfig.class) {
            updateScreenMetrics(false);
        }
    }

    public static synchronized void updateScreenMetrics(boolean forceUpdate) {
        synchronized (QQMusicUIConfig.class) {
            // Only screenHeight is tested, so once it is set, plain init calls do nothing even if
            // density or cellHeight were never assigned. Passing forceUpdate is the way to
            // recompute.
            if (screenHeight == -1 || forceUpdate) {
                if (context != null) {
                    try {
                        WindowManager windowManager = (WindowManager) context.getSystemService("window");
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        screenWidth = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(displayMetrics);
                        screenHeight = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(displayMetrics);
                        // in portrait orientation, swap so that width holds the longer side
                        if (context.getResources().getConfiguration().orientation == 1) {
                            // Swaps the two ints without a temporary. For 1080x1920, width becomes
                            // 3000, height 3000-1920=1080, and then width 3000-1080=1920.
                            screenWidth += screenHeight;
                            screenHeight = screenWidth - screenHeight;
                            screenWidth -= screenHeight;
                        }
                        DisplayMetrics defaultDisplayMetrics = new DisplayMetrics();
                        // Density comes from the default display's metrics, while width and height
                        // came from the resources' metrics.
                        Display.getMetrics(windowManager.getDefaultDisplay(), defaultDisplayMetrics);
                        density = defaultDisplayMetrics.density;
                        // screenHeight * 5 is integer math done before dividing by density*12.
                        // Example: height 1080 at density 3.0 gives 5400/36 = 150.
                        cellHeight = (int) (screenHeight * WIDTH_SCREEN / (density * DIMEN_HEIGHT));
                        MLog.info(TAG, "screen size: widthPixels : " + screenWidth + " heightPixels: " + screenHeight + " density: " + density);
                    } catch (Exception e) {
                        MLog.error(TAG, "setWidthAndHeightAndDensity error:" + e.getMessage());
                    }
                }
            }
        }
    }
}

/*
 * Uses the density from Resources.getSystem(), so no Context is needed, and rounds to the nearest
 * int by adding 0.5 before truncating.
 */
package com.alibaba.wow.baseutil.utils;

import android.content.res.Resources;

/**
 * dp/px conversions with the system display density.
 */
public class DPUtil {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        // At density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density() + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int px2dp(float px) {
        return (int) (px / density() + 0.5f);
    }

    public static int px2dp(int px) {
        return px2dp((float) px);
    }
}

// Stand-in for the Mega utils library: screen unit conversion
package com.taobao.android.megautils;

import android.content.Context;

/** Pixel / dp conversion with the display density. */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}

// Stand-in for the APM monitor's device helpers.
package com.taobao.monitor.impl.util;

import android.content.res.Resources;

public class DeviceUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

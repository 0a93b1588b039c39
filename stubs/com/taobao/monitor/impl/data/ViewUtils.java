// Stand-in for the APM monitor's view helpers: screen size, children, location relative to a root.
package com.taobao.monitor.impl.data;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static View[] getChildren(ViewGroup parent) {
        int n = parent.getChildCount();
        View[] out = new View[n];
        for (int i = 0; i < n; i++) out[i] = parent.getChildAt(i);
        return out;
    }

    /** The view's left/top in the root's coordinates. */
    public static int[] getRelativeLocation(View view, View root) {
        int[] v = new int[2];
        int[] r = new int[2];
        view.getLocationInWindow(v);
        if (root != null) root.getLocationInWindow(r);
        return new int[]{v[0] - r[0], v[1] - r[1]};
    }
}

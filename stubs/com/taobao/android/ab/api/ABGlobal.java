// Stand-in for the global A/B feature-switch SDK (com.taobao.android.ab.api.ABGlobal). With no
// switch server here, a feature is open only when the app's "ab_global" preferences say so.
package com.taobao.android.ab.api;

import android.content.Context;

public final class ABGlobal {
    private ABGlobal() {
    }

    public static boolean isFeatureOpened(Context context, String featureName) {
        if (context == null || featureName == null) {
            return false;
        }
        return context.getSharedPreferences("ab_global", Context.MODE_PRIVATE).getBoolean(featureName, false);
    }
}

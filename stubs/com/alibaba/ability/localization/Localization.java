// Stand-in for the AbilityKit (Mega) runtime: localized strings of the runtime
package com.alibaba.ability.localization;

import com.alibaba.ability.MegaUtils;

/** Localized string of a resource id, from the app's resources. */
public final class Localization {
    private Localization() {
    }

    public static String s(int resId) {
        android.content.Context c = LocalizationManager.application != null ? LocalizationManager.application : MegaUtils.getAppContext();
        return c == null ? "" : c.getString(resId);
    }
}

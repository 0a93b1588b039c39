// Stand-in for the AbilityKit (Mega) runtime: locale handling of the runtime
package com.alibaba.ability.localization;

import android.app.Application;

/** Keeps the application whose resources give localized strings. */
public final class LocalizationManager {
    static volatile Application application;

    private LocalizationManager() {
    }

    public static void e(Application app) {
        if (app != null) {
            application = app;
        }
    }
}

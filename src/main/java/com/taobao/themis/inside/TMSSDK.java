/*
 * Initialises the container for the process. init records the Application, loads the manifest and
 * runs each adapter register. The static flag then makes any further call return at once.
 */
package com.taobao.themis.inside;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.taobao.themis.kernel.basic.TMSLogger;
import com.taobao.themis.kernel.initializer.ITMSManifest;

/**
 * Starts the container once per process: loads the host's manifest (the class named by the
 * application meta-data "com.taobao.themis.manifest", else TMSManifest) and registers its adapters.
 */
public final class TMSSDK {
    public static final String META_MANIFEST = "com.taobao.themis.manifest";
    /**
     * This is volatile so isInitialized, which is not synchronized, sees the flag that init set.
     */
    private static volatile boolean initialized;
    private static Application application;

    private TMSSDK() {
    }

    public static synchronized void init(Application app) {
        // A null app leaves the SDK uninitialised, so a later call with a real app still works.
        if (initialized || app == null) {
            return;
        }
        application = app;
        ITMSManifest manifest = loadManifest(app);
        for (ITMSManifest.IAdapterRegister register : manifest.getAdapters()) {
            register.register();
        }
        // The flag is set only after every register has run. If one throws, the flag stays false
        // and the next init tries the whole manifest again.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Application getApplication() {
        return application;
    }

    private static ITMSManifest loadManifest(Application app) {
        String className = null;
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // When the meta-data is missing, or the package lookup fails, className stays null and
            // the default manifest is used.
            className = meta == null ? null : meta.getString(META_MANIFEST);
        } catch (PackageManager.NameNotFoundException e) {
            TMSLogger.c("TMSSDK", "read manifest meta-data failed", e);
        }
        if (className != null) {
            try {
                // The class needs a no-argument constructor and must implement ITMSManifest. Any
                // failure, such as a missing class or a wrong type, is logged and the default is
                // used.
                return (ITMSManifest) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                TMSLogger.c("TMSSDK", "load manifest " + className + " failed", e);
            }
        }
        return new TMSManifest();
    }
}

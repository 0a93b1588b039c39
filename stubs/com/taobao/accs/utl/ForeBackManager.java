// Stand-in for the ACCS push channel SDK's foreground/background tracker: counts started
// activities of the application it is initialized with.
package com.taobao.accs.utl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class ForeBackManager implements Application.ActivityLifecycleCallbacks {
    private static final ForeBackManager INSTANCE = new ForeBackManager();
    private volatile boolean initialized;
    private int started;

    public static ForeBackManager getManager() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (initialized || context == null) return;
        Context app = context.getApplicationContext();
        if (app == null) app = context;
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
            initialized = true;
        }
    }

    public synchronized boolean isForeground() {
        return started > 0;
    }

    @Override public void onActivityCreated(Activity a, Bundle b) { }
    @Override public synchronized void onActivityStarted(Activity a) { started++; }
    @Override public void onActivityResumed(Activity a) { }
    @Override public void onActivityPaused(Activity a) { }
    @Override public synchronized void onActivityStopped(Activity a) { if (started > 0) started--; }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    @Override public void onActivityDestroyed(Activity a) { }
}

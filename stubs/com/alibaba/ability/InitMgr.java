// Stand-in for the AbilityKit (Mega) runtime: runs the runtime's init steps once
package com.alibaba.ability;

import android.app.Application;

import java.util.HashMap;

/** Runs the init step once. */
public final class InitMgr {
    private static volatile boolean done;

    private InitMgr() {
    }

    public static synchronized void d(IInitExecutor executor, Application application, HashMap<String, Object> extra) {
        if (!done && executor != null) {
            done = true;
            executor.a(application, extra);
        }
    }
}

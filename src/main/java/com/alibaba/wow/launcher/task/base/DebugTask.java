/*
 * Starts an optional debug component by reflection in debug or beta builds, and turns on
 * StrictMode logging in debug builds. The static earlyAttach runs the component's earlyInit and
 * the StrictMode setup; start later runs its init. Reflection lets a build leave the class out: a
 * missing class or method is logged and skipped.
 */
package com.alibaba.wow.launcher.task.base;

import android.app.Application;
import android.os.StrictMode;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.util.LaunchLog;

public class DebugTask implements ILaunchTask {

    public static void earlyAttach() {
        if (WowApp.isDebug() || WowApp.isBeta()) {
            try {
                Class.forName("com.alibaba.wow.debug.DevDebugInitializer")
                        .getMethod("earlyInit")
                        .invoke(null);
            } catch (Exception e) {
                LaunchLog.error("DebugComponent", "DevDebugInitializer not found, start debug component jumped");
            }
        }

        // StrictMode 检测
        if (WowApp.isDebug()) {
            // detectAll with penaltyLog only writes violations to the log and never crashes; the
            // thread policy covers the calling thread and the VM policy covers the whole process.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
    }

    private void startDebugComponent() {
        try {
            Class.forName("com.alibaba.wow.debug.DevDebugInitializer")
                    .getMethod("init")
                    .invoke(null);
        } catch (Exception e) {
            LaunchLog.error("DebugComponent", "DevDebugInitializer not found, start debug component jumped");
        }
    }


    @Override
    public void start(Application application) {
        if (WowApp.isDebug() || WowApp.isBeta()) {
            startDebugComponent();
        }
    }
}

/*
 * Launch task whose start forwards the application to PushInitializer.startPush; it keeps no state
 * and adds no checks.
 */
package com.alibaba.wow.launcher.task.idle;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.push.PushInitializer;

public class PushIdleTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        PushInitializer.startPush(application);
    }
}

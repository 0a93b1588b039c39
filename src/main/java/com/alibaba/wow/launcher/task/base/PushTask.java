/*
 * Launch task that initializes push through PushInitializer with the application.
 */
package com.alibaba.wow.launcher.task.base;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.push.PushInitializer;

public class PushTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        PushInitializer.initPush(application);
    }
}

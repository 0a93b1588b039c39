package com.alibaba.wow.launcher.task.pre;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.router.RouterServiceInitializer;

public class RouterTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        RouterServiceInitializer.init(application);
    }
}

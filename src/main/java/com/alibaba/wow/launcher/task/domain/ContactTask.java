/*
 * Launch task that gets or creates the call initializer instance and initializes it with the
 * application.
 */
package com.alibaba.wow.launcher.task.domain;

import android.app.Application;

import com.alibaba.wow.call.CallInitializer;
import com.alibaba.wow.launcher.protocol.ILaunchTask;

/**
 * 通讯录
 */
public class ContactTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        CallInitializer.getOrCreate().init(application);
    }
}

/*
 * Launch task that initializes WowAdvice; the application argument is not used.
 */
package com.alibaba.wow.launcher.task.base;

import android.app.Application;

import com.alibaba.wow.advice.WowAdvice;
import com.alibaba.wow.launcher.protocol.ILaunchTask;

public class AdviceTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        WowAdvice.initialize();
    }
}

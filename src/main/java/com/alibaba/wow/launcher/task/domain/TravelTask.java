package com.alibaba.wow.launcher.task.domain;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.travel.TravelDataManager;

/**
 * 差旅相关的启动任务
 */
public class TravelTask implements ILaunchTask {

    @Override
    public void start(Application application) {
        // Start on the object; the application argument is not used.
        TravelDataManager.INSTANCE.start();
    }
}

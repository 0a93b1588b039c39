/*
 * Launch task that initializes the shared instance of the notification config data manager with
 * the application.
 */
package com.alibaba.wow.launcher.task;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.notification.NotificationConfigDataManager;

public class NotificationTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        NotificationConfigDataManager.getInstance().init(application);
    }
}

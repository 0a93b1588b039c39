/*
 * Initializes the AGIS master component with the application context during launch, catching and
 * printing any exception so launch continues.
 */
package com.alibaba.wow.launcher.task;

import android.app.Application;

import com.alibaba.ailabs.tg.agismaster.agis.AGISMasterComponent;
import com.alibaba.wow.launcher.protocol.ILaunchTask;

public class AGUITask implements ILaunchTask {
    @Override
    public void start(Application application) {
        try {
            AGISMasterComponent.init(application.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Launch task that requests the config namespaces wow_switch and keep_alive from the Orange
 * standard center; the returned values are discarded.
 */
package com.alibaba.wow.launcher.task;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.statistics.orange.OrangeCenter;

public class PrefetchTask implements ILaunchTask {

    private void prefetchOrange() {
        OrangeCenter.Standard.getConfigs("wow_switch");
        OrangeCenter.Standard.getConfigs("keep_alive");
    }

    @Override
    public void start(Application application) {
        prefetchOrange();
    }
}

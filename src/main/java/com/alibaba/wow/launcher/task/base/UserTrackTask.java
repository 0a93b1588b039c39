/*
 * Initializes user tracking, then sets up the AB test context with the application, then runs
 * UTABTest's pre-experiment initialization, in that order.
 */
package com.alibaba.wow.launcher.task.base;

import android.app.Application;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.utils.UTrackInitializer;

public class UserTrackTask  implements ILaunchTask  {

    @Override
    public void start(Application application) {
        UTrackInitializer.getInstance().initUTrack();
        ABContext.j().t(application);
        UTABTest.initBeforeExperimentTask(application);
    }
}
